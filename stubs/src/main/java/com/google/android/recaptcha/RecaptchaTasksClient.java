// Stand-in for com.google.android.recaptcha.RecaptchaTasksClient from the reCAPTCHA Enterprise Android SDK (not served here).
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;

public interface RecaptchaTasksClient {
    Task<String> executeTask(RecaptchaAction action);
}
