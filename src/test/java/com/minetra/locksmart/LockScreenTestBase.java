package com.minetra.locksmart;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minetra.locksmart.activity.LockSmartActivity;
import com.minetra.locksmart.fragments.LockListFragment;
import com.minetra.locksmart.fragments.LockTabBarControllerFragment;
import com.minetra.locksmart.service.LockService;
import com.minetra.locksmart.stubs.AndroidHost;
import com.minetra.locksmart.stubs.server.StubServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** The lock screen tests' start and steps: a fresh server, the lock opened from the lock list, a tab tapped. */
public abstract class LockScreenTestBase extends AppTestBase {

    /** Each test starts from a fresh server state (same address the app was pointed at). */
    @Before
    public void freshState() throws Exception {
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        server = StubServer.start(new File("stubs/host/seed.json"), port);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AndroidHost.makeBindable(LockService.class);
    }

    /** From the home screen's lock card, the lock list, then the row showing the lock's name. */
    LockTabBarControllerFragment openLock(LockSmartActivity home, String name) {
        click(top(home).requireView().findViewById(R.id.cv_locks));
        awaitTop(home, LockListFragment.class);
        RecyclerView list = top(home).requireView().findViewById(R.id.listView);
        await("lock " + name + " listed", () -> row(list, R.id.textView_device_name, name) != null);
        click(row(list, R.id.textView_device_name, name).findViewById(R.id.rl_lock_detail));
        awaitTop(home, LockTabBarControllerFragment.class);
        return (LockTabBarControllerFragment) top(home);
    }

    void tapTab(LockTabBarControllerFragment screen, int id) {
        click(screen.requireView().findViewById(id));
    }

    /** The list row whose labelId view shows the text, once the list is laid out. */
    static View row(RecyclerView list, int labelId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(labelId);
            if (label != null && text.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
