/*
 * Collects the share tab layout's views into final fields: the empty-list text, the list view, the
 * background and invite-new-user linear layouts, and a SectionHeader. Instances come from the
 * static factories, which inflate R.layout.fragment_tab_share or bind to an inflated root. Each
 * non-deprecated factory supplies DataBindingUtil's default component before reaching the
 * ViewDataBinding call.
 */
package tw.com.minetra.locksmart.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minetra.locksmart.customViews.SectionHeader;

import tw.com.minetra.locksmart.R;

/**
 * Typed view handles for R.layout.fragment_tab_share.
 */
public abstract class FragmentTabShareBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyListTextView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final LinearLayout llBackground;

  @NonNull
  public final LinearLayout llInviteNewUser;

  @NonNull
  public final SectionHeader sectionHeader;

  /**
   * llBackground is the layout's root in the implementing subclass; the rest are child views
   * located by id.
   */
  protected FragmentTabShareBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emptyListTextView, ListView listView, LinearLayout llBackground,
      LinearLayout llInviteNewUser, SectionHeader sectionHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyListTextView = emptyListTextView;
    this.listView = listView;
    this.llBackground = llBackground;
    this.llInviteNewUser = llInviteNewUser;
    this.sectionHeader = sectionHeader;
  }

  @NonNull
  public static FragmentTabShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTabShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated views are added to root, and the returned binding
    // still refers to the layout's own root.
    return (FragmentTabShareBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_tab_share, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTabShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTabShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false for parent and attach, so no container's layout params reach the
    // inflated root.
    return (FragmentTabShareBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_tab_share, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_tab_share.
   */
  public static FragmentTabShareBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTabShareBinding bind(@NonNull View view, @Nullable Object component) {
    // Whatever the component, the layout id decides which binding is created for view, which is
    // why view must be this layout's root.
    return (FragmentTabShareBinding)bind(component, view, R.layout.fragment_tab_share);
  }
}
