/*
 * Robolectric tests for the mine page turn view state into compact strings so that one
 * assertEquals covers many views at once. view finds a view by its resource name, text reads a
 * TextView or gives "-" when it isn't visible, cards encodes the three investor cards, badges
 * joins the four order counts, and click taps through Flow.tap and returns the class name or URL
 * it reports opened. The tests cover the logged-out page, the logged-in page filled from the test
 * server, and the page's binding methods called directly through reflection with Gson-built beans,
 * so card and badge states can be set without the network.
 */
package com.ls.lishi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ls.lishi.business.http.Api;
import com.ls.lishi.business.http.bean.Inverstor;
import com.ls.lishi.business.http.bean.MineOederInfo;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.testhost.Flow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LSMinePageTest {

    /**
     * Each test sets up its own page after prepare, because some tests log in before creating it.
     */
    private LSMinePage page;

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    private View view(String name) {
        // Resolves the id from its name at run time through the page's own resources and package.
        return page.findViewById(page.getResources().getIdentifier(name, "id", page.getPackageName()));
    }

    /** The text of the view, or "-" when it is hidden. */
    private String text(String name) {
        TextView view = (TextView) view(name);
        // Any state other than VISIBLE, whether INVISIBLE or GONE, gives "-".
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    /** Each investor card: tag shown, name colour, icon level, border, badge; "-" when the row is hidden. */
    private String cards() {
        StringBuilder cards = new StringBuilder();
        // Cards are encoded in the fixed order spr, tyd, hhr, and each id below is built from this
        // prefix.
        for (String card : new String[]{"spr", "tyd", "hhr"}) {
            String id = "mine_chosse_" + card;
            // The shadow reports the resource id the layout's background was created from, so the
            // border resource can be named below.
            int border = shadowOf(view(id + "_layout").getBackground()).getCreatedFromResId();
            // Per card this appends "+" or "-" for the tag, the name colour as hex with alpha
            // masked off, the icon's drawable level, characters 7 to 11 of the border resource
            // name, the count text or "-", and a space. For example, "+3333331gray3- " is a shown
            // tag, colour 333333, level 1, border gray3 and a hidden count.
            cards.append(view(id + "_tag").getVisibility() == View.VISIBLE ? "+" : "-")
                    .append(Integer.toHexString(((TextView) view(id + "_name")).getCurrentTextColor() & 0xffffff))
                    .append(((ImageView) view(id + "_icon")).getDrawable().getLevel())
                    .append(page.getResources().getResourceEntryName(border).substring(7, 12))
                    .append(text(id + "_count")).append(' ');
        }
        // When the whole card section is hidden the result is just "-", whatever the single cards
        // hold.
        return view("mine_choose_root_view").getVisibility() == View.VISIBLE ? cards.toString() : "-";
    }

    /** The order badges: to pay, to receive, to comment, service. */
    private String badges() {
        // The four values are joined without separators, in the order to pay, to receive, to
        // comment and service.
        return text("wait_pay_count") + text("wait_receive_count") + text("wait_comment_count")
                + text("reverte_service_count");
    }

    private String click(String name) {
        return Flow.tap(view(name));
    }

    @Test
    public void loggedOutShowsTheLoggedOutStateAndEntriesAskLogin() {
        page = Robolectric.setupActivity(LSMinePage.class);
        // Logged out, the page shows the login label and star text, hides the whole card section
        // ("-"), and hides all four badges ("----").
        assertEquals("登录 / 0 - ----", text("user_login") + text("user_head_star") + " " + cards() + " " + badges());
        assertEquals(View.VISIBLE, view("user_register").getVisibility());
        String[] entries = {"user_login", "user_head_star", "user_head_message", "user_head_history",
                "my_order_list_layout", "wait_pay_layout", "wait_receive_layout", "wait_comment_layout",
                "reverte_service_layout", "mine_action_may_address", "mine_action_personal", "mine_action_suggestion"};
        for (String entry : entries) {
            // While logged out, each of these entries opens the login page instead of its own
            // target.
            assertEquals(LSLoginPage.class.getName(), click(entry));
        }
        // These entries work without login: the question page URL on Api.HOST, the register
        // activity, and the settings page from two places.
        assertEquals("https://" + Api.HOST + "/?r=ucenter/other/question", click("mine_action_normal_problem"));
        assertEquals(RegisterAndResetActivity.class.getName(), click("user_register"));
        assertEquals(LSSettingPage.class.getName(), click("user_go_setting"));
        assertEquals(LSSettingPage.class.getName(), click("mine_action_setting"));
    }

    @Test
    public void loggedInFillsThePageAndEachEntryForwards() {
        // The login label is expected to show the first seven characters of the logged-in user's
        // nickname followed by "...".
        String mobile = Flow.logIn().nickname.substring(0, 7);
        page = Robolectric.setupActivity(LSMinePage.class);
        // Waits until the star count reads "3", meaning the server data is bound, before any other
        // view is read.
        Flow.await((TextView) view("user_head_star"), "3");
        assertEquals(mobile + "...", text("user_login"));
        // Once logged in, register is hidden and the star, message and history counts read 3, 2
        // and 5.
        assertEquals("-325", text("user_register") + text("user_head_star") + text("user_head_message")
                + text("user_head_history"));
        assertEquals("已开通审核中未开通", text("mine_chosse_spr_offer") + text("mine_chosse_tyd_offer")
                + text("mine_chosse_hhr_offer"));
        // state 10 shows the tag, 0 is plain, -1 greys the card
        assertEquals("+3333331gray32 -3333331gray4- -cccccc0gray2- ", cards());
        assertEquals("12-1", badges());

        String[] entries = {"mine_chosse_spr_layout", "mine_chosse_tyd_layout", "mine_chosse_hhr_layout",
                "my_order_list_layout", "wait_pay_layout", "wait_receive_layout", "wait_comment_layout",
                "reverte_service_layout", "user_head_star", "user_head_message", "user_head_history",
                "mine_action_may_address", "mine_action_personal", "mine_action_suggestion",
                "mine_action_normal_problem", "user_login", "user_icon"};
        // URLs are index-aligned with the entries above, and personal, user_login and user_icon
        // all lead to ucenter/profile.
        String[] urls = {"invest/mine/1", "invest/mine/2", "invest/mine/3", "order/all", "order/pay", "order/receive",
                "order/comment", "order/service", "ucenter/collect", "ucenter/notice", "ucenter/footprint",
                "ucenter/address", "ucenter/profile", "ucenter/suggest", "ucenter/question", "ucenter/profile",
                "ucenter/profile"};
        for (int i = 0; i < entries.length; i++) {
            // Logged in, every entry opens its URL under the test server's base instead of the
            // login page.
            assertEquals(ShopServer.baseUrl() + "/" + urls[i], click(entries[i]));
        }
    }

    private void bind(String method, Class<?> type, String json) {
        // Invokes the named page method by reflection with the bean Gson builds from the JSON, and
        // the JSON "null" passes null.
        ReflectionHelpers.callInstanceMethod(page, method, ReflectionHelpers.ClassParameter.from(type,
                new Gson().fromJson(json, type)));
    }

    @Test
    public void investorCardsAndOrderBadgesFollowEachNewState() {
        page = Robolectric.setupActivity(LSMinePage.class);
        // Fields left out of the JSON keep their Java defaults, as in type3's empty object.
        bind("bindInvestorInfo", Inverstor.class, "{type1:{state:-1,order_event_total:3},type2:{state:10},type3:{}}");
        assertEquals("-cccccc0gray23 +3333331gray4- -3333331gray5- ", cards());
        // the same cards again with other states: nothing of the earlier state stays
        bind("bindInvestorInfo", Inverstor.class, "{type1:{state:10},type2:{state:-1},type3:{order_event_total:1}}");
        // Each card's tag, colour, level and count follow the new states; for example, type3's
        // count of 1 now shows as "1".
        assertEquals("+3333331gray3- -cccccc0gray2- -3333331gray51 ", cards());
        bind("bindInvestorInfo", Inverstor.class, "{type1:{},type3:{}}");
        // The page is expected to hide the whole section when type2 is absent from the bean.
        assertEquals("-", cards());

        bind("updateOrderCounts", MineOederInfo.class, "{a:{total:9},b:{total:0},c:{total:3},d:{total:1},e:{total:-1}}");
        // One bean fills the counts, and the expected string shows which of the five totals reach
        // the four badges.
        assertEquals("-31-", badges());
        bind("updateOrderCounts", MineOederInfo.class, "null");
        // A null bean hides all four badges.
        assertEquals("----", badges());
    }
}
