/*
 * Typed references to eight views of R.layout.fragment_add_passcode, including a RecyclerView, a
 * SectionHeader from the customViews package and one view held only as the base View type. Static
 * factories inflate the layout or bind a view already inflated from it. The overloads without a
 * component fill in DataBindingUtil's default and forward to the deprecated forms, which do the
 * work through ViewDataBinding.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.minetra.locksmart.customViews.SectionHeader;

import tw.com.minetra.locksmart.R;

public abstract class FragmentAddPasscodeBinding extends ViewDataBinding {
  /**
   * Held as View, so only base View methods are available without a cast.
   */
  @NonNull
  public final View fragTab;

  @NonNull
  public final AppCompatImageView imageView9;

  @NonNull
  public final LinearLayout llInviteNewUser;

  @NonNull
  public final TextView nodata;

  @NonNull
  public final RecyclerView recyclerPasscode;

  /**
   * Here rlBackground is a LinearLayout. Code shared with ActivityOperateBinding, whose field of
   * the same name is a RelativeLayout, cannot assume one type.
   */
  @NonNull
  public final LinearLayout rlBackground;

  @NonNull
  public final SectionHeader sectionHeader;

  @NonNull
  public final TextView textView8;

  /**
   * The caller supplies already cast views; super must run first, then each final field is set
   * once.
   */
  protected FragmentAddPasscodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View fragTab, AppCompatImageView imageView9, LinearLayout llInviteNewUser, TextView nodata,
      RecyclerView recyclerPasscode, LinearLayout rlBackground, SectionHeader sectionHeader,
      TextView textView8) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragTab = fragTab;
    this.imageView9 = imageView9;
    this.llInviteNewUser = llInviteNewUser;
    this.nodata = nodata;
    this.recyclerPasscode = recyclerPasscode;
    this.rlBackground = rlBackground;
    this.sectionHeader = sectionHeader;
    this.textView8 = textView8;
  }

  @NonNull
  public static FragmentAddPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component, null when none was installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAddPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot chooses between adding the tree to root and only borrowing root's layout
    // parameters.
    return (FragmentAddPasscodeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_add_passcode, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddPasscodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentAddPasscodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the returned root is detached and lacks parent layout
    // parameters.
    return (FragmentAddPasscodeBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_add_passcode, null, false, component);
  }

  public static FragmentAddPasscodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddPasscodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets ViewDataBinding produce the binding registered for fragment_add_passcode,
    // which makes the cast valid.
    return (FragmentAddPasscodeBinding)bind(component, view, R.layout.fragment_add_passcode);
  }
}
