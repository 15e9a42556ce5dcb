/*
 * Maps inflated layout roots to binding objects for the data binding library. getDataBinder turns
 * an Android layout resource id into a local index from 1 to 22 through INTERNAL_LAYOUT_ID_LOOKUP.
 * It then checks the root view's tag against the expected "layout/<name>_0" string and builds the
 * matching binding class. getLayoutId goes the other way, from a tag string back to a resource id,
 * through InnerLayoutIdLookup, and convertBrIdToString turns a BR id into its name through
 * InnerBrLookup. The static tables are filled once when their classes load and only read
 * afterwards, and collectDependencies returns the library's base adapter mapper as this mapper's
 * one dependency.
 */
package tw.com.minetra.locksmart;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tw.com.minetra.locksmart.databinding.ActivityOperateBindingImpl;
import tw.com.minetra.locksmart.databinding.ActivitySplashBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentAccountSettingsBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentAddPasscodeBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentAddScheduleBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentChangePasswordBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentCompleteJobBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentCreateAccountBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentDummyBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentForgotPasswordBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentHelpBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentInviteNewUserBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentInviteNewUserTtlockBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentPasscodeBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentRenewRentalBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentShareUserSettingBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentSignInBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentTabActivityLogBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentTabLocationBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentTabShareBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentTabUnlockBindingImpl;
import tw.com.minetra.locksmart.databinding.FragmentTimezoneBindingImpl;

/**
 * Answers lookups for the 22 layouts listed below; any other layout id gives null from
 * getDataBinder and 0 from getLayoutId.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1, not 0, because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder's > 0 test uses that to tell an unknown layout from a known one.
   */
  private static final int LAYOUT_ACTIVITYOPERATE = 1;

  private static final int LAYOUT_ACTIVITYSPLASH = 2;

  private static final int LAYOUT_FRAGMENTACCOUNTSETTINGS = 3;

  private static final int LAYOUT_FRAGMENTADDPASSCODE = 4;

  private static final int LAYOUT_FRAGMENTADDSCHEDULE = 5;

  private static final int LAYOUT_FRAGMENTCHANGEPASSWORD = 6;

  private static final int LAYOUT_FRAGMENTCOMPLETEJOB = 7;

  private static final int LAYOUT_FRAGMENTCREATEACCOUNT = 8;

  private static final int LAYOUT_FRAGMENTDUMMY = 9;

  private static final int LAYOUT_FRAGMENTFORGOTPASSWORD = 10;

  private static final int LAYOUT_FRAGMENTHELP = 11;

  private static final int LAYOUT_FRAGMENTINVITENEWUSER = 12;

  private static final int LAYOUT_FRAGMENTINVITENEWUSERTTLOCK = 13;

  private static final int LAYOUT_FRAGMENTPASSCODE = 14;

  private static final int LAYOUT_FRAGMENTRENEWRENTAL = 15;

  private static final int LAYOUT_FRAGMENTSHAREUSERSETTING = 16;

  private static final int LAYOUT_FRAGMENTSIGNIN = 17;

  private static final int LAYOUT_FRAGMENTTABACTIVITYLOG = 18;

  private static final int LAYOUT_FRAGMENTTABLOCATION = 19;

  private static final int LAYOUT_FRAGMENTTABSHARE = 20;

  private static final int LAYOUT_FRAGMENTTABUNLOCK = 21;

  /**
   * Highest index, equal to the capacity 22 given to both lookup tables; adding a layout needs a
   * new constant, a put in each table and a new switch case.
   */
  private static final int LAYOUT_FRAGMENTTIMEZONE = 22;

  /**
   * Keys are R.layout resource ids and values are the local indices above; 22 is only the starting
   * size, so more entries would still fit.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(22);

  static {
    // Filled once when the class loads; a layout left out here reaches the final return null in
    // both getDataBinder overloads, even if its binding class exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_operate, LAYOUT_ACTIVITYOPERATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_account_settings, LAYOUT_FRAGMENTACCOUNTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_passcode, LAYOUT_FRAGMENTADDPASSCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_add_schedule, LAYOUT_FRAGMENTADDSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_change_password, LAYOUT_FRAGMENTCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_complete_job, LAYOUT_FRAGMENTCOMPLETEJOB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_create_account, LAYOUT_FRAGMENTCREATEACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dummy, LAYOUT_FRAGMENTDUMMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_forgot_password, LAYOUT_FRAGMENTFORGOTPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_help, LAYOUT_FRAGMENTHELP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_invite_new_user, LAYOUT_FRAGMENTINVITENEWUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_invite_new_user_ttlock, LAYOUT_FRAGMENTINVITENEWUSERTTLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_passcode, LAYOUT_FRAGMENTPASSCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_renew_rental, LAYOUT_FRAGMENTRENEWRENTAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_share_user_setting, LAYOUT_FRAGMENTSHAREUSERSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sign_in, LAYOUT_FRAGMENTSIGNIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tab_activity_log, LAYOUT_FRAGMENTTABACTIVITYLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tab_location, LAYOUT_FRAGMENTTABLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tab_share, LAYOUT_FRAGMENTTABSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tab_unlock, LAYOUT_FRAGMENTTABUNLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_timezone, LAYOUT_FRAGMENTTIMEZONE);
  }

  /**
   * Builds the binding for a single-root layout. Example: the resource id of activity_splash looks
   * up to 2, the tag must equal "layout/activity_splash_0", and an ActivitySplashBindingImpl over
   * view is returned. An id that is not in the table skips all checks and returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id that is not in the table reads back as 0, the default that SparseIntArray.get returns.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only for a known layout, so views of unknown layouts may carry any tag or
      // none.
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be checked against its expected string, so
      // this throws instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every index stored in the table has a case here, and each case either returns or throws,
      // so only unknown layouts reach the final return.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYOPERATE: {
          // Only the exact string matches; a tag from another layout or with another suffix, such
          // as "layout/activity_operate_1", falls through to the throw.
          if ("layout/activity_operate_0".equals(tag)) {
            return new ActivityOperateBindingImpl(component, view);
          }
          // Reports a root whose tag does not fit the layout the caller named, and includes the
          // tag that was received.
          throw new IllegalArgumentException("The tag for activity_operate is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPLASH: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNTSETTINGS: {
          if ("layout/fragment_account_settings_0".equals(tag)) {
            return new FragmentAccountSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDPASSCODE: {
          if ("layout/fragment_add_passcode_0".equals(tag)) {
            return new FragmentAddPasscodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_passcode is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTADDSCHEDULE: {
          if ("layout/fragment_add_schedule_0".equals(tag)) {
            return new FragmentAddScheduleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_add_schedule is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHANGEPASSWORD: {
          if ("layout/fragment_change_password_0".equals(tag)) {
            return new FragmentChangePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMPLETEJOB: {
          if ("layout/fragment_complete_job_0".equals(tag)) {
            return new FragmentCompleteJobBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_complete_job is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCREATEACCOUNT: {
          if ("layout/fragment_create_account_0".equals(tag)) {
            return new FragmentCreateAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_create_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDUMMY: {
          if ("layout/fragment_dummy_0".equals(tag)) {
            return new FragmentDummyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_dummy is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFORGOTPASSWORD: {
          if ("layout/fragment_forgot_password_0".equals(tag)) {
            return new FragmentForgotPasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_forgot_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHELP: {
          if ("layout/fragment_help_0".equals(tag)) {
            return new FragmentHelpBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_help is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINVITENEWUSER: {
          if ("layout/fragment_invite_new_user_0".equals(tag)) {
            return new FragmentInviteNewUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_invite_new_user is invalid. Received: " + tag);
        }
        // This layout has its own index, 13, and its own tag; the prefix it shares with
        // fragment_invite_new_user does not matter because tags are compared whole.
        case  LAYOUT_FRAGMENTINVITENEWUSERTTLOCK: {
          if ("layout/fragment_invite_new_user_ttlock_0".equals(tag)) {
            return new FragmentInviteNewUserTtlockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_invite_new_user_ttlock is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPASSCODE: {
          if ("layout/fragment_passcode_0".equals(tag)) {
            return new FragmentPasscodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_passcode is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRENEWRENTAL: {
          if ("layout/fragment_renew_rental_0".equals(tag)) {
            return new FragmentRenewRentalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_renew_rental is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSHAREUSERSETTING: {
          if ("layout/fragment_share_user_setting_0".equals(tag)) {
            return new FragmentShareUserSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_share_user_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNIN: {
          if ("layout/fragment_sign_in_0".equals(tag)) {
            return new FragmentSignInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sign_in is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTABACTIVITYLOG: {
          if ("layout/fragment_tab_activity_log_0".equals(tag)) {
            return new FragmentTabActivityLogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tab_activity_log is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTABLOCATION: {
          if ("layout/fragment_tab_location_0".equals(tag)) {
            return new FragmentTabLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tab_location is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTABSHARE: {
          if ("layout/fragment_tab_share_0".equals(tag)) {
            return new FragmentTabShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tab_share is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTABUNLOCK: {
          if ("layout/fragment_tab_unlock_0".equals(tag)) {
            return new FragmentTabUnlockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tab_unlock is invalid. Received: " + tag);
        }
        // Last case; index 22 is the top of the range stored in the table.
        case  LAYOUT_FRAGMENTTIMEZONE: {
          if ("layout/fragment_timezone_0".equals(tag)) {
            return new FragmentTimezoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_timezone is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in the table; null here means this mapper has no binding
    // for it.
    return null;
  }

  /**
   * Multi-root overload. No layout has a case here, so it returns null unless views[0] of a known
   * layout has no tag, which throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before views[0] is read, which would otherwise fail.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same translation as in the single-view overload, where 0 again marks an unknown id.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is checked; any other roots are never looked at.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There are no cases, so every known layout with a tag falls through to null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverses the tag check by mapping a root tag string back to its R.layout id. Example:
   * "layout/fragment_help_0" gives R.layout.fragment_help, while "layout/fragment_help_1" or any
   * other unlisted tag gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Null is answered early with the same 0 that an unknown tag gets.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw, so a missing tag is turned into 0 explicitly.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a BR id into its field name. Only 0 is mapped, to "_all"; every other id gives null, the
   * SparseArray default.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 fits the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new base adapter mapper instance is created on each call.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * BR id to name table holding the single id declared in BR; capacity 2 only sets the starting
   * array size.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Mirrors BR._all; any new BR id needs an entry here before convertBrIdToString can name it.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Tag string to resource id table used by getLayoutId, covering the same 22 layouts as
   * INTERNAL_LAYOUT_ID_LOOKUP. Under Java's class initialization rules its static block runs only
   * when getLayoutId first reads sKeys.
   */
  private static class InnerLayoutIdLookup {
    /**
     * An initial capacity of 22 rounds up to 32 buckets with a resize threshold of 24 at the
     * default 0.75 load factor, so all 22 entries fit without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(22);

    static {
      // Each key must be the same string that getDataBinder tests for that layout; otherwise
      // getLayoutId and getDataBinder would disagree about the tag.
      sKeys.put("layout/activity_operate_0", R.layout.activity_operate);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/fragment_account_settings_0", R.layout.fragment_account_settings);
      sKeys.put("layout/fragment_add_passcode_0", R.layout.fragment_add_passcode);
      sKeys.put("layout/fragment_add_schedule_0", R.layout.fragment_add_schedule);
      sKeys.put("layout/fragment_change_password_0", R.layout.fragment_change_password);
      sKeys.put("layout/fragment_complete_job_0", R.layout.fragment_complete_job);
      sKeys.put("layout/fragment_create_account_0", R.layout.fragment_create_account);
      sKeys.put("layout/fragment_dummy_0", R.layout.fragment_dummy);
      sKeys.put("layout/fragment_forgot_password_0", R.layout.fragment_forgot_password);
      sKeys.put("layout/fragment_help_0", R.layout.fragment_help);
      sKeys.put("layout/fragment_invite_new_user_0", R.layout.fragment_invite_new_user);
      sKeys.put("layout/fragment_invite_new_user_ttlock_0", R.layout.fragment_invite_new_user_ttlock);
      sKeys.put("layout/fragment_passcode_0", R.layout.fragment_passcode);
      sKeys.put("layout/fragment_renew_rental_0", R.layout.fragment_renew_rental);
      sKeys.put("layout/fragment_share_user_setting_0", R.layout.fragment_share_user_setting);
      sKeys.put("layout/fragment_sign_in_0", R.layout.fragment_sign_in);
      sKeys.put("layout/fragment_tab_activity_log_0", R.layout.fragment_tab_activity_log);
      sKeys.put("layout/fragment_tab_location_0", R.layout.fragment_tab_location);
      sKeys.put("layout/fragment_tab_share_0", R.layout.fragment_tab_share);
      sKeys.put("layout/fragment_tab_unlock_0", R.layout.fragment_tab_unlock);
      sKeys.put("layout/fragment_timezone_0", R.layout.fragment_timezone);
    }
  }
}
