/*
 * Walks one landscape pay window through all its view modes and pickers. A deposit of 2 is made
 * and afterLogin called, then pay opens the window for 4.99. Each group row from
 * PayGroupUtils.getPayGroupsByGear is tapped and checked for a marker text or hint its view mode
 * shows. The currency and region pickers are then changed and their effect on amounts and on the
 * list checked.
 */
package com.bravalio.platform.android.pay;

import static com.bravalio.platform.android.pay.PaySupport.click;
import static com.bravalio.platform.android.pay.PaySupport.clickRow;
import static com.bravalio.platform.android.pay.PaySupport.list;
import static com.bravalio.platform.android.pay.PaySupport.shows;
import static com.bravalio.platform.android.pay.PaySupport.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Landscape: XinydUtils.pay with isOn opens HorizontalPayWindow; each view mode, currency, region, balance. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class HorizontalPayWindowTest {

    @Test
    public void windowShowsEachViewModeSwitchesCurrencyAndRegionAndShowsBalance() throws Exception {
        // start(false) lets the deposit be made before startPay queries the balance.
        PaySupport s = PaySupport.start(false);
        s.pay.deposit(s.uid(), "107", "1", "2");
        s.startPay();

        XinydUtils.pay(false, "google", "s1", "gb1", "Gems", "4.99", "", "", true, 100, "gems", "7", "");
        s.until(() -> shows(words("horizontal_title")));
        assertTrue(shows("4.99"));

        // A marker each view mode shows (text or hint).
        Map<String, String> marker = new HashMap<>();
        marker.put("googlePlay", words("common_text1"));
        marker.put("common", words("common_text1"));
        marker.put("twoInputsCard", words("enter_mycard_password"));
        marker.put("singleInputCard", words("enter_mycard_number"));
        marker.put("specialTips", words("web_atm_text1"));
        marker.put("fixedAmount", "5 USD");
        marker.put("anyAmount", words("fixed_amount_custom"));
        marker.put("bankTransfer", words("enter_account_num"));
        marker.put("virtualBank", "付款虛擬帳號");
        marker.put("boacompra", words("input_email_address"));
        ArrayList<PayGroup> groups = PayGroupUtils.getPayGroupsByGear("4.99");
        // The list has one row for each group offered at the 4.99 gear.
        assertEquals(groups.size(), list().getAdapter().getCount());
        int checked = 0;
        for (int i = 0; i < groups.size(); i++) {
            // A view mode may carry more after a |; only the part before it picks the marker.
            String mode = groups.get(i).getMethods().get(0).getViewMode().split("\\|")[0];
            clickRow(i);
            if (marker.containsKey(mode)) {
                assertTrue(mode, shows(marker.get(mode)));
                checked++;
            }
        }
        // Ten modes have markers but eleven rows matched, so at least one mode is used by more
        // than one row.
        assertEquals(11, checked);

        // The any-amount view shows the balance and what is still owed.
        clickRow(6);
        assertTrue(shows(words("current_balance")));
        assertTrue(shows("2"));
        // With a balance of 2, the 4.99 price leaves 2.99 still owed.
        assertTrue(shows("2.99"));

        // Currency: USD → TWD.
        click("USD");
        clickRow(1);
        assertTrue(shows("TWD"));
        // 149.7 is 4.99 × 30, the TWD amount for the same price.
        assertTrue(shows("149.7"));

        // Region: All → United States lists only the groups offered there.
        click(words("all"));
        clickRow(2);
        assertTrue(shows("United States"));
        // After the switch only the six groups offered in United States are listed.
        assertEquals(6, list().getAdapter().getCount());
    }
}
