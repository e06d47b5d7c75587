package com.bravalio.platform.android.helpcenter;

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
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.bravalio.platform.android.helper.HelpTestSupport;
import com.bravalio.platform.example.HostActivity;
import com.bravalio.platform.standin.HelpMids;
import com.bravalio.platform.standin.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * The two HelpTestSupport shadows are registered for TabHost and TabSpec in every test of this
 * class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HelpTestSupport.RealTabHost.class, HelpTestSupport.RealTabSpec.class})
public class GameHelpCenterActivityTest {

    @Test
    public void gameOpensHelpCentreReadsAnArticleAndGetsOkBack() throws Exception {
        HostActivity host = startGame();
        PlatformServer server = host.standIn();
        GameHelpCenterActivity help = open(host, GameHelpCenterActivity.class);
        View screen = help.getWindow().getDecorView();

        // the root holds an article before its directories: Account is the first directory tab
        assertTrue(until(() -> tapEntry(help, "Account")));
        assertEquals("Account", help.getTitleText().getText().toString());
        assertEquals(0, find(screen, ViewPager.class).getCurrentItem());
        assertTrue(until(() -> tapEntry(help, "Bind email")));
        assertTrue(until(() -> textView(screen, "keep your progress") != null));
        assertTrue(until(() -> server.part(HelpMids.class).accessCount(12) == 1));
        // The first content request asks for ids "[2]", the same content id the second test
        // overrides.
        assertEquals("[2]", server.requests("get_content_of_help_system").get(0).param("ids"));

        // After three back presses from the article the activity is finishing.
        help.onBackPressed();
        help.onBackPressed();
        help.onBackPressed();
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
        // singletonList equality means onFinished was recorded exactly once and nothing else was.
        assertEquals(Collections.singletonList("onFinished"), closed);
    }

    @Test
    public void articleWithAnUnclosedPictureMarkStillShowsItsText() throws Exception {
        HostActivity host = startGame();
        // Content 2 ends in "[image]{PICTURE" with no closing mark; the article text before it
        // must still be shown.
        host.standIn().part(HelpMids.class).setContent(2, "Bind an email to keep your progress.\n[image]{PICTURE");
        GameHelpCenterActivity help = open(host, GameHelpCenterActivity.class);
        assertTrue(until(() -> tapEntry(help, "Account")));
        assertTrue(until(() -> tapEntry(help, "Bind email")));
        assertTrue(until(() -> textView(help.getWindow().getDecorView(), "keep your progress") != null));
    }
}
