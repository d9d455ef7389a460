/*
 * Drives LSHomePage against ShopServer and covers several paths. The first is the list's rows by
 * view type and the link each part of a row opens. The second is the floating button that
 * HomePageFloatEvent shows and hides. The third is the search bar's buttons, with and without a
 * login and the camera permission. The last is the no-network path, with its retry button and a
 * pull to refresh. Rows below the first are built with Flow.row, which asks the adapter for a
 * fresh view laid out 720 pixels wide, so they can be tapped whatever the list has laid out. A
 * LoginEvent posted before pause and resume makes the page reload, as on a return from login.
 */
package com.ls.lishi.ui.activity;

import static com.ls.lishi.testhost.Flow.await;
import static com.ls.lishi.testhost.Flow.filled;
import static com.ls.lishi.testhost.Flow.row;
import static com.ls.lishi.testhost.Flow.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.ls.lishi.R;
import com.ls.lishi.business.event.HomePageFloatEvent;
import com.ls.lishi.business.event.LoginEvent;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.testhost.Flow;
import com.ls.lishi.ui.views.refresh.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.greenrobot.event.EventBus;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LSHomePageTest {

    private String base;

    @Before
    public void setUp() {
        AppHost.prepare();
        base = ShopServer.baseUrl();
    }

    /**
     * Clicks the grid cell at position inside the row, passing position as the id too. It answers
     * what the click opened, as Flow.opened does.
     */
    private static String tapItem(View row, int id, int position) {
        GridView grid = row.findViewById(id);
        grid.performItemClick(grid.getChildAt(position), position, position);
        return Flow.opened();
    }

    @Test
    public void homeLoadsItsRowsFromTheShopAndEachItemForwards() {
        LSHomePage page = Robolectric.setupActivity(LSHomePage.class);
        // filled waits until the adapter has rows. The type string then holds one digit per row;
        // there are six rows here, the count the network test also expects.
        ListView list = filled((ListView) page.findViewById(R.id.homepage_list_view));
        // carousel, news ticker, category grid, jump module, then the two goods blocks
        assertEquals("013244", Flow.types(list.getAdapter()));

        // The carousel is the first child of the list's first laid-out row, and its first page
        // opens goods 1.
        ViewGroup carousel = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        assertEquals(base + "/goods/1", tap(carousel.getChildAt(0)));
        // Built with Flow.row rather than read from the list's children, so the row exists and is
        // laid out whichever rows the list has shown.
        View news = row(list, 1);
        assertEquals(base + "/news", tap(news.findViewById(R.id.home_ad_business_info)));
        // The ticker's current view is the entry the TextSwitcher shows now, here the first news
        // item.
        assertEquals(base + "/news/1", tap(((TextSwitcher) news.findViewById(R.id.home_ad_autoscrollview)).getCurrentView()));
        assertEquals(base + "/cate/2", tapItem(row(list, 2), R.id.home_category_gridview, 1));
        View jump = row(list, 3);
        assertEquals(base + "/shop/scan", tap(jump.findViewById(R.id.home_modle_freego)));
        assertEquals(base + "/shop/nearby", tap(jump.findViewById(R.id.home_modle_tiyandian)));
        // Row 5 is the second goods block: its title shows the category name and opens that
        // category. Row 4's grid opens its second goods item.
        TextView block = row(list, 5).findViewById(R.id.item_goodslist_name);
        assertEquals("粮油米面", block.getText().toString());
        assertEquals(base + "/cate/3", tap(block));
        assertEquals(base + "/goods/2", tapItem(row(list, 4), R.id.item_gridview, 1));

        // A float event with a url shows the floating button with that text and link, and the same
        // event with a null url hides it. The main looper is drained after each post, before the
        // views are read.
        EventBus.getDefault().post(new HomePageFloatEvent("签到", base + "/sign"));
        shadowOf(Looper.getMainLooper()).idle();
        View floating = page.findViewById(R.id.home_page_float_layout);
        assertEquals("签到", ((TextView) page.findViewById(R.id.home_page_float_text)).getText().toString());
        assertEquals(base + "/sign", tap(floating));
        EventBus.getDefault().post(new HomePageFloatEvent("签到", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, floating.getVisibility());
    }

    @Test
    public void searchBarButtonsForwardAndAskLoginOrCameraFirst() {
        // MainActivity is built through a controller so the login reload can be brought about with
        // pause and resume. The home page is the tab activity tagged 首页.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        LSHomePage page = (LSHomePage) main.getLocalActivityManager().getActivity("首页");
        filled((ListView) page.findViewById(R.id.homepage_list_view));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertEquals(base + "/search", tap(page.findViewById(R.id.home_search_jump_search)));
        assertEquals(LSLoginPage.class.getName(), tap(page.findViewById(R.id.home_searchbar_message)));

        page.findViewById(R.id.home_searchbar_scan).performClick();
        // Without the camera permission, scan asks for it with request code 100 instead of opening
        // the scan page. The request is recorded on MainActivity, the tab page's parent, and the
        // result is handed back there.
        assertEquals(100, shadowOf((Activity) main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The granted result opens the scan page, and from then on a tap opens it directly.
        assertEquals(LSScanPage.class.getName(), Flow.opened());
        assertEquals(LSScanPage.class.getName(), tap(page.findViewById(R.id.home_searchbar_scan)));

        // a login reloads the page on its return: the badge shows the user's notices
        Flow.logIn();
        EventBus.getDefault().post(new LoginEvent(1000));
        controller.pause().resume();
        // Flow.await polls up to 250 turns for the badge to read 2, the notice count the server
        // gives a new user.
        assertEquals("2", await((TextView) page.findViewById(R.id.home_searchbar_message_count), "2"));
        assertEquals(base + "/ucenter/notice", tap(page.findViewById(R.id.home_searchbar_message)));
    }

    @Test
    public void withoutNetworkTheEmptyViewRetriesAndAPullReloads() {
        // With no network the first load fails: the empty view shows and a network-error toast is
        // raised.
        Flow.network(false);
        LSHomePage page = Robolectric.setupActivity(LSHomePage.class);
        View empty = page.findViewById(R.id.homepage_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(page.getString(R.string.request_network_error), ShadowToast.getTextOfLatestToast());

        Flow.network(true);
        // The retry button reloads the page, giving the same six rows as in the first test.
        page.findViewById(R.id.tv_refresh_btn).performClick();
        assertEquals(6, filled((ListView) page.findViewById(R.id.homepage_list_view)).getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());

        // a user logged in meanwhile: the pull's reload shows their notices
        Flow.logIn();
        PullToRefreshView pull = page.findViewById(R.id.homepage_pull_to_refresh_view);
        // Flow.pull drags from y 10 to y 700, releases, then moves the clock 450 ms on. The reload
        // this starts brings in the new user's notice count.
        Flow.pull(pull);
        assertEquals("2", await((TextView) page.findViewById(R.id.home_searchbar_message_count), "2"));
        // A further 500 ms lets the view settle: its pull offset must be back at 0 once the
        // refresh has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, pull.getPullOffsetY());
    }
}
