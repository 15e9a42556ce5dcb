/*
 * Gives the invite-new-user-ttlock layout a typed binding that exposes no view fields, only static
 * factories. The inflate overloads end in inflateInternal with
 * R.layout.fragment_invite_new_user_ttlock. The bind overloads end in the library's bind for the
 * same layout. Each short form fills in DataBindingUtil's default component, which may be null.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_invite_new_user_ttlock.
 */
public abstract class FragmentInviteNewUserTtlockBinding extends ViewDataBinding {
  /**
   * Only passes the component, root and observed-field count to the superclass, since no views are
   * exposed.
   */
  protected FragmentInviteNewUserTtlockBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentInviteNewUserTtlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent is used for layout parameters and is attached to only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInviteNewUserTtlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds because the binding registered for this layout id is of this type.
    return (FragmentInviteNewUserTtlockBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_invite_new_user_ttlock, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInviteNewUserTtlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInviteNewUserTtlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent returns a detached root with no LayoutParams until the caller adds it
    // to a container.
    return (FragmentInviteNewUserTtlockBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_invite_new_user_ttlock, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_invite_new_user_ttlock.
   */
  public static FragmentInviteNewUserTtlockBinding bind(@NonNull View view) {
    // Supplies the default component and lets the two-argument form perform the lookup.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInviteNewUserTtlockBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds the binding for this layout id on the given view and narrows it to this type.
    return (FragmentInviteNewUserTtlockBinding)bind(component, view, R.layout.fragment_invite_new_user_ttlock);
  }
}
