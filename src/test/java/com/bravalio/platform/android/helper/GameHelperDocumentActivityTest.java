package com.bravalio.platform.android.helper;

import static com.bravalio.platform.android.helper.HelpTestSupport.closed;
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
import android.widget.TextView;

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
@Config(shadows = HelpTestSupport.RealTabHost.class)
public class GameHelperDocumentActivityTest {

    @Test
    public void gameOpensHelpReadsAnArticleAndGetsOkBack() throws Exception {
        HostActivity host = startGame();
        PlatformServer server = host.standIn();
        GameHelperDocumentActivity help = open(host, GameHelperDocumentActivity.class);
        View screen = help.getWindow().getDecorView();

        assertTrue(until(() -> tapEntry(help, "Account")));
        assertEquals("Account", help.getTitleText().getText().toString());
        assertTrue(until(() -> tapEntry(help, "Reset password")));
        // the article's text with its picture in place, its type as the title, one access counted
        assertTrue(until(() -> picture(textView(screen, "A mail arrives")) != null
                && picture(textView(screen, "A mail arrives")).getDrawable().getIntrinsicWidth() > 1));
        System.out.println("W " + picture(textView(screen, "A mail arrives")).getDrawable().getIntrinsicWidth());
        assertTrue(textView(screen, "Open settings and tap Reset password.") != null);
        assertEquals("Account", help.getTitleText().getText().toString());
        assertTrue(until(() -> server.part(HelpMids.class).accessCount(11) == 1));
        assertTrue(server.requests("get_content_of_help_system").stream()
                .anyMatch(r -> "[\"1\"]".equals(r.param("ids"))));

        help.onBackPressed();
        help.onBackPressed();
        help.onBackPressed();
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
        assertEquals(Collections.singletonList("onFinished"), closed);
    }

    private static ImageSpan picture(TextView view) {
        if (view == null || !(view.getText() instanceof Spanned)) {
            return null;
        }
        Spanned text = (Spanned) view.getText();
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        return spans.length == 0 ? null : spans[0];
    }
}
