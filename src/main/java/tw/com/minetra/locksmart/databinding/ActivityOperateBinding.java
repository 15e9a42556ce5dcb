/*
 * Holds typed, non-null references to the ten views of R.layout.activity_operate. Static factories
 * either inflate that layout or wrap a view tree already inflated from it. Each factory ends in
 * ViewDataBinding with the layout id, and the cast to this type relies on that id producing the
 * matching subclass. The protected constructor is the only place the view fields are set, so every
 * reference stays fixed for the life of the binding.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.minetra.locksmart.R;

public abstract class ActivityOperateBinding extends ViewDataBinding {
  @NonNull
  public final Button btnRecord;

  @NonNull
  public final ImageView imageViewLock;

  @NonNull
  public final ImageView imageViewOverlay;

  @NonNull
  public final ImageView imageViewPhoto;

  @NonNull
  public final ImageView imageViewShackle;

  @NonNull
  public final AppCompatImageView imageViewUnlock;

  @NonNull
  public final ImageView imageViewUnlockBg;

  @NonNull
  public final ImageView imageViewUnlockBigBg;

  @NonNull
  public final RelativeLayout rlBackground;

  @NonNull
  public final TextView textViewUnlock;

  /**
   * Receives views a subclass has already located. The superclass call must come first and records
   * the binding component, the root and the number of observed local fields; after it, each field
   * is assigned exactly once.
   */
  protected ActivityOperateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnRecord, ImageView imageViewLock, ImageView imageViewOverlay,
      ImageView imageViewPhoto, ImageView imageViewShackle, AppCompatImageView imageViewUnlock,
      ImageView imageViewUnlockBg, ImageView imageViewUnlockBigBg, RelativeLayout rlBackground,
      TextView textViewUnlock) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRecord = btnRecord;
    this.imageViewLock = imageViewLock;
    this.imageViewOverlay = imageViewOverlay;
    this.imageViewPhoto = imageViewPhoto;
    this.imageViewShackle = imageViewShackle;
    this.imageViewUnlock = imageViewUnlock;
    this.imageViewUnlockBg = imageViewUnlockBg;
    this.imageViewUnlockBigBg = imageViewUnlockBigBg;
    this.rlBackground = rlBackground;
    this.textViewUnlock = textViewUnlock;
  }

  @NonNull
  public static ActivityOperateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies whatever component DataBindingUtil holds as the default, which is null when none
    // was installed, and delegates to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityOperateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root. With false, root only provides
    // layout parameters and the caller must attach the returned root view itself.
    return (ActivityOperateBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_operate, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOperateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityOperateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attach false inflates the layout detached and without parent layout
    // parameters, leaving placement to the caller.
    return (ActivityOperateBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_operate, null, false, component);
  }

  public static ActivityOperateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOperateBinding bind(@NonNull View view, @Nullable Object component) {
    // The protected ViewDataBinding.bind receives the layout id so it can produce the binding
    // class registered for activity_operate, which is why the cast holds.
    return (ActivityOperateBinding)bind(component, view, R.layout.activity_operate);
  }
}
