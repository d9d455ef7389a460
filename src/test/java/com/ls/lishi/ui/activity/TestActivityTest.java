/*
 * Checks TestActivity's two buttons: the first loads a movie list into the RecyclerView, and the
 * test waits up to 250 idle rounds for it before checking the first row's title and release time.
 * The second starts LSLoginPage.
 */
package com.ls.lishi.ui.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ls.lishi.R;
import com.ls.lishi.testhost.AppHost;
import com.ls.lishi.testhost.Flow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @Test
    public void firstButtonListsTheMoviesSecondOpensLogin() {
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        activity.findViewById(R.id.http_request_get).performClick();
        for (int i = 0; i < 250 && list.getAdapter().getItemCount() == 0; i++) {
            Flow.idle();
        }
        // The reply fills the list in one step, so the first non-empty count is already the final
        // four.
        assertEquals(4, list.getAdapter().getItemCount());
        // Measure and layout are forced so the list binds view holders; without them
        // findViewHolderForAdapterPosition(0) can return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("肖申克的救赎", ((TextView) first.itemView.findViewById(R.id.movie_title)).getText().toString());
        assertEquals("上映时间：1994年", ((TextView) first.itemView.findViewById(R.id.movie_time)).getText().toString());

        activity.findViewById(R.id.login_jump).performClick();
        assertEquals(LSLoginPage.class.getName(), Flow.next().getComponent().getClassName());
    }
}
