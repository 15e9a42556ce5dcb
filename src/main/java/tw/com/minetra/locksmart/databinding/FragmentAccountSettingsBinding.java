/*
 * Gives typed, non-null access to eleven views of R.layout.fragment_account_settings. Among them
 * are five FormInput fields, two SwitchTitleBody rows, a framework Switch and a SubsectionButton.
 * Static factories inflate the layout or bind an existing tree, each resolving through
 * ViewDataBinding with the layout id and casting the result. The fields are final and set only in
 * the protected constructor.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minetra.locksmart.customViews.FormInput;
import com.minetra.locksmart.customViews.SubsectionButton;
import com.minetra.locksmart.customViews.SwitchTitleBody;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_account_settings. Several fields use view classes from
 * com.minetra.locksmart.customViews, a different package from this one.
 */
public abstract class FragmentAccountSettingsBinding extends ViewDataBinding {
  @NonNull
  public final SubsectionButton buttonChangePassword;

  @NonNull
  public final FormInput formInputConfirmEmail;

  @NonNull
  public final FormInput formInputEmail;

  @NonNull
  public final FormInput formInputFirstName;

  @NonNull
  public final FormInput formInputLastName;

  @NonNull
  public final FormInput formInputMobile;

  @NonNull
  public final LinearLayout linearLayoutViaFacebook;

  /**
   * The subclass fills this from the root slot, so it is the top of the inflated tree rather than
   * a nested view.
   */
  @NonNull
  public final ScrollView scrollLock;

  @NonNull
  public final SwitchTitleBody switchCrowdSourced;

  /**
   * A framework Switch, unlike the two SwitchTitleBody fields, so its checked state comes from the
   * platform CompoundButton API.
   */
  @NonNull
  public final Switch switchOptout;

  @NonNull
  public final SwitchTitleBody switchSharedNotifications;

  /**
   * Views arrive already cast by the subclass; super must run first, then the eleven fields are
   * each assigned once.
   */
  protected FragmentAccountSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SubsectionButton buttonChangePassword, FormInput formInputConfirmEmail,
      FormInput formInputEmail, FormInput formInputFirstName, FormInput formInputLastName,
      FormInput formInputMobile, LinearLayout linearLayoutViaFacebook, ScrollView scrollLock,
      SwitchTitleBody switchCrowdSourced, Switch switchOptout,
      SwitchTitleBody switchSharedNotifications) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonChangePassword = buttonChangePassword;
    this.formInputConfirmEmail = formInputConfirmEmail;
    this.formInputEmail = formInputEmail;
    this.formInputFirstName = formInputFirstName;
    this.formInputLastName = formInputLastName;
    this.formInputMobile = formInputMobile;
    this.linearLayoutViaFacebook = linearLayoutViaFacebook;
    this.scrollLock = scrollLock;
    this.switchCrowdSourced = switchCrowdSourced;
    this.switchOptout = switchOptout;
    this.switchSharedNotifications = switchSharedNotifications;
  }

  @NonNull
  public static FragmentAccountSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null when none was installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAccountSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only contributes layout parameters and the caller adds the
    // returned view.
    return (FragmentAccountSettingsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_account_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAccountSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAccountSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached with no parent, so no parent layout parameters are applied.
    return (FragmentAccountSettingsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_account_settings, null, false, component);
  }

  public static FragmentAccountSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAccountSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells ViewDataBinding which binding class to produce for this view, which the
    // cast relies on.
    return (FragmentAccountSettingsBinding)bind(component, view, R.layout.fragment_account_settings);
  }
}
