/*
 * Drives LSCategoryPage against ShopServer's category data, both as MainActivity's second tab and
 * on its own. The shown helper reduces the page to one string: the right list's row count, the
 * ware names in the grid of its last row, then a * or - for each menu entry by the colour its name
 * is drawn in. The choose helper clicks a menu entry and returns that string. Taps go through
 * Flow.tap, which answers with the url of the web page opened or the class name of the native
 * page. setUp starts the server through AppHost.prepare and keeps its base url for building the
 * expected links.
 */
package com.ls.lishi.ui.activity;

import static com.ls.lishi.testhost.Flow.filled;
import static com.ls.lishi.testhost.Flow.idle;
import static com.ls.lishi.testhost.Flow.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ls.lishi.R;
import com.ls.lishi.business.event.LoginEvent;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.testhost.Flow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LSCategoryPageTest {

    private String base;

    @Before
    public void setUp() {
        AppHost.prepare();
        base = ShopServer.baseUrl();
    }

    /** The rows of the right list and the names in its grid, then each menu entry: chosen (*) or not. */
    private static String shown(LSCategoryPage page) {
        ListView main = page.findViewById(R.id.category_main_list_view);
        ListView menu = page.findViewById(R.id.category_menu);
        // Runs pending main looper work so the lists' children match the last adapter change
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder text = new StringBuilder(main.getAdapter().getCount() + ":");
        // Only the right list's last child is read for ware names. With the ad row first, a count
        // of 2 means the grid sits in row 1, so "2:苹果 柑橘 *--" is two rows, two ware names, and the
        // first menu entry chosen.
        GridView grid = main.getChildAt(main.getChildCount() - 1).findViewById(R.id.category_ware_gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            text.append(((TextView) grid.getChildAt(i).findViewById(R.id.category_warename1)).getText()).append(' ');
        }
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.category_menu_name);
            // An entry counts as chosen only when its name is drawn in #31b083; any other colour
            // reads as -.
            text.append(name.getCurrentTextColor() == Color.parseColor("#31b083") ? '*' : '-');
        }
        return text.toString();
    }

    private static String choose(LSCategoryPage page, int position) {
        ListView menu = page.findViewById(R.id.category_menu);
        // Goes through the list's item click listener with the entry's view, and passes position
        // as both the position and the id.
        menu.performItemClick(menu.getChildAt(position), position, position);
        return shown(page);
    }

    @Test
    public void theMenuSwitchesTheGridAndTheBarForwards() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        LSCategoryPage page = (LSCategoryPage) main.getLocalActivityManager().getActivity("分类");
        filled((ListView) page.findViewById(R.id.category_menu));
        // Drops the activities started during MainActivity's setup, so that the next tap's answer
        // is the page that tap opened.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // the first cats entry is chosen: the ad row, then its children
        assertEquals("2:苹果 柑橘 *--", shown(page));
        // The second entry has no ad row, so its right list holds a single row containing the
        // grid.
        assertEquals("1:叶菜 -*-", choose(page, 1));
        ListView right = page.findViewById(R.id.category_main_list_view);
        GridView grid = right.getChildAt(0).findViewById(R.id.category_ware_gridview);
        // A grid cell opens its child category's url. Back on the first entry, its ad row opens a
        // goods page.
        assertEquals(base + "/cate/21", tap(grid.getChildAt(0)));
        assertEquals("2:苹果 柑橘 *--", choose(page, 0));
        assertEquals(base + "/goods/2", tap(right.getChildAt(0).findViewById(R.id.category_content_image_ad)));

        assertEquals(base + "/search", tap(page.findViewById(R.id.home_search_jump_search)));
        // No user is saved at this point, so the message button opens the login page rather than
        // the notices.
        assertEquals(LSLoginPage.class.getName(), tap(page.findViewById(R.id.home_searchbar_message)));
        // Once the camera permission is granted, scan opens the scan page without asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(LSScanPage.class.getName(), tap(page.findViewById(R.id.home_searchbar_scan)));
    }

    @Test
    public void withoutNetworkTheEmptyViewRetriesAndTheBadgeShowsTheUsersNotices() {
        // The network is taken away before setup, so the first load fails and the empty view
        // shows.
        Flow.network(false);
        LSCategoryPage page = Robolectric.setupActivity(LSCategoryPage.class);
        View empty = page.findViewById(R.id.category_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());

        Flow.network(true);
        // Logging in before the retry makes the same reload fetch the user's notices. The badge
        // then shows the server's count for a new user, 2, and the message button opens the
        // notices page instead of login.
        Flow.logIn();
        page.findViewById(R.id.tv_refresh_btn).performClick();
        assertEquals(3, filled((ListView) page.findViewById(R.id.category_menu)).getAdapter().getCount());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("2", ((TextView) page.findViewById(R.id.home_searchbar_message_count)).getText().toString());
        assertEquals(base + "/ucenter/notice", tap(page.findViewById(R.id.home_searchbar_message)));
    }

    @Test
    public void aReloadStartsTheMenuOverAtTheFirstEntry() {
        // Built through a controller so the test can pause and resume the page, which is when the
        // posted LoginEvent takes effect.
        ActivityController<LSCategoryPage> controller = Robolectric.buildActivity(LSCategoryPage.class).setup();
        LSCategoryPage page = controller.get();
        filled((ListView) page.findViewById(R.id.category_menu));
        assertEquals("1:大米 食用油 --*", choose(page, 2));
        // Choosing the entry that is already chosen leaves the same state.
        assertEquals("1:大米 食用油 --*", choose(page, 2));
        // a login reloads the page on its return
        EventBus.getDefault().post(new LoginEvent(1000));
        controller.pause().resume();
        // Polls until the right list has its ad row again. Only the first entry has that row, so
        // the "2:" prefix shows the reload has finished.
        for (int i = 0; i < 250 && !shown(page).startsWith("2:"); i++) {
            idle();
        }
        assertEquals("2:苹果 柑橘 *--", shown(page));
        // After the reload the menu still switches entries as before.
        assertEquals("1:大米 食用油 --*", choose(page, 2));
    }
}
