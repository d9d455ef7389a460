/*
 * Checks two things in PwdChangeView. The phone field groups digits 3-4-4 whether they are typed
 * one by one or set as a whole string. The get-code button reaches the listener only for eleven
 * digits and shows a toast otherwise.
 */
package com.ls.lishi.ui.views.pwd;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ls.lishi.R;
import com.ls.lishi.testhost.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PwdChangeViewTest {

    private PwdChangeView view;
    private EditText phone;
    /**
     * Counts listener calls; JUnit makes a new test instance per test, so it starts at 0 each
     * time.
     */
    private int codeRequests;

    @Before
    public void setUp() {
        AppHost.prepare();
        view = new PwdChangeView(RuntimeEnvironment.getApplication());
        phone = (EditText) view.findViewById(R.id.et_phone_num);
        view.setOnCodeListener(new PwdChangeView.OnCodeListener() {
            @Override
            public void onGetCodeClick() {
                codeRequests++;
            }
        });
    }

    @Test
    public void phoneShowsAs344WhetherTypedOrPasted() {
        for (char digit : "13812345678".toCharArray()) {
            // Appending one digit at a time runs the formatting on every keystroke, unlike
            // setPhoneNumFormat below, which sets all eleven at once.
            phone.append(String.valueOf(digit));
        }
        assertEquals("138 1234 5678", view.getPhoneNumFormat());
        // getPhoneNum gives the bare digits, without the spaces the field shows.
        assertEquals("13812345678", view.getPhoneNum());

        view.setPhoneNumFormat("13912345678");
        assertEquals("139 1234 5678", phone.getText().toString());
    }

    @Test
    public void getCodeAsksOnlyForElevenDigits() {
        view.tvGetCode.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // Ten digits, one short, must give the length toast instead of reaching the listener.
        view.setPhoneNumFormat("1381234567");
        view.tvGetCode.performClick();
        assertEquals("输入的手机号必须为11位", ShadowToast.getTextOfLatestToast());
        // Neither the empty nor the ten-digit tap may reach the listener; only the eleven-digit
        // one below counts.
        assertEquals(0, codeRequests);

        view.setPhoneNumFormat("13812345678");
        view.tvGetCode.performClick();
        assertEquals(1, codeRequests);
    }
}
