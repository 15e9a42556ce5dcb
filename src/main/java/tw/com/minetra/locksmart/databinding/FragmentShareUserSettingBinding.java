/*
 * Declares typed handles for the share-user-setting layout. It holds six final views: an
 * AccessLevel view, three FormInput fields, a Button and the root ScrollView. The protected
 * constructor only stores views that a subclass has already located, in alphabetical field order.
 * Static inflate overloads go through inflateInternal with R.layout.fragment_share_user_setting,
 * and bind overloads go through the library's bind for that layout. The short forms use
 * DataBindingUtil's default component, which may be null.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minetra.locksmart.customViews.AccessLevel;
import com.minetra.locksmart.customViews.FormInput;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_share_user_setting.
 */
public abstract class FragmentShareUserSettingBinding extends ViewDataBinding {
  /**
   * Typed as the custom AccessLevel view, so callers can use its own methods without casting.
   */
  @NonNull
  public final AccessLevel accessLevel;

  /**
   * The three FormInput fields share one custom type and differ only in the ids they were mapped
   * from.
   */
  @NonNull
  public final FormInput formInputFirstName;

  @NonNull
  public final FormInput formInputLastName;

  @NonNull
  public final FormInput formInputMobile;

  /**
   * A Button whose field name comes from its view id; no click handling is attached here.
   */
  @NonNull
  public final Button removeAccess;

  /**
   * The root of the layout.
   */
  @NonNull
  public final ScrollView svScreen;

  /**
   * Arguments follow alphabetical field order, so a subclass must pass each view in this position
   * whatever slot it occupied.
   */
  protected FragmentShareUserSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AccessLevel accessLevel, FormInput formInputFirstName,
      FormInput formInputLastName, FormInput formInputMobile, Button removeAccess,
      ScrollView svScreen) {
    // The superclass must be set up before any field is assigned; _localFieldCount sizes its table
    // of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.accessLevel = accessLevel;
    this.formInputFirstName = formInputFirstName;
    this.formInputLastName = formInputLastName;
    this.formInputMobile = formInputMobile;
    this.removeAccess = removeAccess;
    this.svScreen = svScreen;
  }

  @NonNull
  public static FragmentShareUserSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; the parent supplies layout parameters and is attached
    // to only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentShareUserSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast narrows the binding that inflateInternal registered for this layout id.
    return (FragmentShareUserSettingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_share_user_setting, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentShareUserSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentShareUserSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root gets no LayoutParams from its layout_ attributes until the
    // caller adds it to a container.
    return (FragmentShareUserSettingBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_share_user_setting, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_share_user_setting.
   */
  public static FragmentShareUserSettingBinding bind(@NonNull View view) {
    // Supplies the default component and defers the lookup to the two-argument form.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentShareUserSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds the binding for this layout id on the given view and casts it to this type.
    return (FragmentShareUserSettingBinding)bind(component, view, R.layout.fragment_share_user_setting);
  }
}
