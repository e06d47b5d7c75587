package com.bravalio.platform.android.pay;

import static com.bravalio.platform.android.pay.PaySupport.click;
import static com.bravalio.platform.android.pay.PaySupport.clickRow;
import static com.bravalio.platform.android.pay.PaySupport.list;
import static com.bravalio.platform.android.pay.PaySupport.shows;
import static com.bravalio.platform.android.pay.PaySupport.showsPart;
import static com.bravalio.platform.android.pay.PaySupport.type;
import static com.bravalio.platform.android.pay.PaySupport.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravalio.platform.android.utils.XinydUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The portrait window: VerticalPayWindow, its child windows and their orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "port")
public class VerticalPayWindowTest {

    // Rows of the "more" list (region ALL), in method_order.
    private static final int ANY_AMOUNT = 6, BANK = 7, VIRTUAL_BANK = 8, BOACOMPRA = 10;

    /**
     * Waits until the need_pay text is shown, so the clicks that follow find the window already on
     * screen.
     */
    private static void open(PaySupport s) throws InterruptedException {
        XinydUtils.pay(false, "google", "s1", "gb1", "Gems", "4.99", "", "", true, 100, "gems", "7", "");
        s.until(() -> shows(words("need_pay")));
    }

    /**
     * The method rows are only reachable after the "more" list is opened, so the row index counts
     * within that list.
     */
    private static void choose(int row) {
        click(words("more"));
        clickRow(row);
    }

    @Test
    public void windowShowsDefaultsBalanceCurrencyAndMoreMethodsWithTheBoacompraBox() throws Exception {
        PaySupport s = PaySupport.start(false);
        s.pay.deposit(s.uid(), "113", "1", "2");
        s.startPay();
        open(s);
        assertEquals(3, list().getAdapter().getCount());
        assertTrue(showsPart(words("show_balance") + "2 )")); // the PayPal bank balance

        // Choosing the first row of the currency list switches from USD to TWD, and the shown
        // price becomes 149.7 for the 4.99 product.
        click("USD");
        clickRow(1);
        assertTrue(shows("TWD"));
        assertTrue(shows("149.7"));

        choose(BOACOMPRA);
        // The e-mail typed into the Boacompra box must travel into the new order's pay method data
        // as boa_user_email.
        type(words("input_email_address"), "player@example.com");
        click(words("recharge"));
        s.until(() -> s.pay.orders().size() == 1);
        assertEquals("player@example.com", s.lastPayMethodData().getString("boa_user_email"));
    }

    @Test
    public void balancePaysBankTransferInSecondsVirtualBankShowsTheAccountAndPaypalBankPays() throws Exception {
        PaySupport s = PaySupport.start(false);
        s.pay.deposit(s.uid(), "108", "1", "10");
        s.startPay();
        open(s);
        choose(BANK);
        click(words("recharge")); // the balance covers the price: paid at once
        s.until(() -> shows(words("pay_result_tip")));
        // pay_time is in seconds, so it is compared with the current time divided by 1000, and up
        // to a minute of difference is allowed.
        long payTime = Long.parseLong(s.lastPayMethodData().getString("pay_time"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - payTime) < 60);
        assertEquals("1", s.server.requests("initial_pay_order").get(0).param("use_virtual"));
        click(words("confirm"));

        open(s);
        choose(VIRTUAL_BANK);
        click(words("recharge"));
        click(words("confirm_and_pay"));
        s.until(() -> shows(words("back_to_game")));
        // The second recorded order (index 1) belongs to the virtual bank payment; the account
        // shown is 808 followed by that order's number.
        String orderSn = s.pay.orders().get(1).orderSn;
        assertTrue(shows("808" + orderSn));
        click(words("back_to_game"));
        // Back to game must close both the result view and the pay window.
        assertTrue(!shows(words("need_pay")) && !shows(words("back_to_game")));

        open(s);
        clickRow(2); // PayPal bank, a default method
        click(words("recharge"));
        click(words("recharge")); // in PaypalBankWindow
        s.until(() -> shows(words("paypal_transfer_success_tip")));
        assertEquals("paypalBank", s.pay.orders().get(2).method.triggerMode);
    }

    @Test
    public void anyAmountWindowPaysTheFirstGearFromABalanceThatCoversThePrice() throws Exception {
        PaySupport s = PaySupport.start(false);
        s.pay.deposit(s.uid(), "107", "1", "10");
        s.startPay();
        open(s);
        choose(ANY_AMOUNT);
        click(words("any_amount_btn"));
        click(words("confirm_and_pay"));
        s.until(() -> s.pay.orders().size() == 1);
        // Both the amount and the balance flag are read from the first initial_pay_order request
        // that the server recorded.
        assertEquals("10", s.server.requests("initial_pay_order").get(0).param("pay_amount"));
        assertEquals("1", s.server.requests("initial_pay_order").get(0).param("use_virtual"));
    }

    @Test
    public void aPriceThatNoMethodSellsOpensNoWindow() throws Exception {
        PaySupport.start(true);
        // The window count is taken before pay, so that only windows opened by this call can
        // change it.
        int before = PaySupport.windows().size();
        XinydUtils.pay(false, "google", "s1", "gb1", "Gems", "19.99", "", "", true, 100, "gems", "7", "");
        // Runs the tasks posted to the main looper, so any window that pay would open is already
        // added before the count is compared.
        ShadowLooper.idleMainLooper();
        assertEquals(before, PaySupport.windows().size());
    }
}
