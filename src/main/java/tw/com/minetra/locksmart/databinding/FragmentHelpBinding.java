/*
 * Gives the help layout a typed binding with no view fields, only factory methods. Every inflate
 * overload ends in inflateInternal with R.layout.fragment_help, and every bind overload ends in
 * the library's bind for that same layout. The short forms supply DataBindingUtil's default
 * component.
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
 * Typed view handles for R.layout.fragment_help.
 */
public abstract class FragmentHelpBinding extends ViewDataBinding {
  /**
   * _localFieldCount sizes the library's table of observed fields; the subclass shown passes 0.
   */
  protected FragmentHelpBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component DataBindingUtil holds, which is null unless one has been
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding registered for it; the cast
    // narrows that binding to this type.
    return (FragmentHelpBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_help, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the root comes back detached, and the caller must add
    // it to a container.
    return (FragmentHelpBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_help, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_help.
   */
  public static FragmentHelpBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHelpBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id on the given view and casts it to this type.
    return (FragmentHelpBinding)bind(component, view, R.layout.fragment_help);
  }
}
