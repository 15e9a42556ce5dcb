/*
 * Declares typed handles for the invite-new-user layout. It holds eleven final view references:
 * three FormInput fields, an AccessLevel view, an EditText, a Button, an image view and three
 * LinearLayouts, all under a root ScrollView. The protected constructor only stores views that a
 * subclass has already located. Static inflate overloads route to inflateInternal with
 * R.layout.fragment_invite_new_user, and bind overloads route to the library's bind for the same
 * layout. The short forms of both use DataBindingUtil's default component.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minetra.locksmart.customViews.AccessLevel;
import com.minetra.locksmart.customViews.FormInput;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_invite_new_user.
 */
public abstract class FragmentInviteNewUserBinding extends ViewDataBinding {
  /**
   * Typed as the custom AccessLevel view, so callers can use its own methods without a cast.
   */
  @NonNull
  public final AccessLevel accessLevel;

  @NonNull
  public final Button buttonInvite;

  @NonNull
  public final EditText editTextMessage;

  /**
   * The three FormInput handles share one custom type and are told apart only by the ids they were
   * mapped from.
   */
  @NonNull
  public final FormInput formInputFirstName;

  @NonNull
  public final FormInput formInputLastName;

  @NonNull
  public final FormInput formInputMobile;

  /**
   * Exposed as an AppCompatImageView, the exact class the subclass casts that slot to.
   */
  @NonNull
  public final AppCompatImageView imageView9;

  @NonNull
  public final LinearLayout llAddFromContact;

  @NonNull
  public final LinearLayout llBgone;

  @NonNull
  public final LinearLayout llBgscnd;

  /**
   * The layout's root; the subclass fills it from slot 0 of its mapped array.
   */
  @NonNull
  public final ScrollView svScreen;

  /**
   * Parameters follow the alphabetical order of the fields, so a subclass must pass views in this
   * order whatever slots they came from.
   */
  protected FragmentInviteNewUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AccessLevel accessLevel, Button buttonInvite, EditText editTextMessage,
      FormInput formInputFirstName, FormInput formInputLastName, FormInput formInputMobile,
      AppCompatImageView imageView9, LinearLayout llAddFromContact, LinearLayout llBgone,
      LinearLayout llBgscnd, ScrollView svScreen) {
    // The superclass must be initialised before the final fields are assigned; _localFieldCount
    // sizes its table of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.accessLevel = accessLevel;
    this.buttonInvite = buttonInvite;
    this.editTextMessage = editTextMessage;
    this.formInputFirstName = formInputFirstName;
    this.formInputLastName = formInputLastName;
    this.formInputMobile = formInputMobile;
    this.imageView9 = imageView9;
    this.llAddFromContact = llAddFromContact;
    this.llBgone = llBgone;
    this.llBgscnd = llBgscnd;
    this.svScreen = svScreen;
  }

  @NonNull
  public static FragmentInviteNewUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component, which may be null if none
    // was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInviteNewUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentInviteNewUserBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_invite_new_user, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInviteNewUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInviteNewUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root's layout_ attributes produce no LayoutParams until the
    // caller adds the returned view to a container.
    return (FragmentInviteNewUserBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_invite_new_user, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_invite_new_user.
   */
  public static FragmentInviteNewUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInviteNewUserBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding registered for this layout id on the view and casts it to this type.
    return (FragmentInviteNewUserBinding)bind(component, view, R.layout.fragment_invite_new_user);
  }
}
