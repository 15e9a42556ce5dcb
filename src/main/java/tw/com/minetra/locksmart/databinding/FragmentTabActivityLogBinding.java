/*
 * Exposes the activity-log layout's empty-message text, list view and root relative layout as
 * final fields. Instances are built either by inflating R.layout.fragment_tab_activity_log or by
 * binding an existing root view of it. The three-argument and one-argument inflate methods and the
 * one-argument bind fill in DataBindingUtil's default component and forward to the deprecated
 * overloads, which make the ViewDataBinding call and do the cast.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_tab_activity_log.
 */
public abstract class FragmentTabActivityLogBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyMessageTextView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final RelativeLayout rlScreen;

  /**
   * Subclasses supply each view already cast; the constructor stores them unchanged and passes the
   * count of observable fields to ViewDataBinding.
   */
  protected FragmentTabActivityLogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView emptyMessageTextView, ListView listView,
      RelativeLayout rlScreen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyMessageTextView = emptyMessageTextView;
    this.listView = listView;
    this.rlScreen = rlScreen;
  }

  /**
   * Passing root lets the inflater apply the layout's own root params, even when attachToRoot is
   * false.
   */
  @NonNull
  public static FragmentTabActivityLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTabActivityLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentTabActivityLogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_tab_activity_log, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTabActivityLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTabActivityLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentTabActivityLogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_tab_activity_log, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_tab_activity_log.
   */
  public static FragmentTabActivityLogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTabActivityLogBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentTabActivityLogBinding)bind(component, view, R.layout.fragment_tab_activity_log);
  }
}
