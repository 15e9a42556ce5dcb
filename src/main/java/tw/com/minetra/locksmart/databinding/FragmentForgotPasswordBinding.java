/*
 * Abstract view holder for the forgot-password layout, exposing a reset Button, an email FormInput
 * and the root ScrollView. Every inflate overload ends in inflateInternal with this layout id. The
 * bind overloads attach this type to a root that is already inflated. The three fields are final
 * and set only through the constructor.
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

import com.minetra.locksmart.customViews.FormInput;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_forgot_password.
 */
public abstract class FragmentForgotPasswordBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonReset;

  @NonNull
  public final FormInput formInputEmail;

  @NonNull
  public final ScrollView svScreen;

  /**
   * Parameters follow alphabetical field order: buttonReset, formInputEmail, svScreen. Any
   * subclass must pass its views in exactly this order.
   */
  protected FragmentForgotPasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonReset, FormInput formInputEmail, ScrollView svScreen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonReset = buttonReset;
    this.formInputEmail = formInputEmail;
    this.svScreen = svScreen;
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless the app has registered one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentForgotPasswordBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_forgot_password, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and does not attach, so the caller places the returned root
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentForgotPasswordBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_forgot_password, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_forgot_password.
   */
  public static FragmentForgotPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentForgotPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding the library maps to this layout id, cast to this type.
    return (FragmentForgotPasswordBinding)bind(component, view, R.layout.fragment_forgot_password);
  }
}
