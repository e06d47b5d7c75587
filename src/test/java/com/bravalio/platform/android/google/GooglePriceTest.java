/*
 * One Robolectric test that starts the price query and then the currency-code query, and waits on
 * a latch of two for both listeners. Each callback appends a label to a shared list. Without Play
 * services both queries are expected to fail, and the exact string "[price failed, currency
 * failed]" also asserts that the price listener answers first.
 */
package com.bravalio.platform.android.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.google.utils.SkuPriceDetails;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.example.RunExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The Google price and currency queries the game calls; without Play services both end in onFailed. */
@RunWith(RobolectricTestRunner.class)
public class GooglePriceTest {

    @Test
    public void priceAndCurrencyQueriesReachTheirListeners() throws Exception {
        // Init and a guest login come first, so the queries run in a fully started SDK.
        StoreTestSupport.startLoggedIn();
        final List<String> results = new ArrayList<>();
        // Count 2: one count down per query, whichever callback it takes.
        final CountDownLatch done = new CountDownLatch(2);
        XinydGooglePay.queryGooglePrice(false, new XinydInterface.onQueryGooglePriceListener() {
            @Override
            public void onSuccessed(ArrayList<SkuPriceDetails> list, String code) {
                results.add("price ok");
                done.countDown();
            }

            @Override
            public void onFailed() {
                results.add("price failed");
                done.countDown();
            }
        });
        XinydGooglePay.queryGooglePriceCurrencyCode("com.example.gems", new XinydInterface.onQueryGooglePriceCurrencyCodeListener() {
            @Override
            public void onSuccessed(String code) {
                results.add("currency ok");
                done.countDown();
            }

            @Override
            public void onFailed() {
                results.add("currency failed");
                done.countDown();
            }
        });
        // await returns true only if both listeners answered in time, so a silent query fails here
        // and not at the list check.
        assertTrue(RunExample.await(done));
        // ArrayList.toString joins the labels in arrival order, which makes the order of the two
        // answers part of the assertion.
        assertEquals("[price failed, currency failed]", results.toString());
    }
}
