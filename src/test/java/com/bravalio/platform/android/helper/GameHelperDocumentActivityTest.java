/*
 * Drives the help document screen end to end under Robolectric, the way a game uses it. Each test
 * starts the game with HelpTestSupport.startGame and opens GameHelperDocumentActivity through the
 * game's startActivityForResult with open. It then taps list entries, types into the search box or
 * clicks buttons, and uses until to run the main looper while menus and articles load in the
 * background. Assertions read the screen's views, the result the activity finishes with, the close
 * callbacks collected in HelpTestSupport.closed, and the requests and counters kept by the
 * PlatformServer from host.standIn(). The real TabHost shadows in @Config are needed because the
 * help screens change tab from inside their tab listener.
 */
package com.bravalio.platform.android.helper;

import static com.bravalio.platform.android.helper.HelpTestSupport.closed;
import static com.bravalio.platform.android.helper.HelpTestSupport.find;
import static com.bravalio.platform.android.helper.HelpTestSupport.open;
import static com.bravalio.platform.android.helper.HelpTestSupport.startGame;
import static com.bravalio.platform.android.helper.HelpTestSupport.tapEntry;
import static com.bravalio.platform.android.helper.HelpTestSupport.textView;
import static com.bravalio.platform.android.helper.HelpTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.adapter.SearchResultAdapter;
import com.bravalio.platform.android.helper.widget.GameHelperConnectButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchEditText;
import com.bravalio.platform.android.helper.widget.NoResultTextView;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.standin.HelpMids;
import com.bravalio.platform.standin.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HelpTestSupport.RealTabHost.class, HelpTestSupport.RealTabSpec.class})
public class GameHelperDocumentActivityTest {

    // Follows a full visit: the root menu, then the Account menu, then the Reset password article,
    // and back out until the screen closes and reports to the game.
    @Test
    public void gameOpensHelpReadsAnArticleAndGetsOkBack() throws Exception {
        HostActivity host = startGame();
        PlatformServer server = host.standIn();
        GameHelperDocumentActivity help = open(host, GameHelperDocumentActivity.class);
        View screen = help.getWindow().getDecorView();

        // tapEntry returns false until a shown list holds an entry whose text is exactly
        // "Account", so until keeps running the looper while the menu loads.
        assertTrue(until(() -> tapEntry(help, "Account")));
        // After a menu is tapped, the title shows that menu's name.
        assertEquals("Account", help.getTitleText().getText().toString());
        assertTrue(until(() -> tapEntry(help, "Reset password")));
        // the article's text with its picture in place of [image]{url} (wider than the 96 px document_loading
        // placeholder shown while it downloads), its type as title, one access counted
        assertTrue(until(() -> picture(textView(screen, "A mail arrives")) != null
                && picture(textView(screen, "A mail arrives")).getDrawable().getIntrinsicWidth() > 96));
        // The article's text is also checked by a substring match on a shown TextView.
        assertTrue(textView(screen, "Open settings and tap Reset password.") != null);
        // The title stays "Account" while the article is shown.
        assertEquals("Account", help.getTitleText().getText().toString());
        // The access is counted on the server only after the screen has loaded, so this is polled
        // as well.
        assertTrue(until(() -> server.part(HelpMids.class).accessCount(11) == 1));

        // Finishing is checked only after all three presses, so the test does not pin down which
        // press closes the screen.
        help.onBackPressed();
        help.onBackPressed();
        help.onBackPressed();
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
        // Exactly one entry is expected: the game hears onFinished once and no other close
        // callback.
        assertEquals(Collections.singletonList("onFinished"), closed);
    }

    @Test
    public void typedSearchListsMatchesAndSaysWhenThereIsNone() throws Exception {
        HostActivity host = startGame();
        Constant.gameID = 127; // the game whose screen says "no result"
        GameHelperDocumentActivity help = open(host, GameHelperDocumentActivity.class);
        View screen = help.getWindow().getDecorView();
        // Waits for the root menu before any view lookup, so that the search box and the result
        // views exist.
        assertTrue(until(() -> textView(screen, "Account") != null));
        // find and searchResults ignore visibility, because the result list and the no-result view
        // can be hidden before a search runs.
        GameHelperSearchEditText search = find(screen, GameHelperSearchEditText.class);
        ListView results = searchResults(screen);
        TextView noResult = find(screen, NoResultTextView.class);

        // Typing is simulated with setText, and the test waits for the adapter count rather than
        // assuming the search answers at once.
        search.setText("password");
        assertTrue(until(() -> results.getAdapter().getCount() == 1));
        // getView builds a fresh row from the adapter, so the row's first child TextView can be
        // read without laying out the list.
        View entry = results.getAdapter().getView(0, null, results);
        assertEquals("Reset password", ((TextView) ((android.view.ViewGroup) entry).getChildAt(0)).getText().toString());
        // One match keeps the no-result view GONE.
        assertEquals(View.GONE, noResult.getVisibility());

        // A word with no match must empty the list and show the no-result view.
        search.setText("volcano");
        assertTrue(until(() -> noResult.getVisibility() == View.VISIBLE));
        assertEquals(0, results.getAdapter().getCount());
    }

    @Test
    public void articleComesFromTheCacheWhileItsVersionMatches() throws Exception {
        HostActivity host = startGame();
        PlatformServer server = host.standIn();
        // Each readArticle opens a new screen, so the second read can only avoid a request by
        // using content kept from the first.
        readArticle(host, "Account", "Bind email", "keep your progress");
        readArticle(host, "Account", "Bind email", "keep your progress");
        // Two reads give one content request, so the second read was served without asking the
        // server.
        assertEquals(1, contentRequests(server, "[\"2\"]"));

        server.part(HelpMids.class).setVersion(2, 2);
        // After setVersion on the HelpMids part, the same read must fetch again, so the count
        // rises from 1 to 2.
        readArticle(host, "Account", "Bind email", "keep your progress");
        assertEquals(2, contentRequests(server, "[\"2\"]"));
    }

    @Test
    public void failedMenuLoadReachesTheGameAsAnError() throws Exception {
        HostActivity host = startGame();
        // failList is set before the screen opens, so the very first menu load fails.
        host.standIn().part(HelpMids.class).failList(3, "help is down");
        GameHelperDocumentActivity help = open(host, GameHelperDocumentActivity.class);

        // The screen closes by itself, so only until can wait for isFinishing.
        assertTrue(until(help::isFinishing));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(help).getResultCode());
        // The game hears onError and nothing else.
        assertEquals(Collections.singletonList("onError"), closed);
    }

    @Test
    public void connectUsHandsTheGameItsAddress() throws Exception {
        HostActivity host = startGame();
        Constant.gameID = 134; // the game whose help screens draw in fonts/font_m_1.otf
        GameHelperDocumentActivity help = open(host, GameHelperDocumentActivity.class);
        // Waits for the root menu so that the connect button's screen is fully built.
        assertTrue(until(() -> textView(help.getWindow().getDecorView(), "Account") != null));

        find(help.getWindow().getDecorView(), GameHelperConnectButton.class).performClick();
        // The click finishes the screen at once, without a looper pass.
        assertTrue(help.isFinishing());
        assertEquals(1014, shadowOf(help).getResultCode());
        // The id extra in the result and the url handed to onJumpTo are both "1".
        assertEquals("1", shadowOf(help).getResultIntent().getStringExtra("id"));
        assertEquals(Collections.singletonList("onJumpTo:1"), closed);
    }

    @Test
    public void tabsOfALaterSubMenuAreItsOwnSiblings() throws Exception {
        HostActivity host = startGame();
        GameHelperDocumentActivity help = open(host, GameHelperDocumentActivity.class);
        View screen = help.getWindow().getDecorView();
        assertTrue(until(() -> tapEntry(help, "Payment")));
        assertTrue(until(() -> tapEntry(help, "Gift cards")));

        // two siblings (Refund, Gift cards), the last one open: the first tab goes to Refund
        find(screen, FragmentTabHost.class).getTabWidget().getChildTabViewAt(0).performClick();
        // The first tab goes to the first sibling, so the title and the pager page both switch to
        // Refund, item 0.
        assertEquals("Refund", help.getTitleText().getText().toString());
        assertEquals(0, find(screen, ViewPager.class).getCurrentItem());
        // the pages shown are this menu's, not the root menu's pages from the first tap
        ViewPager pager = find(screen, ViewPager.class);
        // The fragment manager can still hold the root menu's pages from the first tap, so only
        // fragments whose view sits directly in this pager are checked.
        for (Fragment page : help.getSupportFragmentManager().getFragments()) {
            if (page.getView() != null && page.getView().getParent() == pager) {
                assertTrue(Arrays.asList("Refund", "Gift cards").contains(((DocumentObjectFragment) page).object.getTitle()));
            }
        }
    }

    // The picture mark has no closing brace, and the article's text must still be shown.
    @Test
    public void articleWithAnUnclosedPictureMarkStillShowsItsText() throws Exception {
        HostActivity host = startGame();
        host.standIn().part(HelpMids.class).setContent(2, "Bind an email to keep your progress.\n[image]{PICTURE");
        readArticle(host, "Account", "Bind email", "keep your progress");
    }

    // Opens a fresh screen and does not finish it, then walks from the menu to the article and
    // waits until the text is shown.
    private static void readArticle(HostActivity host, String menu, String article, String text) {
        GameHelperDocumentActivity help = open(host, GameHelperDocumentActivity.class);
        assertTrue(until(() -> tapEntry(help, menu)));
        assertTrue(until(() -> tapEntry(help, article)));
        assertTrue(until(() -> textView(help.getWindow().getDecorView(), text) != null));
    }

    // Counts get_content_of_help_system requests whose ids parameter equals the given string
    // exactly, so "[\"2\"]" does not match a request that asks for several ids.
    private static long contentRequests(PlatformServer server, String ids) {
        return server.requests("get_content_of_help_system").stream().filter(r -> ids.equals(r.param("ids"))).count();
    }

    // Depth-first search for the ListView backed by SearchResultAdapter, or null when there is
    // none. Unlike HelpTestSupport.tapEntry it also finds a list that is not shown.
    private static ListView searchResults(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof SearchResultAdapter) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = searchResults(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Returns the first ImageSpan over the whole text. It returns null for a missing view or plain
    // text, so the check inside until can run before the article has loaded.
    private static ImageSpan picture(TextView view) {
        if (view == null || !(view.getText() instanceof Spanned)) {
            return null;
        }
        Spanned text = (Spanned) view.getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        return spans.length == 0 ? null : spans[0];
    }
}
