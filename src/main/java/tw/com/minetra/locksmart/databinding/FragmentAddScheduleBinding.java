/*
 * Abstract view holder for the add-schedule layout, exposing its root LinearLayout, a
 * ScheduleSelector and a SubsectionButton as final fields. Every inflate overload ends in
 * inflateInternal with this layout id, and both bind overloads go through the library's bind.
 * Either way, callers receive the concrete subclass cast to this type.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minetra.locksmart.customViews.ScheduleSelector;
import com.minetra.locksmart.customViews.SubsectionButton;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_add_schedule.
 */
public abstract class FragmentAddScheduleBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final SubsectionButton removeSchedule;

  @NonNull
  public final ScheduleSelector scheduleSelector;

  /**
   * Each field is filled once here from views the subclass found and never changes afterwards.
   * _localFieldCount tells the parent how many observable fields to track.
   */
  protected FragmentAddScheduleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llBackground, SubsectionButton removeSchedule, ScheduleSelector scheduleSelector) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llBackground = llBackground;
    this.removeSchedule = removeSchedule;
    this.scheduleSelector = scheduleSelector;
  }

  @NonNull
  public static FragmentAddScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the process-wide default DataBindingComponent, which stays null unless the app has
    // set one through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAddScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentAddScheduleBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_add_schedule, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes get no parent to resolve against and the view
    // is not attached, so the caller must add it to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAddScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentAddScheduleBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_add_schedule, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_add_schedule.
   */
  public static FragmentAddScheduleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddScheduleBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentAddScheduleBinding)bind(component, view, R.layout.fragment_add_schedule);
  }
}
