/*
 * Checks the VIP tab's plan choice and what a paid plan shows on the My tab. With
 * UserUtil.testPaid set, the pay button leads to the VIP state, and tearDown clears the flag so
 * later tests start unpaid. fill reads the solid colour of a plan card's GradientDrawable
 * background, which tells the chosen card from the others.
 */
package com.sytatec.picture.ui.fragment;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.sytatec.picture.R;
import com.sytatec.picture.TestEnv;
import com.sytatec.picture.ui.activity.MainActivity;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VIPFragmentTest {

    @After
    public void tearDown() {
        UserUtil.testPaid = false;
    }

    private static int fill(View layout) {
        return ((GradientDrawable) layout.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void paidPlanMakesMyShowVipExpiry() {
        // The account stored here is the name that My must show after payment.
        SharedPreferencesUtil.setParam(SharedPreferencesUtil.LOGIN_PHONE, "alice");
        SharedPreferencesUtil.setParam("Phone", "alice");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tv_tab_vip).performClick();
        TestEnv.idle();
        TextView payPrice = main.findViewById(R.id.tv_pay_price);
        // The price shown by default is 128; choosing three months changes it to 48 and gives that
        // card the chosen colour, which the year card then lacks.
        assertEquals("128", payPrice.getText().toString());

        main.findViewById(R.id.three_month_layout).performClick();
        assertEquals("48", payPrice.getText().toString());
        int chosen = main.getResources().getColor(R.color.account_chosen);
        assertEquals(chosen, fill(main.findViewById(R.id.three_month_layout)));
        assertTrue(chosen != fill(main.findViewById(R.id.year_layout)));

        UserUtil.testPaid = true;
        main.findViewById(R.id.pay_button).performClick();
        main.findViewById(R.id.tv_tab_my).performClick();
        TestEnv.idle();

        assertEquals(View.VISIBLE, main.findViewById(R.id.vip_layout).getVisibility());
        // The expiry must start with today plus three months in yyyy.MM.dd form and end with the
        // expiry suffix.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 3);
        String expire = ((TextView) main.findViewById(R.id.tv_expire_date)).getText().toString();
        assertTrue(expire, expire.startsWith(new SimpleDateFormat("yyyy.MM.dd").format(end.getTime())));
        assertTrue(expire.endsWith("到期"));
        assertEquals("alice", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
    }
}
