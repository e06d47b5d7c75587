// Stand-in for com.google.android.recaptcha.Recaptcha from the reCAPTCHA Enterprise Android SDK (not served here).
package com.google.android.recaptcha;

import android.app.Application;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

public final class Recaptcha {
    private Recaptcha() {
    }

    public static Task<RecaptchaTasksClient> getTasksClient(Application application, String siteKey) {
        // Always succeeds at once, with no network call or site-key check, unlike the real
        // reCAPTCHA SDK.
        return Tasks.<RecaptchaTasksClient>forResult(new StandInTasksClient(siteKey));
    }

    private static final class StandInTasksClient implements RecaptchaTasksClient {
        private final String siteKey;

        StandInTasksClient(String siteKey) {
            this.siteKey = siteKey;
        }

        @Override
        public Task<String> executeTask(RecaptchaAction action) {
            // Token: base64url(siteKey + ":" + action), so a stand-in server can read both back.
            String raw = siteKey + ":" + action.getAction();
            return Tasks.forResult(Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        }
    }
}
