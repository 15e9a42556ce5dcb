package com.minetra.locksmart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.minetra.locksmart.activity.LockSmartActivity;
import com.minetra.locksmart.activity.SplashActivity;
import com.minetra.locksmart.customViews.FormInput;
import com.minetra.locksmart.fragments.SignInFragment;
import com.minetra.locksmart.stubs.AndroidHost;
import com.minetra.locksmart.stubs.device.StubLock;
import com.minetra.locksmart.stubs.server.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host would: the stand-in server started and the setting pointing at it before
 * the application starts, the device's providers and Bluetooth in place, and the launcher activity
 * started from the manifest. Helpers wait for the app's background work and drive its views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    protected Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AndroidHost.startServer(new File("stubs/host/seed.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void bootDevice() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AndroidHost.boot();
    }

    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void removeLocks() {
        StubLock.uninstallAll();
        // the test's app process ends: its screens go with it, so none is laid out in the next test
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException | AssertionError alreadyGone) {
                // finished or destroyed by the app itself
            }
        }
        AndroidHost.shutdown();
    }

    /** Starts the MAIN/LAUNCHER activity as Android does, from the manifest. */
    protected Activity launch() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(launch);
    }

    /** Starts the activity an intent names (e.g. the next one the app started). */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A start(Intent intent) throws Exception {
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** From the launcher, through the sign-in screen, to the signed-in host (LockSmartActivity). */
    protected LockSmartActivity signIn(String email, String password) throws Exception {
        SplashActivity splash = (SplashActivity) launch();
        while (shadowOf(splash).getNextStartedActivity() != null) {
            // activities started before this launch (e.g. by a link) are not the sign-in's
        }
        click(splash.findViewById(R.id.button_sign_in));
        awaitTop(splash, SignInFragment.class);
        View form = top(splash).requireView();
        ((FormInput) form.findViewById(R.id.formInput_email)).setText(email);
        ((FormInput) form.findViewById(R.id.formInput_password)).setText(password);
        click(form.findViewById(R.id.button_sign_in));
        return awaitNext(splash);
    }

    /** The activity as Android recreates it on a configuration change (e.g. the phone turned). */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A recreate(A activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                controller.recreate();
                idle();
                return (A) controller.get();
            }
        }
        throw new AssertionError("not started here: " + activity);
    }

    /** Waits for the given activity to start its next screen, then starts that one. */
    protected <A extends Activity> A awaitNext(Activity from) throws Exception {
        await("next screen", () -> nextOwn(from) != null);
        return next(from);
    }

    /** The activity the given one started last; fails when it started none. */
    protected <A extends Activity> A next(Activity from) throws Exception {
        assertTrue("no activity started by " + from, nextOwn(from) != null);
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** The next activity started in this app; requests to other apps (e.g. a permission dialog) are passed over. */
    protected Intent nextOwn(Activity from) {
        Intent intent;
        while ((intent = shadowOf(from).peekNextStartedActivity()) != null && intent.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** Runs what is due on the main looper and hands started service intents to their services. */
    protected void idle() {
        shadowOf(getMainLooper()).idle();
        AndroidHost.deliverStartedServices();
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper (and the clock) until the condition holds: network calls run on other threads. */
    protected void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            AndroidHost.deliverStartedServices();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** The visible fragment on top of the activity's container. */
    protected Fragment top(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    protected void awaitTop(FragmentActivity activity, Class<? extends Fragment> type) {
        await(type.getSimpleName() + " on top", () -> type.isInstance(top(activity)));
    }

    protected void awaitToast(String text) {
        await("toast \"" + text + "\"", () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** A user's tap: more than half a second after the last, as the app drops a tap that comes sooner (a double tap). */
    protected void click(View view) {
        shadowOf(getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertTrue("not clickable: " + view, view.performClick());
        idle();
    }

    /** The first visible view showing exactly this text, under the root. */
    protected static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
