/*
 * Gives typed access to the list and search views of the timezone layout, and offers the usual
 * ways to get that binding. Each inflate overload either takes the caller's binding component or
 * the default one from DataBindingUtil, then calls ViewDataBinding.inflateInternal with
 * R.layout.fragment_timezone and casts the result. bind does the same for a view tree that is
 * already inflated. The two view fields are set once by the subclass through the constructor and
 * never change, so callers can read them as soon as inflate or bind returns.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_timezone.
 */
public abstract class FragmentTimezoneBinding extends ViewDataBinding {
  @NonNull
  public final ListView timezoneList;

  @NonNull
  public final SearchView timezoneSearch;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks; the implementation
   * passes 0 because this layout binds no variables.
   */
  protected FragmentTimezoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView timezoneList, SearchView timezoneSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.timezoneList = timezoneList;
    this.timezoneSearch = timezoneSearch;
  }

  @NonNull
  public static FragmentTimezoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so this form and the component-taking form behave the same when
    // no component has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTimezoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds because the data binding library returns the binding class it registered for
    // this layout id.
    return (FragmentTimezoneBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_timezone, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTimezoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent's layout parameters are applied to the root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTimezoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // root is null and attachToRoot is false, so the caller must add getRoot() to a parent itself.
    return (FragmentTimezoneBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_timezone, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_timezone.
   */
  public static FragmentTimezoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTimezoneBinding bind(@NonNull View view, @Nullable Object component) {
    // Passing the layout id lets the library build the binding registered for fragment_timezone;
    // the cast relies on that match.
    return (FragmentTimezoneBinding)bind(component, view, R.layout.fragment_timezone);
  }
}
