/*
 * Drives the landscape pay window against the PayMids part of the test server. Each test opens the
 * window through XinydUtils.pay and taps a method row by its position. It fills fields found by
 * their hint and presses views found by their words, then checks the initial_pay_order requests,
 * the orders PayMids recorded and the last toast. setUp starts with afterLogin already called, so
 * balances have been queried before any window opens. The row constants follow the catalogue
 * PayMids serves in method_order, so a change to that catalogue means changing the constants as
 * well.
 */
package com.bravalio.platform.android.pay;

import static com.bravalio.platform.android.pay.PaySupport.click;
import static com.bravalio.platform.android.pay.PaySupport.clickRow;
import static com.bravalio.platform.android.pay.PaySupport.find;
import static com.bravalio.platform.android.pay.PaySupport.lastToast;
import static com.bravalio.platform.android.pay.PaySupport.shows;
import static com.bravalio.platform.android.pay.PaySupport.type;
import static com.bravalio.platform.android.pay.PaySupport.words;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.standin.PayMids;
import com.bravalio.platform.standin.PlatformServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The landscape window: paying by trigger mode, the invoice form, the input checks and a failed order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class HorizontalPayTest {

    // Rows of the window's list, in method_order: the stand-in's catalogue.
    private static final int GOOGLE_PAY = 0, WEB_ATM = 1, MYCARD = 2, ANY_AMOUNT = 6, BANK = 7, ALIPAY = 12;

    private PaySupport s;

    @Before
    public void setUp() throws Exception {
        // start(true) also runs startPay, so the balance query has come back before a test opens
        // the window.
        s = PaySupport.start(true);
    }

    private void open(int row) throws InterruptedException {
        // The price 4.99 and the sdk id 7, the next-to-last argument, come back in
        // initial_pay_order as pay_amount and as extra_data's sdk_id.
        XinydUtils.pay(false, "google", "s1", "gb1", "Gems", "4.99", "", "", true, 100, "gems", "7", "");
        // The window appears only after queued work runs, so the looper is idled until its title
        // shows before a row is tapped.
        s.until(() -> shows(words("horizontal_title")));
        clickRow(row);
    }

    private int orders() {
        // Orders are counted by initial_pay_order requests, so an input check that blocks recharge
        // leaves the count at 0.
        return s.server.requests("initial_pay_order").size();
    }

    @Test
    public void urlPayShowsWebPayThenResultAndLaterLoginConfirmsOrder() throws Exception {
        open(WEB_ATM);
        click(words("recharge"));
        s.until(() -> shows(words("back_to_upper")));
        PlatformServer.Request sent = s.server.requests("initial_pay_order").get(0);
        assertEquals("4.99", sent.param("pay_amount"));
        // No region was picked in the window, so the order goes out for ALL.
        assertEquals("ALL", sent.param("pay_region"));
        assertEquals("7", new JSONObject(sent.param("extra_data")).getString("sdk_id"));
        String orderSn = s.pay.orders().get(0).orderSn;
        // The order is kept in ThirdPartyOrderDBManager until a later login confirms it.
        assertTrue(ThirdPartyOrderDBManager.getAllOrders().contains(orderSn));

        s.pay.settle(orderSn); // the player paid on the web page
        click(words("back_to_upper"));
        s.until(() -> shows(words("pay_result_tip")));
        // Going back queries that order's status before the result tip shows.
        assertEquals(orderSn, s.server.requests("query_order_status").get(0).param("order_sn"));

        s.startPay(); // the next login confirms the kept order
        List<PlatformServer.Request> checks = s.server.requests("check_order_status");
        // The newest check_order_status lists the kept order, after which it is removed from the
        // database.
        assertTrue(checks.get(checks.size() - 1).param("order_list").contains(orderSn));
        assertFalse(ThirdPartyOrderDBManager.getAllOrders().contains(orderSn));
    }

    @Test
    public void cardPayNeedsCardNumberAndAUsedCardFails() throws Exception {
        open(MYCARD);
        click(words("recharge"));
        // An empty card number is caught before any request: only a toast, no order.
        assertEquals(words("my_card_number_not_empty"), lastToast());
        assertEquals(0, orders());

        type(words("enter_mycard_number"), "MC-1");
        type(words("enter_mycard_password"), "secret");
        click(words("recharge"));
        s.until(() -> shows(words("pay_result_tip")));
        // cardId in pay_method_data holds the typed card number.
        assertEquals("MC-1", s.lastPayMethodData().getString("cardId"));
        click(words("confirm"));

        open(MYCARD);
        type(words("enter_mycard_number"), "MC-1");
        type(words("enter_mycard_password"), "secret");
        click(words("recharge"));
        // Reusing MC-1 is refused with the server's message as a toast, and PayMids still records
        // only the first order.
        s.until(() -> "this card has already been used".equals(lastToast()));
        assertEquals(1, s.pay.orders().size());
    }

    @Test
    public void bankTransferNeedsItsFieldsAndInvoiceTakesTheAccount() throws Exception {
        open(BANK);
        click(words("recharge"));
        assertEquals(words("bank_account_not_empty"), lastToast());
        assertEquals(0, orders());

        type(words("enter_account_num"), "12345");
        type(words("enter_pay_name"), "Lin");
        type(words("enter_pay_bank"), "First Bank");
        // Asking for an invoice opens a form; confirm saves it through PayMids under the user's
        // uid before recharge is pressed.
        click(words("ask_for_invoice"));
        type(words("enter_real_name"), "Lin Mei");
        type(words("enter_mail_address"), "1 Road, Taipei");
        type(words("enter_zip_code"), "100");
        click(words("confirm"));
        s.until(() -> s.pay.invoice(s.uid()) != null);
        // The invoice takes its bank account from the account number typed in the transfer form.
        assertEquals("12345", s.pay.invoice(s.uid()).getString("invoice_bank_account"));

        click(words("recharge"));
        s.until(() -> s.pay.orders().size() == 1);
        assertEquals("First Bank", s.lastPayMethodData().getString("bank_name"));
    }

    @Test
    public void anyAmountDrawsTheCustomBoxAndCapsAtTheLargestAmount() throws Exception {
        open(ANY_AMOUNT); // 4.99 still owed, then the fixed amounts 10 and 20: four cells
        EditText custom = find(words("fixed_amount_custom"));
        custom.getOnFocusChangeListener().onFocusChange(custom, true); // the player taps the box
        // 25 is above 20, the largest cell, so recharge is refused with fixed_amount_not_empty and
        // no order is sent.
        custom.setText("25");
        click(words("recharge"));
        assertEquals(words("fixed_amount_not_empty"), lastToast());
        assertEquals(0, orders());

        // 15 is within the cap and goes out unchanged as pay_amount.
        custom.setText("15");
        click(words("recharge"));
        s.until(() -> orders() == 1);
        assertEquals("15", s.server.requests("initial_pay_order").get(0).param("pay_amount"));

        // A balance that covers the price: nothing owed, no cells; recharge pays the first gear from the balance.
        s.pay.deposit(s.uid(), "107", "1", "10");
        // startPay again so the new balance is queried before the window reopens.
        s.startPay();
        open(ANY_AMOUNT);
        click(words("recharge"));
        s.until(() -> s.pay.orders().size() == 2);
        assertEquals("10", s.server.requests("initial_pay_order").get(1).param("pay_amount"));
        // use_virtual 1 marks a payment from the balance, for the first gear, 10.
        assertEquals("1", s.server.requests("initial_pay_order").get(1).param("use_virtual"));
    }

    @Test
    public void googlePayOpensTheSdkUrlAndAlipayHandsTheOrderToTheAlipaySdk() throws Exception {
        open(GOOGLE_PAY);
        click(words("recharge"));
        // peek does not consume the intent, so getNextStartedActivity still returns it below.
        s.until(() -> shadowOf(s.host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(s.host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        PayMids.Order order = s.pay.orders().get(0);
        // The opened URL ends with this order's order_sn, and the order's trigger mode is
        // google_pay.
        assertTrue(intent.getDataString().endsWith("order_sn=" + order.orderSn));
        assertEquals("google_pay", order.method.triggerMode);

        open(ALIPAY);
        click(words("recharge"));
        s.until(() -> s.pay.orders().size() == 2);
        // The second order, placed through the Alipay row, carries the alipaySdk trigger mode.
        assertEquals("alipaySdk", s.pay.orders().get(1).method.triggerMode);
    }
}
