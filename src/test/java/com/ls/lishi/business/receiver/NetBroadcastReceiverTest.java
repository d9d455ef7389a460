/*
 * Checks how a connectivity broadcast becomes a NetWorkChangedEvent and how LSHomePage reacts to
 * it. The test instance registers on the default EventBus and records each event's status in
 * posted, in order. Broadcasts are sent through the application, and the main looper's virtual
 * clock is advanced to reach the event's delay. The repeat window is measured on the wall clock,
 * hence the real sleeps in the second test. A visible page that shows its empty view reloads on
 * the event; a paused page reloads when it resumes.
 */
package com.ls.lishi.business.receiver;

import static com.ls.lishi.testhost.Flow.filled;
import static com.ls.lishi.testhost.Flow.network;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ls.lishi.R;
import com.ls.lishi.business.event.NetWorkChangedEvent;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.ui.activity.LSHomePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class NetBroadcastReceiverTest {

    /**
     * Statuses of posted events in arrival order; JUnit builds a new instance for each test, so
     * every test starts with an empty list.
     */
    private final List<Integer> posted = new ArrayList<>();

    @Before
    public void setUp() {
        AppHost.prepare();
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this on the posting thread for each NetWorkChangedEvent while the instance is
     * registered.
     */
    public void onEvent(NetWorkChangedEvent event) {
        posted.add(event.status);
    }

    private static void connectivityChanged() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static void waitMillis(long millis) {
        // Advances the main looper's virtual clock by millis and runs every task falling due,
        // without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aConnectivityChangePostsTheEventAfterItsDelayAndThePageShowingItsEmptyViewReloads() {
        network(false);
        ActivityController<LSHomePage> controller = Robolectric.buildActivity(LSHomePage.class).setup();
        View empty = controller.get().findViewById(R.id.homepage_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        network(true);
        connectivityChanged();
        // The event is due 800 ms after the broadcast: at 799 ms nothing has been posted, and one
        // more millisecond posts it.
        waitMillis(799);
        assertEquals(0, posted.size());
        waitMillis(1);
        assertEquals(1, posted.size());
        // The page that showed its empty view reloads on the event: six items fill the list and
        // the empty view hides.
        assertEquals(6, filled((ListView) controller.get().findViewById(R.id.homepage_list_view)).getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aPausedPageReloadsOnResumeARepeatWithin300MsIsDroppedAndNoNetworkPostsNothing()
            throws InterruptedException {
        network(false);
        ActivityController<LSHomePage> controller = Robolectric.buildActivity(LSHomePage.class).setup().pause();
        network(true);
        connectivityChanged();
        // Two broadcasts come back to back. The second falls within 300 ms of the first and is
        // dropped, so one event is posted, with status 2.
        connectivityChanged();
        waitMillis(800);
        // the host's networks: mobile connected, Wi-Fi not
        assertEquals(Arrays.asList(2), posted);
        // Resuming the paused page runs the reload it missed while paused.
        controller.resume();
        assertEquals(6, filled((ListView) controller.get().findViewById(R.id.homepage_list_view)).getAdapter().getCount());
        assertEquals(View.GONE, controller.get().findViewById(R.id.homepage_empty_view).getVisibility());

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no networks left, the next broadcast posts nothing, so posted keeps its single
        // entry.
        shadowOf(manager).clearAllNetworks();
        // past the repeat window (wall clock)
        Thread.sleep(300);
        connectivityChanged();
        waitMillis(800);
        assertEquals(1, posted.size());

        // Wi-Fi connected beside idle mobile data is Wi-Fi
        shadowOf(manager).addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(manager).addNetwork(ShadowNetwork.newInstance(2), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.IDLE, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        Thread.sleep(300);
        connectivityChanged();
        waitMillis(800);
        // Status 4 is posted when Wi-Fi is connected beside idle mobile data.
        assertEquals(Arrays.asList(2, 4), posted);
    }
}
