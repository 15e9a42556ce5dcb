/*
 * Abstract view holder for the complete-job layout, exposing a button, a text input, an image
 * view, two text views, a nested LinearLayout, a RecyclerView and the root ScrollView. The four
 * inflate overloads reduce to two calls of inflateInternal with this layout id, differing only in
 * whether a parent is given. The bind overloads attach this type to a root that was already
 * inflated.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_complete_job.
 */
public abstract class FragmentCompleteJobBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonInvite;

  @NonNull
  public final EditText editTextMessage;

  @NonNull
  public final ImageView imageViewAddImage;

  @NonNull
  public final TextView jobId;

  @NonNull
  public final LinearLayout llBgscnd;

  @NonNull
  public final RecyclerView rvUploadImage;

  @NonNull
  public final ScrollView svScreen;

  @NonNull
  public final TextView textViewDesc;

  /**
   * Parameters are alphabetical by field name, so svScreen, the root, comes seventh even though it
   * is slot 0 in the subclass's view array. Every field is final and set only here.
   */
  protected FragmentCompleteJobBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonInvite, EditText editTextMessage, ImageView imageViewAddImage, TextView jobId,
      LinearLayout llBgscnd, RecyclerView rvUploadImage, ScrollView svScreen, TextView textViewDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonInvite = buttonInvite;
    this.editTextMessage = editTextMessage;
    this.imageViewAddImage = imageViewAddImage;
    this.jobId = jobId;
    this.llBgscnd = llBgscnd;
    this.rvUploadImage = rvUploadImage;
    this.svScreen = svScreen;
    this.textViewDesc = textViewDesc;
  }

  @NonNull
  public static FragmentCompleteJobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent from DataBindingUtil, which is null unless the app
    // registered one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCompleteJobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentCompleteJobBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_complete_job, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCompleteJobBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must place the returned root in a
    // container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentCompleteJobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentCompleteJobBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_complete_job, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_complete_job.
   */
  public static FragmentCompleteJobBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCompleteJobBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns whatever binding the library maps to this layout id, cast to this type. For this id,
    // that is the concrete subclass.
    return (FragmentCompleteJobBinding)bind(component, view, R.layout.fragment_complete_job);
  }
}
