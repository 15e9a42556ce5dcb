/*
 * Abstract view holder for the change-password layout, exposing three FormInput fields and the
 * root LinearLayout. The inflate overloads differ only in parent, attach flag and component, and
 * all of them end in inflateInternal with this layout id. The bind overloads wrap a root that has
 * already been inflated instead of inflating a new one.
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

import com.minetra.locksmart.customViews.FormInput;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_change_password.
 */
public abstract class FragmentChangePasswordBinding extends ViewDataBinding {
  @NonNull
  public final FormInput formInputPasswordConfirm;

  @NonNull
  public final FormInput formInputPasswordCurrent;

  @NonNull
  public final FormInput formInputPasswordNew;

  @NonNull
  public final LinearLayout llMainbackground;

  /**
   * The subclass passes views in this parameter order, which is alphabetical by field name rather
   * than by position in the layout. A new field therefore has to be inserted both here and at the
   * matching cast in the subclass.
   */
  protected FragmentChangePasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FormInput formInputPasswordConfirm, FormInput formInputPasswordCurrent,
      FormInput formInputPasswordNew, LinearLayout llMainbackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.formInputPasswordConfirm = formInputPasswordConfirm;
    this.formInputPasswordCurrent = formInputPasswordCurrent;
    this.formInputPasswordNew = formInputPasswordNew;
    this.llMainbackground = llMainbackground;
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the parent only supplies layout params; with true, the inflated
    // root is also added to that parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentChangePasswordBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_change_password, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false flag mean the root is returned detached, and any layout attributes
    // that need a parent go unresolved.
    return (FragmentChangePasswordBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_change_password, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_change_password.
   */
  public static FragmentChangePasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChangePasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because the library's bind returns the base binding type. For this layout
    // id it yields the concrete subclass below.
    return (FragmentChangePasswordBinding)bind(component, view, R.layout.fragment_change_password);
  }
}
