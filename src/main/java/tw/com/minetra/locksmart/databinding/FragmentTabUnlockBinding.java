/*
 * Gathers twenty views of the unlock tab layout into non-null final fields. They cover a Lottie
 * animation view, the battery, lock, shackle, photo and overlay images, the padlock and
 * door-unlock containers, a searching panel and several status texts. Construction is protected;
 * callers get an instance from the static inflate methods, which create the views from
 * R.layout.fragment_tab_unlock, or from bind, which wraps a view already inflated from it. Every
 * overload that takes no component forwards DataBindingUtil's default component to a deprecated
 * overload, which calls ViewDataBinding and casts the result to this type.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_tab_unlock.
 */
public abstract class FragmentTabUnlockBinding extends ViewDataBinding {
  /**
   * Typed as the Lottie library's view, so callers can drive its animation directly instead of
   * casting a plain View.
   */
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final FrameLayout frameLayoutSharedLockUnavailable;

  @NonNull
  public final ImageView imageViewBattery;

  @NonNull
  public final ImageView imageViewLock;

  @NonNull
  public final ImageView imageViewOverlay;

  @NonNull
  public final ImageView imageViewPhoto;

  @NonNull
  public final ImageView imageViewShackle;

  @NonNull
  public final ImageView imageViewUnlockBg;

  @NonNull
  public final ImageView imageViewUnlockBigBg;

  @NonNull
  public final LinearLayout linearLayoutScheduledUnlock;

  @NonNull
  public final LinearLayout llDoorlock;

  @NonNull
  public final LinearLayout llSearching;

  /**
   * Root of the layout: the implementing subclass fills this field from slot 0 of its bindings
   * array.
   */
  @NonNull
  public final RelativeLayout rlBackground;

  @NonNull
  public final RelativeLayout rlDoorunlock;

  @NonNull
  public final RelativeLayout rlPadlockUnlock;

  @NonNull
  public final TextView textViewBattery;

  @NonNull
  public final TextView textViewLimitedUnlocks;

  @NonNull
  public final TextView textViewSearching;

  @NonNull
  public final TextView textViewSearchingDescription;

  @NonNull
  public final TextView textViewUnlock;

  /**
   * The twenty views arrive in alphabetical field order. Seven are ImageViews and five are
   * TextViews, so a misordered argument among them still compiles and runs but points a field at
   * the wrong view.
   */
  protected FragmentTabUnlockBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView animationView, FrameLayout frameLayoutSharedLockUnavailable,
      ImageView imageViewBattery, ImageView imageViewLock, ImageView imageViewOverlay,
      ImageView imageViewPhoto, ImageView imageViewShackle, ImageView imageViewUnlockBg,
      ImageView imageViewUnlockBigBg, LinearLayout linearLayoutScheduledUnlock,
      LinearLayout llDoorlock, LinearLayout llSearching, RelativeLayout rlBackground,
      RelativeLayout rlDoorunlock, RelativeLayout rlPadlockUnlock, TextView textViewBattery,
      TextView textViewLimitedUnlocks, TextView textViewSearching,
      TextView textViewSearchingDescription, TextView textViewUnlock) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.frameLayoutSharedLockUnavailable = frameLayoutSharedLockUnavailable;
    this.imageViewBattery = imageViewBattery;
    this.imageViewLock = imageViewLock;
    this.imageViewOverlay = imageViewOverlay;
    this.imageViewPhoto = imageViewPhoto;
    this.imageViewShackle = imageViewShackle;
    this.imageViewUnlockBg = imageViewUnlockBg;
    this.imageViewUnlockBigBg = imageViewUnlockBigBg;
    this.linearLayoutScheduledUnlock = linearLayoutScheduledUnlock;
    this.llDoorlock = llDoorlock;
    this.llSearching = llSearching;
    this.rlBackground = rlBackground;
    this.rlDoorunlock = rlDoorunlock;
    this.rlPadlockUnlock = rlPadlockUnlock;
    this.textViewBattery = textViewBattery;
    this.textViewLimitedUnlocks = textViewLimitedUnlocks;
    this.textViewSearching = textViewSearching;
    this.textViewSearchingDescription = textViewSearchingDescription;
    this.textViewUnlock = textViewUnlock;
  }

  @NonNull
  public static FragmentTabUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Giving root lets the inflater apply the layout's root params; attachToRoot controls whether
    // the views are added to it right away.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTabUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentTabUnlockBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_tab_unlock, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTabUnlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTabUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, layout attributes on the root element are not applied by the inflater.
    return (FragmentTabUnlockBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_tab_unlock, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_tab_unlock.
   */
  public static FragmentTabUnlockBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTabUnlockBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class built for view; the cast succeeds only when that
    // class is this type.
    return (FragmentTabUnlockBinding)bind(component, view, R.layout.fragment_tab_unlock);
  }
}
