/*
 * Drives each account job end to end, starting the app from its launcher or from a link resolved
 * through the manifest, and checks the result both on screen and on the server. Screens are driven
 * by taps and typing through the base class's click, fill and await helpers. The server is also
 * called directly through api(), which skips the app to set up data (users, invites, shares) or to
 * prove what the app did (a token is live, a password changed, a lock was shared). Shared
 * preferences are read after each flow, because the app keeps login state, the token and pending
 * link tokens there.
 */
package com.minetra.locksmart;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.minetra.locksmart.activity.LockSmartActivity;
import com.minetra.locksmart.activity.SplashActivity;
import com.minetra.locksmart.activity.TemporaryLockActivity;
import com.minetra.locksmart.activity.UrlActivity;
import com.minetra.locksmart.customViews.FormInput;
import com.minetra.locksmart.fragments.AccountSettingsFragment;
import com.minetra.locksmart.fragments.ChangePasswordFragment;
import com.minetra.locksmart.fragments.CreateAccountFragment;
import com.minetra.locksmart.fragments.FirstNewFragment;
import com.minetra.locksmart.fragments.ForgotPasswordFragment;
import com.minetra.locksmart.fragments.HelpFragment;
import com.minetra.locksmart.fragments.LockListFragment;
import com.minetra.locksmart.fragments.LogFragment;
import com.minetra.locksmart.fragments.OptionFragment;
import com.minetra.locksmart.fragments.SignInFragment;
import com.minetra.locksmart.stubs.server.Backend;
import com.minetra.locksmart.util.MySharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs, each from the app's start against the stand-in server: sign-in (e-mail and
 * Facebook), sign-up from an invite link, password reset, options and sign-out, account details and
 * password, and the invite/property/access links.
 */
public class AccountJobsTest extends AppTestBase {

    // ---------------------------------------------------------------- signing in and up

    @Test
    public void signInChecksTheFormThenLogsInAndShowsTheServersError() throws Exception {
        // launch() starts whatever the manifest marks MAIN/LAUNCHER; the cast holds only while
        // that activity is SplashActivity.
        SplashActivity splash = (SplashActivity) launch();
        click(splash.findViewById(R.id.button_sign_in));
        awaitTop(splash, SignInFragment.class);
        View form = top(splash).requireView();

        // The client-side checks run in this order (missing e-mail, bad e-mail, missing password,
        // bad password), and each one toasts at once on the tap. That is why assertToast is used
        // here and not awaitToast, which waits for replies from network threads.
        fill(form, R.id.formInput_email, "");
        click(form.findViewById(R.id.button_sign_in));
        assertToast(R.string.missingEmail);
        fill(form, R.id.formInput_email, "tenant.example.com");
        click(form.findViewById(R.id.button_sign_in));
        assertToast(R.string.invalidEmail);
        // The padded address passes the check, and the stored e-mail later has no spaces, so the
        // app trims it before it checks and sends it.
        fill(form, R.id.formInput_email, " tenant@example.com ");
        click(form.findViewById(R.id.button_sign_in));
        assertToast(R.string.missingPassword);
        fill(form, R.id.formInput_password, "abc");
        click(form.findViewById(R.id.button_sign_in));
        assertToast(R.string.invalidPassword);

        // The same form view is reused because a rejected sign-in leaves SignInFragment on top.
        fill(form, R.id.formInput_password, "wrong-password");
        click(form.findViewById(R.id.button_sign_in));
        // The server's rejection comes back on another thread, so the toast has to be awaited.
        awaitToast(context.getString(R.string.errorCode1003));
        assertFalse(MySharedPreferences.getInstance(context).isLogin());
        assertTrue(top(splash) instanceof SignInFragment);

        fill(form, R.id.formInput_password, "tenant1");
        click(form.findViewById(R.id.button_sign_in));
        LockSmartActivity home = awaitNext(splash);
        assertTrue(top(home) instanceof FirstNewFragment);
        assertEquals("tenant@example.com", MySharedPreferences.getInstance(context).getLoginInfo().getEmail());
        // A 200 from an authenticated call with the saved token proves the app stored a live
        // server session. The sign-out test makes the matching check, where the same call gets
        // 403.
        api(200, "users/update.json", "token", MySharedPreferences.getInstance(context).getToken());
    }

    @Test
    public void facebookSignInHandsOverToTheSdkAndItsResultSignsIn() throws Exception {
        SplashActivity splash = (SplashActivity) launch();
        click(splash.findViewById(R.id.button_facebook_sign_in));

        // startActivityForResult is recorded in both of the shadow's queues. The plain entry is
        // popped next so that awaitNext later finds the app's own next screen and not the SDK's
        // activity, which has a component and so is not skipped by nextOwn.
        ShadowActivity.IntentForResult login = shadowOf(splash).getNextStartedActivityForResult();
        assertNotNull("the SDK's login activity was not started", login);
        shadowOf(splash).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());

        // Facebook's part: its login activity returns the result its LoginFragment gives back.
        Parcelable request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-test-token", FacebookSdk.getApplicationId(), "10001",
                Arrays.asList("public_profile", "email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                null, null, null);
        // LoginClient.Result's factory is not public, so reflection is used to build the same
        // parcel the SDK's LoginFragment would return.
        Class<?> resultClass = Class.forName("com.facebook.login.LoginClient$Result");
        Method tokenResult = resultClass.getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token));
        // Delivers RESULT_OK to the splash's onActivityResult, which hands it to the SDK callback
        // and so into the app's own sign-in.
        shadowOf(splash).receiveResult(login.intent, Activity.RESULT_OK, data);

        LockSmartActivity home = awaitNext(splash);
        assertTrue(top(home) instanceof FirstNewFragment);
        assertEquals("fb.user@example.com", MySharedPreferences.getInstance(context).getLoginInfo().getEmail());
        api(200, "users/update.json", "token", MySharedPreferences.getInstance(context).getToken());
    }

    @Test
    public void createAccountFromAnInviteLinkSignsUpAndAcceptsTheInvite() throws Exception {
        // The invite's names and mobile number are set on the server. The form fields asserted
        // below must be prefilled from the invite the link carries.
        JsonObject invite = invite("Nina", "New", "+15550199");
        SplashActivity splash = openLink(invite.get("invite_url").getAsString());

        click(splash.findViewById(R.id.button_create_account));
        awaitTop(splash, CreateAccountFragment.class);
        View form = top(splash).requireView();
        assertEquals("Nina", text(form, R.id.formInput_first_name));
        assertEquals("New", text(form, R.id.formInput_last_name));
        assertEquals("+15550199", text(form, R.id.formInput_mobile));
        fill(form, R.id.formInput_email, "nina@example.com");
        fill(form, R.id.formInput_confirmEmail, "nina@example.com");
        fill(form, R.id.formInput_password, "nina-pass");
        // The trailing space in the confirmation is accepted, and the later login with the
        // unpadded password succeeds, so the saved password is the unpadded one.
        fill(form, R.id.formInput_confirmPassword, "nina-pass ");
        click(form.findViewById(R.id.button_create_account));

        LockSmartActivity home = awaitNext(splash);
        assertTrue(top(home) instanceof FirstNewFragment);
        JsonObject user = api(200, "users/login.json", "email", "nina@example.com", "password", "nina-pass")
                .getAsJsonObject("user");
        assertEquals("Nina", user.get("first").getAsString());
        // Sign-up alone is not enough: the pending invite must also be accepted, which this checks
        // through the server's shared_locks for the user.
        awaitSharedLock(home, "A1B2C3D4E5F8");
    }

    @Test
    public void forgotPasswordAsksTheServerForAReset() throws Exception {
        SplashActivity splash = (SplashActivity) launch();
        click(splash.findViewById(R.id.button_sign_in));
        awaitTop(splash, SignInFragment.class);
        click(top(splash).requireView().findViewById(R.id.textView_forgot));
        awaitTop(splash, ForgotPasswordFragment.class);
        View form = top(splash).requireView();

        // An unknown address brings back the server's errorCode1010 toast and leaves the reset
        // screen open. A known one returns to sign-in.
        fill(form, R.id.formInput_email, "nobody@example.com");
        click(form.findViewById(R.id.button_reset));
        awaitToast(context.getString(R.string.errorCode1010));
        assertTrue(top(splash) instanceof ForgotPasswordFragment);

        fill(form, R.id.formInput_email, "tenant@example.com");
        click(form.findViewById(R.id.button_reset));
        awaitTop(splash, SignInFragment.class);
    }

    // ---------------------------------------------------------------- signed in

    @Test
    public void optionsOpenTheirScreensAndSignOutEndsTheSession() throws Exception {
        LockSmartActivity home = signIn("tenant@example.com", "tenant1");
        // The token is kept before sign-out, so that afterwards the server can be asked whether
        // that session still works.
        String token = MySharedPreferences.getInstance(context).getToken();
        openOptions(home);

        // Seven taps on the title open LogFragment. Each click idles 600 ms first, so no tap is
        // dropped as a double tap.
        for (int i = 0; i < 7; i++) {
            click(bar(home, R.id.action_title));
        }
        awaitTop(home, LogFragment.class);
        click(bar(home, R.id.action_back));
        awaitTop(home, OptionFragment.class);

        click(top(home).requireView().findViewById(R.id.button_account_settings));
        awaitTop(home, AccountSettingsFragment.class);
        click(bar(home, R.id.action_back));
        awaitTop(home, OptionFragment.class);

        click(top(home).requireView().findViewById(R.id.button_help));
        awaitTop(home, HelpFragment.class);
        click(bar(home, R.id.action_back));
        awaitTop(home, OptionFragment.class);

        click(top(home).requireView().findViewById(R.id.button_sign_out));
        SplashActivity splash = awaitNext(home);
        assertFalse(MySharedPreferences.getInstance(context).isLogin());
        assertTrue(splash.findViewById(R.id.button_sign_in).isShown());
        // 403 for the old token shows that sign-out also ended the session on the server, not only
        // the local login flag.
        api(403, "users/update.json", "token", token);
    }

    @Test
    public void accountDetailsAndPasswordAreSavedAndA403LogsOut() throws Exception {
        // The user is created directly on the server, so this test edits its own account and
        // leaves the shared seed users as they were.
        api(200, "users/new.json", "email", "edit@example.com", "password", "edit-pass", "first", "Ed",
                "last", "Itor", "mobile", "+15550150", "opt_out", "false");
        LockSmartActivity home = signIn("edit@example.com", "edit-pass");
        openOptions(home);
        click(top(home).requireView().findViewById(R.id.button_account_settings));
        awaitTop(home, AccountSettingsFragment.class);

        // Details are saved on the way back.
        fill(top(home).requireView(), R.id.formInput_first_name, "Edna");
        // Leaving the settings screen is what saves the details. The new name must show both in
        // preferences and in the server's login reply.
        click(bar(home, R.id.action_back));
        awaitTop(home, OptionFragment.class);
        assertEquals("Edna", MySharedPreferences.getInstance(context).getLoginInfo().getFirst());
        assertEquals("Edna", api(200, "users/login.json", "email", "edit@example.com", "password", "edit-pass")
                .getAsJsonObject("user").get("first").getAsString());

        // The password.
        click(top(home).requireView().findViewById(R.id.button_account_settings));
        awaitTop(home, AccountSettingsFragment.class);
        click(top(home).requireView().findViewById(R.id.button_change_password));
        awaitTop(home, ChangePasswordFragment.class);
        View form = top(home).requireView();
        fill(form, R.id.formInput_password_current, "edit-pass");
        fill(form, R.id.formInput_password_new, "new-pass");
        fill(form, R.id.formInput_password_confirm, "new-pass");
        // The action bar's right button submits the password change. Afterwards the old password
        // gets 418 and the new one 200 from the server.
        click(bar(home, R.id.action_right));
        awaitTop(home, AccountSettingsFragment.class);
        api(418, "users/login.json", "email", "edit@example.com", "password", "edit-pass");
        api(200, "users/login.json", "email", "edit@example.com", "password", "new-pass");

        // The session ends on the server: the next save gets 403 and the user is logged out.
        api(200, "users/logout.json", "token", MySharedPreferences.getInstance(context).getToken());
        fill(top(home).requireView(), R.id.formInput_last_name, "Later");
        click(bar(home, R.id.action_back));
        SplashActivity splash = awaitNext(home);
        assertFalse(MySharedPreferences.getInstance(context).isLogin());
        assertNotNull(splash);
    }

    // ---------------------------------------------------------------- links

    @Test
    public void inviteLinkIsAcceptedAfterSignIn() throws Exception {
        JsonObject invite = invite("Tom", "Tenant", "+15550101");
        SplashActivity splash = openLink(invite.get("invite_url").getAsString());
        // The invite token is stored from the link before any sign-in, so it survives until a user
        // exists to accept it.
        assertEquals(invite.get("invite_token").getAsString(), MySharedPreferences.getInstance(context).getInviteToken());

        LockSmartActivity home = signInOn(splash, "tenant@example.com", "tenant1");
        awaitSharedLock(home, "A1B2C3D4E5F8");
        // Once the invite is accepted, the pending token is reset to an empty string.
        assertEquals("", MySharedPreferences.getInstance(context).getInviteToken());
    }

    @Test
    public void propertyLinkIsAcceptedByTheLockList() throws Exception {
        // A tenant shares a property through the server, and the tradesperson then opens the
        // resulting link in the app.
        String tenant = api(200, "users/login.json", "email", "tenant@example.com", "password", "tenant1")
                .get("token").getAsString();
        JsonObject share = api(200, "sharePropertyByTenant.json", "token", tenant, "propertyId", "P1",
                "first_name", "Tina", "last_name", "Trade", "mobile_number", "+15550102", "access_type", "always");
        SplashActivity splash = openLink(share.get("invite_url").getAsString());
        assertEquals(share.get("invite_token").getAsString(), MySharedPreferences.getInstance(context).getPropertyAcceptToken());

        LockSmartActivity home = signInOn(splash, "trade@example.com", "trade1");
        // Acceptance of a property share happens in the lock list, so the locks card must be
        // opened before the share can show up.
        click(top(home).requireView().findViewById(R.id.cv_locks));
        // The lock list opens (with no locks yet it may push the add-lock screen over itself) and accepts the share.
        await("lock list", () -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LockListFragment));
        awaitSharedLock(home, "A1B2C3D4E5F8");
        await("property token cleared", () -> MySharedPreferences.getInstance(context).getPropertyAcceptToken().isEmpty());
    }

    @Test
    public void accessLinkOpensTheTemporaryLockScreen() throws Exception {
        // The custom-scheme link is forwarded by UrlActivity to the splash, which starts
        // TemporaryLockActivity with the path as its code extra. No access token is stored in
        // preferences.
        SplashActivity splash = openLink("locksmart://access/one-time-code");

        Intent temporary = shadowOf(splash).getNextStartedActivity();
        assertEquals(TemporaryLockActivity.class.getName(), temporary.getComponent().getClassName());
        assertEquals("one-time-code", temporary.getStringExtra("code"));
        assertTrue(TextUtils.isEmpty(MySharedPreferences.getInstance(context).getAccessToken()));
    }

    // ---------------------------------------------------------------- helpers

    /** A link opened from outside: resolved through the manifest's filter to UrlActivity, which goes on to the splash. */
    private SplashActivity openLink(String url) throws Exception {
        // The BROWSABLE category makes the resolution the same one a browser's link would get, so
        // the manifest's intent filter itself is what gets tested.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = context.getPackageManager().resolveActivity(view, 0);
        assertNotNull("no activity for " + url, handler);
        assertEquals(UrlActivity.class.getName(), handler.activityInfo.name);
        // Making the intent explicit lets start() load the activity class from its component.
        view.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        UrlActivity activity = start(view);
        // UrlActivity only forwards the link, so it must already be finishing, having started the
        // splash.
        assertTrue(activity.isFinishing());
        return next(activity);
    }

    /** A landlord's invite to the door lock A1B2C3D4E5F8, made on the server. */
    private JsonObject invite(String first, String last, String mobile) {
        // The invite is made by the landlord's session on the server, for the serial that
        // awaitSharedLock later looks for.
        String landlord = api(200, "users/login.json", "email", "landlord@example.com", "password", "landlord1")
                .get("token").getAsString();
        return api(200, "share/invite.json", "token", landlord, "serial", "A1B2C3D4E5F8", "access_type", "always",
                "first_name", first, "last_name", last, "mobile_number", mobile);
    }

    /**
     * Unlike the base class's signIn, this reuses a splash that a link already started, so the
     * link's pending token carries into the sign-in. It also types through fill rather than
     * FormInput.setText.
     */
    private LockSmartActivity signInOn(SplashActivity splash, String email, String password) throws Exception {
        click(splash.findViewById(R.id.button_sign_in));
        awaitTop(splash, SignInFragment.class);
        View form = top(splash).requireView();
        fill(form, R.id.formInput_email, email);
        fill(form, R.id.formInput_password, password);
        click(form.findViewById(R.id.button_sign_in));
        return awaitNext(splash);
    }

    private void awaitSharedLock(Activity activity, String serial) {
        // The token is read once, after sign-in, and every poll asks the server with it.
        String token = MySharedPreferences.getInstance(context).getToken();
        await(serial + " shared with the user", () -> {
            // Idling inside the poll lets the app's queued main-thread work run, because
            // acceptance may need several hops between threads.
            idle();
            // A text match on the serialised shared_locks array is enough, since only the presence
            // of the serial matters.
            return api(200, "locks/get.json", "token", token).getAsJsonArray("shared_locks").toString()
                    .contains(serial);
        });
    }

    private void openOptions(LockSmartActivity home) {
        awaitTop(home, FirstNewFragment.class);
        click(bar(home, R.id.action_option));
        awaitTop(home, OptionFragment.class);
    }

    private static View bar(FragmentActivity activity, int id) {
        // The action bar uses a custom view, so its buttons are found inside it. The cast requires
        // the activity to be an AppCompatActivity.
        View view = ((androidx.appcompat.app.AppCompatActivity) activity).getSupportActionBar().getCustomView().findViewById(id);
        assertNotNull("no action bar view " + id, view);
        return view;
    }

    /** Types into the field's text box, as the user would (FormInput.setText would reset its change baseline). */
    private static void fill(View form, int id, String text) {
        ((EditText) form.findViewById(id).findViewWithTag("form_input_edittext")).setText(text);
    }

    private static String text(View form, int id) {
        // FormInput.getText gives the field's value, including text the screen prefilled.
        return ((FormInput) form.findViewById(id)).getText();
    }

    private void assertToast(int message) {
        // String.valueOf turns a missing toast into "null", so the assertion fails with a readable
        // message instead of a NullPointerException.
        assertEquals(context.getString(message), String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * fields must come as name/value pairs: an odd count throws on the missing value, and a
     * repeated name keeps its last value.
     */
    private static JsonObject api(int status, String endpoint, String... fields) {
        Map<String, String> form = new HashMap<>();
        // The apikey field is added to every request, the same way the app's own requests carry
        // it.
        form.put("apikey", "locksmart-dev-key");
        for (int i = 0; i < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        // The backend is called in-process, with no HTTP, and the null third argument is passed as
        // it stands.
        Backend.Reply reply = server.backend().call(endpoint, form, null);
        // The reply body is put in the failure message, so an unexpected status shows the server's
        // reason.
        assertEquals(endpoint + ": " + reply.body, status, reply.status);
        return reply.body;
    }
}
