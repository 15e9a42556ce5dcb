/*
 * Abstract view holder for the create-account layout, exposing seven FormInput fields, a Switch, a
 * Button and the root ScrollView. Each inflate overload ends in inflateInternal with this layout
 * id. The bind overloads reach the same concrete subclass from a root that is already inflated.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minetra.locksmart.customViews.FormInput;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_create_account.
 */
public abstract class FragmentCreateAccountBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonCreateAccount;

  @NonNull
  public final FormInput formInputConfirmEmail;

  @NonNull
  public final FormInput formInputConfirmPassword;

  @NonNull
  public final FormInput formInputEmail;

  @NonNull
  public final FormInput formInputFirstName;

  @NonNull
  public final FormInput formInputLastName;

  @NonNull
  public final FormInput formInputMobile;

  @NonNull
  public final FormInput formInputPassword;

  @NonNull
  public final ScrollView svScreen;

  @NonNull
  public final Switch switchOptout;

  /**
   * Parameters arrive in alphabetical field order, which is why the FormInput fields are grouped
   * here. The subclass's casts depend on this order, so adding, removing or renaming a field
   * shifts every later argument.
   */
  protected FragmentCreateAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonCreateAccount, FormInput formInputConfirmEmail,
      FormInput formInputConfirmPassword, FormInput formInputEmail, FormInput formInputFirstName,
      FormInput formInputLastName, FormInput formInputMobile, FormInput formInputPassword,
      ScrollView svScreen, Switch switchOptout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCreateAccount = buttonCreateAccount;
    this.formInputConfirmEmail = formInputConfirmEmail;
    this.formInputConfirmPassword = formInputConfirmPassword;
    this.formInputEmail = formInputEmail;
    this.formInputFirstName = formInputFirstName;
    this.formInputLastName = formInputLastName;
    this.formInputMobile = formInputMobile;
    this.formInputPassword = formInputPassword;
    this.svScreen = svScreen;
    this.switchOptout = switchOptout;
  }

  @NonNull
  public static FragmentCreateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component, which is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCreateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentCreateAccountBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_create_account, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCreateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root detached, with layout attributes that need a parent
    // unresolved.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCreateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentCreateAccountBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_create_account, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_create_account.
   */
  public static FragmentCreateAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCreateAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the library maps this layout id to the concrete subclass.
    return (FragmentCreateAccountBinding)bind(component, view, R.layout.fragment_create_account);
  }
}
