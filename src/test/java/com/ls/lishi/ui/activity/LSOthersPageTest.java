/*
 * Robolectric tests for the others page check the list rows loaded from the test server, the links
 * opened by taps inside those rows, and actions that need login, followed by the no-network empty
 * view, its retry button, and a pull that reloads the list. Flow.filled waits until the list holds
 * rows, Flow.row gives the row view at a position, and Flow.tap returns the URL or class name that
 * a tap opened. Expected URLs are built on the test server's base URL captured in setUp.
 */
package com.ls.lishi.ui.activity;

import static com.ls.lishi.testhost.Flow.filled;
import static com.ls.lishi.testhost.Flow.row;
import static com.ls.lishi.testhost.Flow.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ls.lishi.R;
import com.ls.lishi.business.adapter.OthersPageAdapter;
import com.ls.lishi.business.http.bean.ShareBean;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.testhost.Flow;
import com.ls.lishi.ui.views.refresh.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LSOthersPageTest {

    private String base;

    @Before
    public void setUp() {
        AppHost.prepare();
        // Read after prepare, because the expected URLs depend on the running test server.
        base = ShopServer.baseUrl();
    }

    @Test
    public void rowsLoadAndInvestActionsAskLoginOrShowTheirText() {
        LSOthersPage page = Robolectric.setupActivity(LSOthersPage.class);
        ListView list = filled((ListView) page.findViewById(R.id.others_list_view));
        // carousel, action row, the two goods rows, then the history row
        assertEquals("01223", Flow.types(list.getAdapter()));
        // Follows the carousel row's nested layout down to its first item view, which opens the
        // guide.
        assertEquals(base + "/invest/guide", tap(((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getChildAt(0)));
        View goods = row(list, 3);
        // The first goods row is expected to show issue 13, and its image opens that goods page.
        assertEquals("13期", ((TextView) goods.findViewById(R.id.others_goods_time)).getText().toString());
        assertEquals(base + "/invest/goods/13", tap(goods.findViewById(R.id.others_goods_imgview)));
        View history = row(list, 4);
        assertEquals(base + "/invest/history", tap(history.findViewById(R.id.others_googs_history_more)));
        // The history row's list wraps its items in one child group; it holds two items, and the
        // second opens goods 11.
        ViewGroup items = (ViewGroup) ((ViewGroup) history.findViewById(R.id.others_googs_history_list)).getChildAt(0);
        assertEquals(2, items.getChildCount());
        assertEquals(base + "/invest/goods/11", tap(items.getChildAt(1)));

        View actions = row(list, 1);
        assertEquals(base + "/invest/guide", tap(actions.findViewById(R.id.others_action1)));
        assertEquals(base + "/invest/goods", tap(actions.findViewById(R.id.others_action4)));
        // Logged out, actions 2 and 3 open the login page, while actions 1 and 4 open their URLs
        // either way.
        assertEquals(LSLoginPage.class.getName(), tap(actions.findViewById(R.id.others_action2)));
        assertEquals(LSLoginPage.class.getName(), tap(actions.findViewById(R.id.others_action3)));
        Flow.logIn();
        // Once logged in, action 2 opens the apply page, while action 3 only shows a toast, so it
        // is clicked directly instead of through tap.
        assertEquals(base + "/invest/apply/1", tap(actions.findViewById(R.id.others_action2)));
        actions.findViewById(R.id.others_action3).performClick();
        assertEquals("合伙人名额已满", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkTheEmptyViewRetriesAndAPullReloads() {
        // Network is turned off before setup, so the first load fails and the empty view shows.
        Flow.network(false);
        LSOthersPage page = Robolectric.setupActivity(LSOthersPage.class);
        View empty = page.findViewById(R.id.otherspage_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());

        Flow.network(true);
        // With the network back, the retry button reloads and fills the list, and the empty view
        // hides again.
        page.findViewById(R.id.tv_refresh_btn).performClick();
        ListView list = filled((ListView) page.findViewById(R.id.others_list_view));
        assertEquals(View.GONE, empty.getVisibility());
        // emptied by hand, the list fills again from the pull's reload
        ((OthersPageAdapter) list.getAdapter()).setShareData(new ShareBean());
        PullToRefreshView pull = page.findViewById(R.id.otherpage_pull_to_refresh_view);
        // The pull starts a reload that brings the count back to all 5 rows.
        Flow.pull(pull);
        assertEquals(5, filled(list).getAdapter().getCount());
        // Half a second of looper time lets the pull view settle back to offset 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, pull.getPullOffsetY());
    }
}
