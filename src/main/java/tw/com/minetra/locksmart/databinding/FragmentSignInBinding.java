/*
 * Holds non-null handles to the sign-in layout's button, two form inputs, scroll view and two text
 * views. Its static factories either inflate the layout or attach to a view already inflated from
 * it. Every factory that takes no component passes DataBindingUtil's default component, and every
 * path ends in a ViewDataBinding call keyed by R.layout.fragment_sign_in whose result is cast to
 * this type.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minetra.locksmart.customViews.FormInput;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_sign_in.
 */
public abstract class FragmentSignInBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonSignIn;

  @NonNull
  public final FormInput formInputEmail;

  @NonNull
  public final FormInput formInputPassword;

  @NonNull
  public final ScrollView svScreen;

  @NonNull
  public final TextView textViewForgot;

  @NonNull
  public final TextView textViewTerm;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields to track; the views arrive
   * already resolved and are only stored.
   */
  protected FragmentSignInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonSignIn, FormInput formInputEmail, FormInput formInputPassword,
      ScrollView svScreen, TextView textViewForgot, TextView textViewTerm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSignIn = buttonSignIn;
    this.formInputEmail = formInputEmail;
    this.formInputPassword = formInputPassword;
    this.svScreen = svScreen;
    this.textViewForgot = textViewForgot;
    this.textViewTerm = textViewTerm;
  }

  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal returns the binding for the inflated layout; when attachToRoot is true, the
    // new views are also added to root.
    return (FragmentSignInBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_sign_in, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentSignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout attributes on the root element are not applied by the inflater,
    // so the caller must set params when adding the view to a container.
    return (FragmentSignInBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_sign_in, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_sign_in.
   */
  public static FragmentSignInBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSignInBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding class is built for view, so the cast matches only a view
    // inflated from fragment_sign_in.
    return (FragmentSignInBinding)bind(component, view, R.layout.fragment_sign_in);
  }
}
