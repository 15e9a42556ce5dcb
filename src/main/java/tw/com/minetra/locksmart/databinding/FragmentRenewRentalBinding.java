/*
 * Declares typed handles for the renew-rental layout. It holds six final views: a Button, an
 * EditText, a TextView, two LinearLayouts and the root ScrollView. The protected constructor only
 * stores what a subclass passes, in alphabetical field order. Static inflate overloads call
 * inflateInternal with R.layout.fragment_renew_rental, and bind overloads call the library's bind
 * for that layout. The short forms supply DataBindingUtil's default component.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_renew_rental.
 */
public abstract class FragmentRenewRentalBinding extends ViewDataBinding {
  /**
   * The Button field is named buttonInvite because of its view id in this layout.
   */
  @NonNull
  public final Button buttonInvite;

  @NonNull
  public final EditText editTextMessage;

  /**
   * A TextView, exposed only as a view handle; nothing here sets its text.
   */
  @NonNull
  public final TextView jobId;

  @NonNull
  public final LinearLayout llBgscnd;

  /**
   * llMain and llBgscnd are both LinearLayouts, distinguished only by the slots they are mapped
   * from.
   */
  @NonNull
  public final LinearLayout llMain;

  /**
   * The root view, taken from slot 0 by the subclass.
   */
  @NonNull
  public final ScrollView svScreen;

  /**
   * Parameter order follows field names alphabetically, not the slot numbers used when mapping.
   */
  protected FragmentRenewRentalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonInvite, EditText editTextMessage, TextView jobId, LinearLayout llBgscnd,
      LinearLayout llMain, ScrollView svScreen) {
    // The superclass must be initialised before the final fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonInvite = buttonInvite;
    this.editTextMessage = editTextMessage;
    this.jobId = jobId;
    this.llBgscnd = llBgscnd;
    this.llMain = llMain;
    this.svScreen = svScreen;
  }

  @NonNull
  public static FragmentRenewRentalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRenewRentalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal returns the binding registered for this layout id, which the cast narrows to
    // this type.
    return (FragmentRenewRentalBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_renew_rental, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRenewRentalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRenewRentalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing no parent leaves the root detached, without LayoutParams, until the caller adds it.
    return (FragmentRenewRentalBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_renew_rental, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_renew_rental.
   */
  public static FragmentRenewRentalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRenewRentalBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding registered for this layout id on the view and casts it.
    return (FragmentRenewRentalBinding)bind(component, view, R.layout.fragment_renew_rental);
  }
}
