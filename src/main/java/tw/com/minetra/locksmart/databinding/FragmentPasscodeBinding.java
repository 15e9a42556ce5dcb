/*
 * Declares typed handles for the passcode layout. It holds a root RelativeLayout, two TextViews,
 * four numbered indicator FrameLayouts and a fifth FrameLayout named flShock. The protected
 * constructor stores the views a subclass passes in, in alphabetical field order. The static
 * inflate overloads go through inflateInternal with R.layout.fragment_passcode, and the bind
 * overloads go through the library's bind for the same layout. The short forms of each use
 * DataBindingUtil's default component.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_passcode.
 */
public abstract class FragmentPasscodeBinding extends ViewDataBinding {
  /**
   * The four indicator frames are plain FrameLayouts, separate fields numbered 1 to 4 rather than
   * a collection, so any loop over them must list each one.
   */
  @NonNull
  public final FrameLayout flIndicator1;

  @NonNull
  public final FrameLayout flIndicator2;

  @NonNull
  public final FrameLayout flIndicator3;

  @NonNull
  public final FrameLayout flIndicator4;

  /**
   * Also a FrameLayout, so it shares the indicators' type but comes from its own slot.
   */
  @NonNull
  public final FrameLayout flShock;

  /**
   * The root of the layout, filled from slot 0 by the subclass.
   */
  @NonNull
  public final RelativeLayout rlScreen;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Arguments arrive in alphabetical order of the field names, which differs from the slot order
   * used in the subclass.
   */
  protected FragmentPasscodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flIndicator1, FrameLayout flIndicator2, FrameLayout flIndicator3,
      FrameLayout flIndicator4, FrameLayout flShock, RelativeLayout rlScreen,
      TextView textViewDescription, TextView textViewTitle) {
    // The superclass must be initialised before the fields are set; _localFieldCount sizes its
    // observed-field table.
    super(_bindingComponent, _root, _localFieldCount);
    this.flIndicator1 = flIndicator1;
    this.flIndicator2 = flIndicator2;
    this.flIndicator3 = flIndicator3;
    this.flIndicator4 = flIndicator4;
    this.flShock = flShock;
    this.rlScreen = rlScreen;
    this.textViewDescription = textViewDescription;
    this.textViewTitle = textViewTitle;
  }

  @NonNull
  public static FragmentPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast narrows the binding that inflateInternal found for this layout id.
    return (FragmentPasscodeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_passcode, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPasscodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the returned root has no LayoutParams until the caller adds it to a
    // container.
    return (FragmentPasscodeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_passcode, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_passcode.
   */
  public static FragmentPasscodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPasscodeBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id on the view and casts it to this type.
    return (FragmentPasscodeBinding)bind(component, view, R.layout.fragment_passcode);
  }
}
