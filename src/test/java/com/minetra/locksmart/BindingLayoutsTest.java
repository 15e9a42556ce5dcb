/*
 * Checks that each screen's layout is inflated through DataBindingUtil, by opening its fragment
 * the way the app does and fetching the binding attached to that fragment's root view. Screens
 * reachable from the splash are opened by taps. The signed-in screens are pushed onto
 * LockSmartActivity with addFragment, and the lock tabs are reached through the tab bar's child
 * fragments. Each test then checks that the binding's fields are the views actually shown, and for
 * some screens that the data given to the fragment reached the bound views.
 */
package com.minetra.locksmart;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import app.dralabex.db.DBHelper;
import app.dralabex.db.table.LsiLockTable;
import app.dralabex.db.table.ShareUserTable;

import com.minetra.locksmart.activity.LockSmartActivity;
import com.minetra.locksmart.activity.SplashActivity;
import com.minetra.locksmart.bluetooth.ProtocolData;
import com.minetra.locksmart.fragments.AccountSettingsFragment;
import com.minetra.locksmart.fragments.ActivityLogTabFragment;
import com.minetra.locksmart.fragments.AddScheduleFragment;
import com.minetra.locksmart.fragments.AppBaseFragment;
import com.minetra.locksmart.fragments.ChangePasswordFragment;
import com.minetra.locksmart.fragments.CompleteJobProcessFragment;
import com.minetra.locksmart.fragments.CreateAccountFragment;
import com.minetra.locksmart.fragments.ForgotPasswordFragment;
import com.minetra.locksmart.fragments.InviteNewUserFragment;
import com.minetra.locksmart.fragments.LocationTabFragment;
import com.minetra.locksmart.fragments.LockTabBarControllerFragment;
import com.minetra.locksmart.fragments.PasscodeFragment;
import com.minetra.locksmart.fragments.RenewRentalFragment;
import com.minetra.locksmart.fragments.ShareTabFragment;
import com.minetra.locksmart.fragments.ShareUserSettingFragment;
import com.minetra.locksmart.fragments.SignInFragment;
import com.minetra.locksmart.fragments.TimeZoneFragment;
import com.minetra.locksmart.fragments.UnlockTabFragment;
import com.minetra.locksmart.util.MySharedPreferences;

import org.joda.time.DateTimeZone;
import org.junit.Test;

import tw.com.minetra.locksmart.databinding.ActivitySplashBinding;
import tw.com.minetra.locksmart.databinding.FragmentAccountSettingsBinding;
import tw.com.minetra.locksmart.databinding.FragmentAddScheduleBinding;
import tw.com.minetra.locksmart.databinding.FragmentChangePasswordBinding;
import tw.com.minetra.locksmart.databinding.FragmentCompleteJobBinding;
import tw.com.minetra.locksmart.databinding.FragmentCreateAccountBinding;
import tw.com.minetra.locksmart.databinding.FragmentForgotPasswordBinding;
import tw.com.minetra.locksmart.databinding.FragmentInviteNewUserBinding;
import tw.com.minetra.locksmart.databinding.FragmentPasscodeBinding;
import tw.com.minetra.locksmart.databinding.FragmentRenewRentalBinding;
import tw.com.minetra.locksmart.databinding.FragmentShareUserSettingBinding;
import tw.com.minetra.locksmart.databinding.FragmentSignInBinding;
import tw.com.minetra.locksmart.databinding.FragmentTabActivityLogBinding;
import tw.com.minetra.locksmart.databinding.FragmentTabLocationBinding;
import tw.com.minetra.locksmart.databinding.FragmentTabShareBinding;
import tw.com.minetra.locksmart.databinding.FragmentTabUnlockBinding;
import tw.com.minetra.locksmart.databinding.FragmentTimezoneBinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Each data-bound layout family, inflated through DataBindingUtil by its fragment as the app hosts
 * it: the fragment's view carries the expected binding, whose views are the ones on screen.
 */
public class BindingLayoutsTest extends AppTestBase {

    @Test
    public void splashFormsBind() throws Exception {
        SplashActivity splash = (SplashActivity) launch();
        // Child 0 of the content frame is the root the activity inflated. It has a binding only if
        // the activity inflated it through DataBindingUtil.
        ActivitySplashBinding host = DataBindingUtil.getBinding(
                ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0));
        // assertSame, not equality, proves the binding refers to the very view the activity finds,
        // not a second inflation.
        assertSame(splash.findViewById(R.id.container), host.container);

        click(splash.findViewById(R.id.button_sign_in));
        awaitTop(splash, SignInFragment.class);
        FragmentSignInBinding signIn = bound(top(splash), FragmentSignInBinding.class);
        // The field must be the same object found by id under the binding's root.
        assertSame(signIn.getRoot().findViewById(R.id.formInput_email), signIn.formInputEmail);
        shown(signIn.formInputEmail, signIn.formInputPassword, signIn.buttonSignIn, signIn.textViewForgot);

        click(signIn.textViewForgot);
        awaitTop(splash, ForgotPasswordFragment.class);
        FragmentForgotPasswordBinding forgot = bound(top(splash), FragmentForgotPasswordBinding.class);
        shown(forgot.formInputEmail, forgot.buttonReset);

        // The two back presses pop the forgot-password and sign-in screens. The idle lets the pops
        // run before the splash's create-account button is tapped.
        splash.onBackPressed();
        splash.onBackPressed();
        idle();
        click(splash.findViewById(R.id.button_create_account));
        awaitTop(splash, CreateAccountFragment.class);
        FragmentCreateAccountBinding create = bound(top(splash), FragmentCreateAccountBinding.class);
        shown(create.formInputFirstName, create.formInputLastName, create.formInputEmail, create.formInputMobile,
                create.formInputPassword, create.buttonCreateAccount);
    }

    @Test
    public void accountAndPasscodeScreensBind() throws Exception {
        // The landlord's seed account supplies the first name and e-mail expected in the account
        // screen.
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");

        FragmentAccountSettingsBinding account = open(home, AccountSettingsFragment.newInstance(),
                FragmentAccountSettingsBinding.class);
        shown(account.formInputFirstName, account.formInputEmail, account.buttonChangePassword);
        // The first name and e-mail come from the signed-in user, so the binding must be filled
        // from the login data as well as inflated.
        assertEquals("Lana", account.formInputFirstName.getText());
        assertEquals("landlord@example.com", account.formInputEmail.getText());

        FragmentChangePasswordBinding password = open(home, ChangePasswordFragment.newInstance(),
                FragmentChangePasswordBinding.class);
        shown(password.formInputPasswordCurrent, password.formInputPasswordNew, password.formInputPasswordConfirm);

        FragmentPasscodeBinding passcode = open(home, PasscodeFragment.newInstance(),
                FragmentPasscodeBinding.class);
        shown(passcode.textViewTitle, passcode.flIndicator1, passcode.flIndicator4);
        // Checks that the title view in the binding shows the set-passcode title string.
        assertEquals(context.getString(R.string.PasscodeLockSetTitle), passcode.textViewTitle.getText().toString());
    }

    @Test
    public void sharingScreensBind() throws Exception {
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");

        FragmentInviteNewUserBinding invite = open(home, InviteNewUserFragment.newInstance("A1B2C3D4E5F8"),
                FragmentInviteNewUserBinding.class);
        shown(invite.formInputFirstName, invite.formInputMobile, invite.accessLevel, invite.buttonInvite);

        // The share user is built in memory only. The setting screen gets everything it shows from
        // this object, and its first name must appear in the form.
        ShareUserTable user = new ShareUserTable();
        user.setServer_id("S7");
        user.setFirst_name("Gus");
        user.setLast_name("Guest");
        user.setSerial("A1B2C3D4E5F8");
        user.setAccess_type("always");
        user.setUnlocks_remaining(0);
        FragmentShareUserSettingBinding setting = open(home, ShareUserSettingFragment.newInstance(user),
                FragmentShareUserSettingBinding.class);
        shown(setting.formInputFirstName, setting.accessLevel, setting.removeAccess);
        assertEquals("Gus", setting.formInputFirstName.getText());

        FragmentAddScheduleBinding schedule = open(home, AddScheduleFragment.newInstance(0, null),
                FragmentAddScheduleBinding.class);
        shown(schedule.scheduleSelector);

        FragmentTimezoneBinding zone = open(home, TimeZoneFragment.newInstance(DateTimeZone.UTC),
                FragmentTimezoneBinding.class);
        shown(zone.timezoneSearch, zone.timezoneList);
        // The zone list adapter must be filled when the screen opens, before anything is typed
        // into the search box.
        assertTrue(zone.timezoneList.getAdapter().getCount() > 0);
    }

    @Test
    public void lockTabsBind() throws Exception {
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");
        // The lock is inserted locally, not on the server, with location enabled so that the
        // location tab has a setting to show.
        LsiLockTable lock = new LsiLockTable();
        lock.setSerial("A1B2C3D4E5F8");
        lock.setName("Front door");
        lock.setLock_type(2);
        lock.setLocation_enabled(true);
        DBHelper.getInstance(context).insertOneLock(lock, false);
        // as the lock list opens a lock: stored as the current lock, then the tab bar pushed
        MySharedPreferences.getInstance(context).saveLockData(DBHelper.getInstance(context).getOneLock("A1B2C3D4E5F8"));
        home.addFragment(LockTabBarControllerFragment.newInstance("normalLocks"));
        awaitTop(home, LockTabBarControllerFragment.class);
        Fragment tabs = top(home);
        View bar = tabs.requireView();

        // The unlock tab is checked without a tap, since it is the one the tab bar shows first.
        FragmentTabUnlockBinding unlock = bound(child(tabs, UnlockTabFragment.class), FragmentTabUnlockBinding.class);
        shown(unlock.rlBackground, unlock.llSearching);

        // Each tab is opened by tapping its bar item. Its fragment is then looked up among the tab
        // bar's child fragments, not the activity's.
        click(bar.findViewById(R.id.ll_tab_location));
        FragmentTabLocationBinding location = bound(child(tabs, LocationTabFragment.class), FragmentTabLocationBinding.class);
        shown(location.switchNotifyLocation);

        click(bar.findViewById(R.id.ll_tab_share));
        FragmentTabShareBinding share = bound(child(tabs, ShareTabFragment.class), FragmentTabShareBinding.class);
        shown(share.llInviteNewUser, share.listView);

        click(bar.findViewById(R.id.ll_tab_activitylog));
        FragmentTabActivityLogBinding log = bound(child(tabs, ActivityLogTabFragment.class), FragmentTabActivityLogBinding.class);
        shown(log.rlScreen);
    }

    @Test
    public void jobAndRentalScreensBind() throws Exception {
        LockSmartActivity home = signIn("landlord@example.com", "landlord1");

        // fromJson builds the job from the JSON its screen reads. The description must reach the
        // bound text view.
        ProtocolData.JobListData job = ProtocolData.fromJson(
                "{\"id\":\"J1\",\"jobId\":\"JOB-0001\",\"description\":\"Fix the kitchen tap\",\"status\":\"OPEN\"}",
                ProtocolData.JobListData.class);
        FragmentCompleteJobBinding complete = open(home, CompleteJobProcessFragment.newInstance(job),
                FragmentCompleteJobBinding.class);
        shown(complete.textViewDesc, complete.editTextMessage, complete.imageViewAddImage, complete.buttonInvite);
        assertEquals("Fix the kitchen tap", complete.textViewDesc.getText().toString());

        // The rental carries a nested property, and the renew screen's jobId view shows that
        // property's title.
        ProtocolData.RentList rent = ProtocolData.fromJson(
                "{\"id\":\"R1\",\"property\":{\"id\":\"P1\",\"title\":\"Harbour View 3B\"}}", ProtocolData.RentList.class);
        FragmentRenewRentalBinding renew = open(home, RenewRentalFragment.newInstance(rent),
                FragmentRenewRentalBinding.class);
        shown(renew.jobId, renew.editTextMessage, renew.buttonInvite);
        assertEquals("Harbour View 3B", renew.jobId.getText().toString());
    }

    /** Pushes the screen over the current one, as the host does, and gives its binding. */
    private <B extends ViewDataBinding> B open(LockSmartActivity home, AppBaseFragment fragment, Class<B> type) {
        // The fragment is pushed and awaited by its own class, so its view exists before the
        // binding is read.
        home.addFragment(fragment);
        awaitTop(home, fragment.getClass());
        return bound(fragment, type);
    }

    private static <B extends ViewDataBinding> B bound(Fragment fragment, Class<B> type) {
        // getBinding returns the binding tied to the root view. The type check also fails on null,
        // with the actual binding in the message.
        ViewDataBinding binding = DataBindingUtil.getBinding(fragment.requireView());
        assertTrue(fragment + " bound as " + binding, type.isInstance(binding));
        return type.cast(binding);
    }

    private static <F extends Fragment> F child(Fragment parent, Class<F> type) {
        // Only the parent's child fragment manager is searched, and the first match of the type
        // wins.
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + parent);
    }

    private static void shown(View... views) {
        for (View view : views) {
            // isShown requires the view and all its ancestors to be visible and attached to a
            // window.
            assertTrue("not shown: " + view, view.isShown());
        }
    }
}
