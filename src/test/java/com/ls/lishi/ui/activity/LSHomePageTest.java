package com.ls.lishi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ls.lishi.R;
import com.ls.lishi.testhost.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LSHomePageTest {

    @Before
    public void setUp() {
        AppHost.prepare();
    }

    @Test
    public void homeLoadsItsRowsFromTheShop() throws InterruptedException {
        LSHomePage page = Robolectric.setupActivity(LSHomePage.class);
        ListView list = page.findViewById(R.id.homepage_list_view);
        for (int i = 0; i < 250 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // carousel, news ticker, category grid, jump module, then the two goods blocks
        int[] types = {0, 1, 3, 2, 4, 4};
        ListAdapter adapter = list.getAdapter();
        assertEquals(types.length, adapter.getCount());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
        }
    }
}
