/*
 * Gives typed, non-null access to ten views of the location tab layout. They include the map
 * overlay frame, the signal image and text, the searching indicators, the notify-location row and
 * its switch, and the lock-direction images. The root view gets no field here. Static inflate
 * methods create the layout and its binding together, while bind wraps a view already inflated
 * from R.layout.fragment_tab_location; both funnel into ViewDataBinding with the layout id and
 * cast the result.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_tab_location.
 */
public abstract class FragmentTabLocationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView goToLock;

  @NonNull
  public final ImageView imageviewSignal;

  @NonNull
  public final ImageView imgSearching;

  @NonNull
  public final TextView locationModeWarning;

  @NonNull
  public final ImageView lockDirections;

  @NonNull
  public final FrameLayout mapOverlay;

  @NonNull
  public final LinearLayout notifyLocation;

  @NonNull
  public final TextView searchingLock;

  @NonNull
  public final Switch switchNotifyLocation;

  @NonNull
  public final TextView textviewSignal;

  /**
   * Parameters follow the field names alphabetically, and the subclass must pass views in exactly
   * this order, because several share a type and a swap between them would not fail the cast.
   */
  protected FragmentTabLocationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView goToLock, ImageView imageviewSignal, ImageView imgSearching,
      TextView locationModeWarning, ImageView lockDirections, FrameLayout mapOverlay,
      LinearLayout notifyLocation, TextView searchingLock, Switch switchNotifyLocation,
      TextView textviewSignal) {
    super(_bindingComponent, _root, _localFieldCount);
    this.goToLock = goToLock;
    this.imageviewSignal = imageviewSignal;
    this.imgSearching = imgSearching;
    this.locationModeWarning = locationModeWarning;
    this.lockDirections = lockDirections;
    this.mapOverlay = mapOverlay;
    this.notifyLocation = notifyLocation;
    this.searchingLock = searchingLock;
    this.switchNotifyLocation = switchNotifyLocation;
    this.textviewSignal = textviewSignal;
  }

  @NonNull
  public static FragmentTabLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the parent lets the inflater apply the root's layout params; attachToRoot decides
    // whether the views are also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTabLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentTabLocationBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_tab_location, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTabLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTabLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, layout attributes on the root element are not applied by the inflater.
    return (FragmentTabLocationBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_tab_location, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_tab_location.
   */
  public static FragmentTabLocationBinding bind(@NonNull View view) {
    // view must come from this layout; the layout id passed on picks the binding type that is
    // built for it.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTabLocationBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentTabLocationBinding)bind(component, view, R.layout.fragment_tab_location);
  }
}
