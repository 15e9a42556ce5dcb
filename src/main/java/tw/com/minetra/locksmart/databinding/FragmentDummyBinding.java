/*
 * Abstract binding for the dummy layout. It has no view fields, only the inflate and bind entry
 * points. The two-argument and single-argument inflate overloads delegate with DataBindingUtil's
 * default component, and every path ends in inflateInternal or bind with this layout id. Callers
 * obtain the root through the base class.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_dummy.
 */
public abstract class FragmentDummyBinding extends ViewDataBinding {
  /**
   * There are no view parameters because this type exposes no views with ids; the constructor only
   * forwards to the parent.
   */
  protected FragmentDummyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentDummyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDummyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the root is added to the given parent; with false the parent only
    // supplies layout params.
    return (FragmentDummyBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dummy, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDummyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDummyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must attach the returned root.
    return (FragmentDummyBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_dummy, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_dummy.
   */
  public static FragmentDummyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDummyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast to this type holds because the library maps this layout id to the concrete
    // subclass.
    return (FragmentDummyBinding)bind(component, view, R.layout.fragment_dummy);
  }
}
