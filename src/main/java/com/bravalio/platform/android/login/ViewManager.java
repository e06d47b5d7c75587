/*
 * Builds the login, registration, binding, password-reset and account-choice screens in code and
 * shows each as its own window through the activity's WindowManager. addView and removeView post
 * to the UI thread. getView creates a screen once through createView and refreshes its texts on
 * later shows. Click handlers add the next screen, then remove the current one, and wrap requests
 * to XinydLogin, XinydThirdPartyUtils or LoginManager in showLoading and hideLoading. Shared
 * screens read entry-view and flow fields, so those must be set before the matching addView.
 * showLoginSuccess may show a welcome bar that a Handler later hides before LoginManager is told.
 */
package com.bravalio.platform.android.login;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

import static com.bravalio.platform.android.login.LanguageSupport.getString;
import static com.bravalio.platform.android.login.ViewManager.ViewType.*;

/**
 * Holds one cached root view per screen, plus the small amount of flow state the screens hand to
 * each other. Nothing here is synchronized; every view change goes through runOnUiThread, and the
 * fields are read and written from click handlers and request callbacks. A screen object stays
 * alive after removeView, so what a user typed into its fields is still there when the same screen
 * is added again.
 */
public class ViewManager {
    /**
     * Tag passed to Log.e when removeView or the INPUT_EMAIL back handler meets a ViewType it has
     * no branch for.
     */
    protected static final String TAG = "ViewManager";

    /**
     * Colors are packed ARGB ints, the form that setTextColor, setBackgroundColor and
     * GradientDrawable.setColor accept. -1 has every bit set, which is opaque white. The names
     * describe the intended shade; go by the value when changing one.
     */
    protected static final int BACKGROUND_COLOR_WHITE = -1;
    protected static final int BUTTON_COLOR_BLUE = -14648097;
    protected static final int BUTTON_COLOR_BLUE_LEFT = -15622418;
    protected static final int BUTTON_COLOR_BLUE_RIGHT = -14648097;
    protected static final int RGB_125_125_125 = -8553091;
    protected static final int RGB_160_160_160 = -6250336;
    protected static final int RGB_191_191_191 = -4210753;
    protected static final int RGB_67_67_67 = -12369085;
    protected static final int RGB_98_98_98 = -10329502;
    protected static final int TEXT_COLOR_BLACK = -13553359;
    protected static final int TEXT_COLOR_BLUE = -14648097;
    protected static final int TEXT_COLOR_DARK_GRAY = -11316397;
    protected static final int TEXT_COLOR_LIGHT_GRAY = -3552823;
    protected static final int TEXT_COLOR_WHITE = -1;
    protected static final int TEXT_HINT_COLOR = -6974059;

    /**
     * Scale applied inside dp2px before the dip conversion. Every layout size in this class is
     * written on a design grid and shrunk by this factor. For example, the 860-wide buttons become
     * dip2px(301) and the 980-wide cards become dip2px(343). Changing it resizes every screen at
     * once.
     */
    protected final static float ZOOM_RATE = 0.35f;
    /**
     * Owner of the login flow. Requests that need account state go through it, and
     * welcomeBarHideHandler reports the final user to its loginSuccess.
     */
    protected LoginManager loginManager;
    /**
     * Host activity used as the Context for every created view and as the thread gate through
     * runOnUiThread.
     */
    protected Activity activity;
    /**
     * Taken from the activity in the constructor. addView and removeView attach and detach whole
     * screen windows with it, and getBaseView and getWelcomeBar read the display size from it.
     */
    protected WindowManager windowManager;
    /**
     * Loaded once in initResources and set as the background of the logo ImageView on each card
     * that shows a logo.
     */
    protected Drawable logoDrawable;
    /**
     * Created only inside the CHOOSE_ACCOUNT case of createView. getView's CHOOSE_ACCOUNT refresh
     * and the CONFIRM_DELETE_ACCOUNT ok button both call it, so those paths need the account
     * chooser to have been built first.
     */
    protected AccountAdapter chooseAccountAdapter = null;

    /**
     * isGuestAutoLogin and isFirstTimeLogin together pick which chooser screen showLogin and the
     * normal-login back button open. isShowWelcomeBar decides whether showLoginSuccess shows the
     * bar or reports the user at once. All three are false unless the five-argument constructor
     * sets them.
     */
    protected boolean isFirstTimeLogin, isShowWelcomeBar, isGuestAutoLogin;
    /**
     * Built once in initResources and reused; showLoading shows it and hideLoading hides it
     * without dismissing, so the same dialog serves every request.
     */
    protected Dialog loadingDialog = null;

    /**
     * Per-screen caches. Each stays null until getView first asks for its type, then holds the
     * card that createView returned. removeView reads the same field and detaches that card's root
     * view.
     */
    protected View   firstChooseLoginTypeView = null;
    /**
     * Record which flow led into a shared screen. inputEmail_entryView steers INPUT_EMAIL,
     * inputVerificationCode_entryView steers INPUT_VERIFICATION_CODE, and
     * registerAccount_entryView steers REGISTER_ACCOUNT's label, submit call and back target. They
     * often hold marker values such as BIND_EMAIL_INPUT_EMAIL that have no screen of their own.
     */
    protected ViewType inputEmail_entryView, inputVerificationCode_entryView, registerAccount_entryView;
    protected View   chooseLoginTypeView = null,
            normalLoginView = null,
            registerAccountView = null,
            chooseBindTypeView = null,
            guestLoginSuccessPromptView = null,
            confirmDeleteAccountView = null,
            chooseAccountView = null,
            welcomeBarView = null,
            forgetPasswordChooseTypeView = null,
            forgetPasswordInputEmailView = null,
            InputVerificationCodeView = null,
            forgetPasswordInputNewPasswordView = null,
            inputEmailView = null;

    /**
     * Kept as a field so the show-password toggle and the login button work on the same EditText
     * after the NORMAL_LOGIN card is built.
     */
    protected EditText normalLogin_passwordInputView = null;

    /**
     * Screen parts that getView rewrites on each show, so they are kept outside createView.
     * forgetPasswordInputEmail_emailInputView is declared as TextView but holds an EditText; the
     * continue button reads its text. The two verification texts serve every verification-code
     * flow, not just password reset.
     */
    protected TextView forgetPasswordInputEmail_inputEmailPromptText = null,
            forgetPasswordInputEmail_emailInputView = null,
            forgetPasswordInputVerification_verificationCodeSendText = null,
            forgetPasswordInputVerification_resendText = null,
            welcomeBar_nicknameText = null,
            chooseAccount_selectedAccountText = null;

    /**
     * Set in the CHOOSE_ACCOUNT case and handed to AccountAdapter along with the list and the
     * selected-account text.
     */
    protected ImageView
            chooseAccount_expandListImage = null;

    /**
     * getView hides this list with GONE every time CHOOSE_ACCOUNT is shown, so the chooser always
     * opens collapsed.
     */
    protected ListView
            chooseAccount_ListView = null;
    /**
     * Kept as a field so getView can change its label to match registerAccount_entryView before
     * REGISTER_ACCOUNT is shown.
     */
    protected Button registerAccount_registerButton = null;

    /**
     * forgetPassword_isEmail is set by the two options on FORGET_PASSWORD_CHOOSE_TYPE and is
     * passed to every password-reset request. The two IsHide flags track each show-password toggle
     * and are reset to true whenever their card is created.
     */
    protected boolean                forgetPassword_isEmail, normalLogin_passwordIsHide, registerAccount_passwordIsHide;
    /**
     * Password-reset flow state, filled in screen order: email is what the user typed,
     * displayEmail is the string the send-code callback returns, verificationCode is the code that
     * passed the check, and newPassword is the confirmed entry. All four are sent together to
     * forgetPasswordAndResetPassword.
     */
    protected String  forgetPassword_email = "", forgetPassword_displayEmail = "", forgetPassword_verificationCode = "", forgetPassword_newPassword = "";
    /**
     * Bind-email flow state. The typed email is sent for both the code request and the final bind,
     * and the returned display string is shown on the code screen.
     */
    protected String bindEmail_email = "", bindEmail_displayEmail = "", bindEmail_verificationCode = "";
    /**
     * Change-bind-email flow state. displayEmail comes in through showChangeBindEmail.
     * verificationCode is the code for the current email and is sent again with the new email. The
     * newEmail, displayNewEmail and newVerificationCode fields carry the second half of the flow.
     */
    protected String changeBindEmail_displayEmail = "", changeBindEmail_verificationCode = "",
            changeBindEmail_newEmail = "", changeBindEmail_displayNewEmail = "", changeBindEmail_newVerificationCode = "";

    /**
     * Message codes for resendVerificationHandler: START resets the countdown and DOING is one
     * tick.
     */
    protected static final int RESEND_VERIFICATION_START = 0;
    protected static final int RESEND_VERIFICATION_DOING = 1;
    /**
     * loginSuccess_user is what the welcome bar renders and what the hide handler reports, so it
     * must be set before WELCOME_BAR is shown. chooseAccount_user is set through
     * setChooseAccount_user and is the account the chooser's login button signs in with.
     */
    protected XinydUser            loginSuccess_user, chooseAccount_user;
    // Counts down 60 seconds before the resend text becomes clickable again.
    protected Handler resendVerificationHandler = new Handler() {
        // Seconds left in the current countdown. It persists between messages and is reset only by
        // a START message.
        private int second;

        // Runs on the thread whose Looper this Handler was bound to when the field was
        // initialized. Every branch writes to forgetPasswordInputVerification_resendText, so the
        // INPUT_VERIFICATION_CODE card must exist before any message arrives.
        public void handleMessage(Message msg) {
            // Dropping queued ticks first keeps a restart from running two countdowns at once.
            // Without it, a resend during a countdown would let the old chain keep decrementing
            // the shared counter too. Sets the counter to 60, greys out the text, shows "60s" and
            // queues the first tick one second later.
            if (msg.what == RESEND_VERIFICATION_START) {
                removeMessages(RESEND_VERIFICATION_DOING);
                forgetPasswordInputVerification_resendText.setClickable(false);
                second = 60;
                forgetPasswordInputVerification_resendText.setTextColor(Color.rgb(181, 181, 181));
                forgetPasswordInputVerification_resendText.setText(second + "s");
                sendEmptyMessageDelayed(RESEND_VERIFICATION_DOING, 1000);
            } else {
                // Each tick decrements and either shows the new value and queues the next tick, or
                // finishes. Starting at 60, the 59th tick shows "1s". The 60th tick brings the
                // counter to 0, so the text turns blue, shows getString(141) and becomes clickable
                // again about 60 seconds after the start.
                second--;
                if (second > 0) {
                    forgetPasswordInputVerification_resendText.setText(second + "s");
                    sendEmptyMessageDelayed(RESEND_VERIFICATION_DOING, 1000);
                } else {
                    forgetPasswordInputVerification_resendText.setTextColor(Color.rgb(32, 124, 223));
                    forgetPasswordInputVerification_resendText.setText(getString(141));
                    forgetPasswordInputVerification_resendText.setClickable(true);
                }
            }
        }
    };
    /**
     * Message code for welcomeBarHideHandler. Both the delayed timer and a tap on the bar send it.
     */
    protected static final int WELCOME_BAR_HIDEN           = 0;
    protected              Handler welcomeBarHideHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The timer and a tap can both queue this message. Removing the rest first means the
            // bar is removed and loginSuccess is reported once per handled message, and a queued
            // duplicate cannot repeat them. The bar is removed before LoginManager is told, so the
            // user object it receives is the one the bar showed.
            if (msg.what == WELCOME_BAR_HIDEN) {
                welcomeBarHideHandler.removeMessages(WELCOME_BAR_HIDEN);
                removeView(WELCOME_BAR);
                loginManager.loginSuccess(loginSuccess_user);
            }
        }
    };

    /**
     * Stores the account that the CHOOSE_ACCOUNT login button will pass to savedAccountLogin.
     */
    void setChooseAccount_user(XinydUser user) {
        this.chooseAccount_user = user;
    }

    /**
     * initResources runs last because it needs activity to build the dialog and load the logo. The
     * three flags stay false with this constructor.
     */
    ViewManager(LoginManager loginManager, Activity activity) {
        this.loginManager = loginManager;
        this.activity = activity;
        windowManager = activity.getWindowManager();
        initResources();
    }

    /**
     * Delegates first so the window manager, dialog and logo exist, then records the flags that
     * showLogin and showLoginSuccess branch on.
     */
    ViewManager(LoginManager loginManager, Activity activity, boolean isGuestAutoLogin, boolean isFirstTimeLogin, boolean isShowWelcomeBar) {
        this(loginManager, activity);
        this.isGuestAutoLogin = isGuestAutoLogin;
        this.isFirstTimeLogin = isFirstTimeLogin;
        this.isShowWelcomeBar = isShowWelcomeBar;
    }

    /**
     * Runs once per instance. The loading dialog's text comes from getString(259), and the logo is
     * looked up by its resource name.
     */
    private void initResources() {
        loadingDialog = XinydUtils.createLoadingDialog(activity, getString(259));
        logoDrawable = getDrawableFromResource("logo_icon");
    }

    /**
     * Chooses the first screen. Only a first-time login without guest auto-login gets
     * FIRST_CHOOSE_LOGIN_TYPE. For example, isFirstTimeLogin true with isGuestAutoLogin false
     * opens FIRST_CHOOSE_LOGIN_TYPE, while either flag flipped opens CHOOSE_LOGIN_TYPE.
     */
    void showLogin() {
        if ((!isGuestAutoLogin && isFirstTimeLogin)) {
            addView(FIRST_CHOOSE_LOGIN_TYPE);
        } else {
            addView(CHOOSE_LOGIN_TYPE);
        }
    }

    /**
     * Every successful login from the screens funnels through here. With the bar disabled, the
     * user goes straight to LoginManager. Otherwise the user is stored for the bar and the hide
     * handler, and isFirstTimeLogin is cleared so later back buttons return to CHOOSE_LOGIN_TYPE.
     * The bar is then shown.
     */
    void showLoginSuccess(XinydUser user) {
        if (isShowWelcomeBar) {
            loginSuccess_user = user;
            isFirstTimeLogin = false;
            addView(WELCOME_BAR);
            // Guest users get a toast and the bind chooser on top of the bar when LoginManager
            // asks for the prompt. No hide timer is started here; the chooser's own buttons start
            // it or refresh the bar. Other users get the bar hidden after 5000 ms.
            if (user.getUserTpType().equals("anonymous") && loginManager.isShowGuestLoginPrompt()) {
                showToast(getString(51));
                addView(CHOOSE_BIND_TYPE);
            } else {
                welcomeBarHideHandler.sendEmptyMessageDelayed(WELCOME_BAR_HIDEN, 5000);
            }
        } else {
            loginManager.loginSuccess(user);
        }
    }

    /**
     * Entry for LoginManager to open the saved-account chooser directly.
     */
    void showChooseAccount() {
        addView(CHOOSE_ACCOUNT);
    }

    /**
     * Sets the marker before showing INPUT_EMAIL, because that screen's back and continue handlers
     * branch on it.
     */
    void showBindEmail() {
        inputEmail_entryView = BIND_EMAIL_INPUT_EMAIL;
        addView(INPUT_EMAIL);
    }

    /**
     * Stores the current address to display, then opens the code screen in the change-bind-email
     * flow. getView builds its send text from this value when the screen is already cached.
     */
    void showChangeBindEmail(String email) {
        this.changeBindEmail_displayEmail = email;
        inputVerificationCode_entryView = CHANGE_BIND_EMAIL_INPUT_EMAIL;
        addView(INPUT_VERIFICATION_CODE);
    }

    /**
     * Used after a guest account is linked. It removes and re-adds the bar so getView re-reads the
     * nickname and icon from the new user, then restarts the 5000 ms hide timer. The remove and
     * add are posted to the UI thread in that order, so the window is not added twice.
     */
    protected void refreshLoginSuccess(XinydUser user) {
        loginSuccess_user = user;
        removeView(WELCOME_BAR);
        addView(WELCOME_BAR);
        welcomeBarHideHandler.sendEmptyMessageDelayed(WELCOME_BAR_HIDEN, 5000);
    }

    /**
     * Returns the cached card for a screen, building it on first use, and for some types refreshes
     * content that depends on flow state. Marker types fall through to null. addView calls this,
     * so every refresh below runs each time a screen is shown.
     */
    protected View getView(ViewType viewType) {
        switch (viewType) {
            case FIRST_CHOOSE_LOGIN_TYPE:
                if (firstChooseLoginTypeView == null) {
                    firstChooseLoginTypeView = createView(FIRST_CHOOSE_LOGIN_TYPE);
                }
                return firstChooseLoginTypeView;
            case CHOOSE_LOGIN_TYPE:
                if (chooseLoginTypeView == null) {
                    chooseLoginTypeView = createView(CHOOSE_LOGIN_TYPE);
                }
                return chooseLoginTypeView;
            case NORMAL_LOGIN:
                if (normalLoginView == null) {
                    normalLoginView = createView(NORMAL_LOGIN);
                }
                return normalLoginView;
            case REGISTER_ACCOUNT:
                if (registerAccountView == null) {
                    registerAccountView = createView(REGISTER_ACCOUNT);
                }
                // Relabels the submit button by entry. From either chooser it gets getString(98);
                // from the bind chooser it gets getString(72). registerAccount_entryView must be
                // set first, because switching on a null enum throws NullPointerException.
                switch (registerAccount_entryView) {
                    case FIRST_CHOOSE_LOGIN_TYPE:
                    case CHOOSE_LOGIN_TYPE:
                        registerAccount_registerButton.setText(getString(98));
                        break;
                    case CHOOSE_BIND_TYPE:
                        registerAccount_registerButton.setText(getString(72));
                        break;
                }
                return registerAccountView;
            case GUEST_LOGIN_SUCCESS_PROMPT:
                if (guestLoginSuccessPromptView == null) {
                    guestLoginSuccessPromptView = createView(GUEST_LOGIN_SUCCESS_PROMPT);
                }
                return guestLoginSuccessPromptView;
            case CHOOSE_BIND_TYPE:
                if (chooseBindTypeView == null) {
                    chooseBindTypeView = createView(CHOOSE_BIND_TYPE);
                }
                return chooseBindTypeView;
            case INPUT_EMAIL:
                if (inputEmailView == null) {
                    inputEmailView = createView(INPUT_EMAIL);
                }
                return inputEmailView;
            case CONFIRM_DELETE_ACCOUNT:
                if (confirmDeleteAccountView == null) {
                    confirmDeleteAccountView = createView(CONFIRM_DELETE_ACCOUNT);
                }
                return confirmDeleteAccountView;
            case FORGET_PASSWORD_CHOOSE_TYPE:
                if (forgetPasswordChooseTypeView == null) {
                    forgetPasswordChooseTypeView = createView(FORGET_PASSWORD_CHOOSE_TYPE);
                }
                return forgetPasswordChooseTypeView;
            case FORGET_PASSWORD_INPUT_EMAIL:
                if (forgetPasswordInputEmailView == null) {
                    forgetPasswordInputEmailView = createView(FORGET_PASSWORD_INPUT_EMAIL);
                }
                // The same card serves both reset options, so the prompt and hint are swapped here
                // from forgetPassword_isEmail each time it is shown: 132 and 133 for true, 134 and
                // 135 for false.
                if (forgetPassword_isEmail) {
                    forgetPasswordInputEmail_inputEmailPromptText.setText(getString(132));
                    forgetPasswordInputEmail_emailInputView.setHint(getString(133));
                } else {
                    forgetPasswordInputEmail_inputEmailPromptText.setText(getString(134));
                    forgetPasswordInputEmail_emailInputView.setHint(getString(135));
                }
                return forgetPasswordInputEmailView;
            case INPUT_VERIFICATION_CODE:
                // On a reused card, the send text is rebuilt from a prefix chosen by the flow plus
                // the display string that flow stored, for example getString(166) plus
                // bindEmail_displayEmail for binding. Both change-bind steps use getString(177)
                // and differ only in which address follows. An unexpected entry value is logged
                // and leaves the old text.
                if (InputVerificationCodeView == null) {
                    InputVerificationCodeView = createView(INPUT_VERIFICATION_CODE);
                } else {
                    switch (inputVerificationCode_entryView) {
                        case FORGET_PASSWORD_INPUT_EMAIL:
                            forgetPasswordInputVerification_verificationCodeSendText.setText(getString(138) + forgetPassword_displayEmail);
                            break;
                        case BIND_EMAIL_INPUT_EMAIL:
                            forgetPasswordInputVerification_verificationCodeSendText.setText(getString(166) + bindEmail_displayEmail);
                            break;
                        case CHANGE_BIND_EMAIL_INPUT_EMAIL:
                            forgetPasswordInputVerification_verificationCodeSendText.setText(getString(177) + changeBindEmail_displayEmail);
                            break;
                        case CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL:
                            forgetPasswordInputVerification_verificationCodeSendText.setText(getString(177) + changeBindEmail_displayNewEmail);
                            break;
                        default:
                            XinydUtils.logE("No such ViewType as " + inputVerificationCode_entryView);
                    }
                }
                // Starting the countdown here means every show of the code screen, including
                // returning to it with a back button, disables resend for a fresh 60 seconds.
                resendVerificationHandler.sendEmptyMessage(RESEND_VERIFICATION_START);
                return InputVerificationCodeView;
            case FORGET_PASSWORD_INPUT_NEW_PASSWORD:
                if (forgetPasswordInputNewPasswordView == null) {
                    forgetPasswordInputNewPasswordView = createView(FORGET_PASSWORD_INPUT_NEW_PASSWORD);
                }
                return forgetPasswordInputNewPasswordView;
            // A reused chooser asks its adapter to reload. In either case the list is collapsed,
            // so the account list does not appear already open.
            case CHOOSE_ACCOUNT:
                if (chooseAccountView == null) {
                    chooseAccountView = createView(CHOOSE_ACCOUNT);
                } else {
                    chooseAccountAdapter.refreshListView();
                }
                chooseAccount_ListView.setVisibility(View.GONE);
                return chooseAccountView;
            // Rebuilds the bar's nickname and icon from loginSuccess_user on each show, which is
            // how refreshLoginSuccess updates it.
            case WELCOME_BAR:
                if (welcomeBarView == null) {
                    welcomeBarView = createView(WELCOME_BAR);
                }
                // The user's tp data is parsed as JSON, and its nickname is shown in bold through
                // Html.fromHtml. A missing key gives an empty name. Unparseable data is caught and
                // printed, and the nickname text from any earlier show stays. loginSuccess_user
                // must be non-null here.
                String loginData = loginSuccess_user.getUserTpData();
                try {
                    JSONObject dataObject = new JSONObject(loginData);
                    String nickname = dataObject.optString("nickname", "");
                    welcomeBar_nicknameText.setText(Html.fromHtml("<b>" + nickname + "</b>"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Drawable drawable;
                // Picks the left icon from the login type: "fb", "google" and "anonymous" each
                // have their own drawable, and "email" or any other value gets account_icon. The
                // bounds 80 by 80 pass through dp2px like every other size.
                switch (loginSuccess_user.getUserTpType()) {
                    case "fb":
                        drawable = getDrawableFromResource("facebook_icon");
                        break;
                    case "google":
                        drawable = getDrawableFromResource("google_icon");
                        break;
                    case "anonymous":
                        drawable = getDrawableFromResource("guest_icon");
                        break;
                    case "email":
                    default:
                        drawable = getDrawableFromResource("account_icon");
                }
                drawable.setBounds(0, 0, dp2px(80), dp2px(80));
                welcomeBar_nicknameText.setCompoundDrawables(drawable, null, null, null);
                return welcomeBarView;
        }
        return null;
    }

    /**
     * Builds a fresh card for a screen and wires its listeners. Each case starts from getBaseView
     * or getWelcomeBar, whose full-screen root carries the window LayoutParams that addView later
     * reads through getRootView. Only getView should call this, so the card is stored in its cache
     * field.
     */
    protected View createView(ViewType viewType) {
        Drawable drawable;
        switch (viewType) {
            case FIRST_CHOOSE_LOGIN_TYPE:
                // 980 by 960 card. Children are stacked by top margin: logo at 60, three 120-tall
                // buttons at 290, 440 and 590, leaving 30 between them, the divider row at 750 and
                // the third-party row at 820. The 860-wide buttons leave 60 on each side of the
                // 980 card.
                RelativeLayout firstChooseLoginTypeView = getBaseView(980, 960);

                ImageView logoImage_firstChooseLoginType = new ImageView(activity);
                RelativeLayout.LayoutParams logoLayoutParams_firstChooseLoginType = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
                logoLayoutParams_firstChooseLoginType.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                logoLayoutParams_firstChooseLoginType.addRule(RelativeLayout.CENTER_HORIZONTAL);
                logoLayoutParams_firstChooseLoginType.setMargins(0, dp2px(60), 0, 0);
                firstChooseLoginTypeView.addView(logoImage_firstChooseLoginType, logoLayoutParams_firstChooseLoginType);
                logoImage_firstChooseLoginType.setBackgroundDrawable(logoDrawable);

                // Filled gradient button, labelled with getString(80). Its click runs
                // XinydLogin.autoLogin, the same call the guest entry on CHOOSE_LOGIN_TYPE uses.
                Button registerButton_firstChooseLoginType = new Button(activity);
                RelativeLayout.LayoutParams registerButtonParams_firstChooseLoginType = new RelativeLayout.LayoutParams(dp2px(860),
                        dp2px(120));
                registerButtonParams_firstChooseLoginType.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                registerButtonParams_firstChooseLoginType.addRule(RelativeLayout.CENTER_HORIZONTAL);
                registerButtonParams_firstChooseLoginType.setMargins(0, dp2px(290), 0, 0);
                firstChooseLoginTypeView.addView(registerButton_firstChooseLoginType, registerButtonParams_firstChooseLoginType);
                registerButton_firstChooseLoginType.setText(getString(80));
                registerButton_firstChooseLoginType.setTextColor(TEXT_COLOR_WHITE);
                registerButton_firstChooseLoginType.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
                registerButton_firstChooseLoginType.setGravity(Gravity.CENTER);
                registerButton_firstChooseLoginType.setPadding(0, 0, 0, 0);
                registerButton_firstChooseLoginType.setIncludeFontPadding(false);
                registerButton_firstChooseLoginType.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));

                // Normal login and register use the white bordered style, which marks them as the
                // secondary choices under the filled button.
                Button normalLoginButton_firstChooseLoginType = new Button(activity);
                RelativeLayout.LayoutParams normalLoginButtonParams_firstChooseLoginType = new RelativeLayout.LayoutParams(dp2px(860),
                        dp2px(120));
                normalLoginButtonParams_firstChooseLoginType.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                normalLoginButtonParams_firstChooseLoginType.addRule(RelativeLayout.CENTER_HORIZONTAL);
                normalLoginButtonParams_firstChooseLoginType.setMargins(0, dp2px(440), 0, 0);
                firstChooseLoginTypeView.addView(normalLoginButton_firstChooseLoginType, normalLoginButtonParams_firstChooseLoginType);
                normalLoginButton_firstChooseLoginType.setText(getString(16));
                normalLoginButton_firstChooseLoginType.setTextColor(BUTTON_COLOR_BLUE);
                normalLoginButton_firstChooseLoginType.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
                normalLoginButton_firstChooseLoginType.setGravity(Gravity.CENTER);
                normalLoginButton_firstChooseLoginType.setPadding(0, 0, 0, 0);
                normalLoginButton_firstChooseLoginType.setIncludeFontPadding(false);
                normalLoginButton_firstChooseLoginType.setBackgroundDrawable(getButtonWhiteBackground(BUTTON_COLOR_BLUE_RIGHT));

                Button registerAccountButton_firstChooseLoginType = new Button(activity);
                RelativeLayout.LayoutParams registerAccountButtonParams_firstChooseLoginType = new RelativeLayout.LayoutParams(dp2px(860),
                        dp2px(120));
                registerAccountButtonParams_firstChooseLoginType.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                registerAccountButtonParams_firstChooseLoginType.addRule(RelativeLayout.CENTER_HORIZONTAL);
                registerAccountButtonParams_firstChooseLoginType.setMargins(0, dp2px(590), 0, 0);
                firstChooseLoginTypeView.addView(registerAccountButton_firstChooseLoginType, registerAccountButtonParams_firstChooseLoginType);
                registerAccountButton_firstChooseLoginType.setText(getString(82));
                registerAccountButton_firstChooseLoginType.setTextColor(BUTTON_COLOR_BLUE);
                registerAccountButton_firstChooseLoginType.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
                registerAccountButton_firstChooseLoginType.setGravity(Gravity.CENTER);
                registerAccountButton_firstChooseLoginType.setPadding(0, 0, 0, 0);
                registerAccountButton_firstChooseLoginType.setIncludeFontPadding(false);
                registerAccountButton_firstChooseLoginType.setBackgroundDrawable(getButtonWhiteBackground(BUTTON_COLOR_BLUE_RIGHT));

                // Divider row: two 225-wide lines around a centered label, laid out by a
                // LinearLayout at full card width minus 30 margins on each side.
                LinearLayout lineWithTextLayout_thirdPartyLogin_firstChooseLoginType = new LinearLayout(activity);
                RelativeLayout.LayoutParams paramsLineWithTextLayout_thirdPartyLogin_firstChooseLoginType = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsLineWithTextLayout_thirdPartyLogin_firstChooseLoginType.addRule(RelativeLayout.CENTER_HORIZONTAL);
                paramsLineWithTextLayout_thirdPartyLogin_firstChooseLoginType.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramsLineWithTextLayout_thirdPartyLogin_firstChooseLoginType.setMargins(dp2px(30), dp2px(750), dp2px(30), 0);
                firstChooseLoginTypeView.addView(lineWithTextLayout_thirdPartyLogin_firstChooseLoginType, paramsLineWithTextLayout_thirdPartyLogin_firstChooseLoginType);
                lineWithTextLayout_thirdPartyLogin_firstChooseLoginType.setGravity(Gravity.CENTER);

                View leftLine_thirdPartyLogin_firstChooseLoginType = new View(activity);
                LinearLayout.LayoutParams leftLineParam_thirdPartyLogin_firstChooseLoginType = new LinearLayout.LayoutParams(dp2px(225), dp2px(2));
                lineWithTextLayout_thirdPartyLogin_firstChooseLoginType.addView(leftLine_thirdPartyLogin_firstChooseLoginType, leftLineParam_thirdPartyLogin_firstChooseLoginType);
                leftLine_thirdPartyLogin_firstChooseLoginType.setBackgroundColor(TEXT_COLOR_LIGHT_GRAY);

                TextView lineText_thirdPartyLogin_firstChooseLoginType = new TextView(activity);
                LinearLayout.LayoutParams lineTextParam_thirdPartyLogin_firstChooseLoginType = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lineTextParam_thirdPartyLogin_firstChooseLoginType.setMargins(dp2px(20), 0, dp2px(20), 0);
                lineWithTextLayout_thirdPartyLogin_firstChooseLoginType.addView(lineText_thirdPartyLogin_firstChooseLoginType, lineTextParam_thirdPartyLogin_firstChooseLoginType);
                lineText_thirdPartyLogin_firstChooseLoginType.setText(getString(83));
                lineText_thirdPartyLogin_firstChooseLoginType.setTextColor(TEXT_COLOR_LIGHT_GRAY);
                lineText_thirdPartyLogin_firstChooseLoginType.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
                lineText_thirdPartyLogin_firstChooseLoginType.setPadding(0, 0, 0, 0);
                lineText_thirdPartyLogin_firstChooseLoginType.setIncludeFontPadding(false);

                View rightLine_thirdPartyLogin_firstChooseLoginType = new View(activity);
                LinearLayout.LayoutParams rightLineParam_thirdPartyLogin_firstChooseLoginType = new LinearLayout.LayoutParams(dp2px(225), dp2px(2));
                lineWithTextLayout_thirdPartyLogin_firstChooseLoginType.addView(rightLine_thirdPartyLogin_firstChooseLoginType, rightLineParam_thirdPartyLogin_firstChooseLoginType);
                rightLine_thirdPartyLogin_firstChooseLoginType.setBackgroundColor(TEXT_COLOR_LIGHT_GRAY);

                // Three-column-ready row in which each provider sits in a weight-1 FrameLayout.
                // With the two providers here, each column gets half the row and the label is
                // centered in it.
                LinearLayout thirdPartyLoginLayout_thirdPartyLogin_firstChooseLoginType = new LinearLayout(activity);
                RelativeLayout.LayoutParams paramsThirdPartyLoginLayout_thirdPartyLogin_firstChooseLoginType = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsThirdPartyLoginLayout_thirdPartyLogin_firstChooseLoginType.addRule(RelativeLayout.CENTER_HORIZONTAL);
                paramsThirdPartyLoginLayout_thirdPartyLogin_firstChooseLoginType.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramsThirdPartyLoginLayout_thirdPartyLogin_firstChooseLoginType.setMargins(dp2px(30), dp2px(820), dp2px(30), 0);
                firstChooseLoginTypeView.addView(thirdPartyLoginLayout_thirdPartyLogin_firstChooseLoginType, paramsThirdPartyLoginLayout_thirdPartyLogin_firstChooseLoginType);
                thirdPartyLoginLayout_thirdPartyLogin_firstChooseLoginType.setGravity(Gravity.CENTER);

                FrameLayout facebookLoginView_thirdPartyLogin_firstChooseLoginType = new FrameLayout(activity);
                LinearLayout.LayoutParams facebookLoginViewParams_thirdPartyLogin_firstChooseLoginType = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                thirdPartyLoginLayout_thirdPartyLogin_firstChooseLoginType.addView(facebookLoginView_thirdPartyLogin_firstChooseLoginType, facebookLoginViewParams_thirdPartyLogin_firstChooseLoginType);

                // Icon-and-text entry. The drawable is bounded explicitly because
                // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws with the
                // bounds already set.
                TextView facebookLoginTextView_thirdPartyLogin_firstChooseLoginType = new TextView(activity);
                FrameLayout.LayoutParams facebookLoginTextViewParams_thirdPartyLogin_firstChooseLoginType = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                facebookLoginTextViewParams_thirdPartyLogin_firstChooseLoginType.gravity = Gravity.CENTER;
                facebookLoginView_thirdPartyLogin_firstChooseLoginType.addView(facebookLoginTextView_thirdPartyLogin_firstChooseLoginType, facebookLoginTextViewParams_thirdPartyLogin_firstChooseLoginType);
                facebookLoginTextView_thirdPartyLogin_firstChooseLoginType.setText("Facebook");
                facebookLoginTextView_thirdPartyLogin_firstChooseLoginType.setTextColor(TEXT_COLOR_DARK_GRAY);
                facebookLoginTextView_thirdPartyLogin_firstChooseLoginType.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
                drawable = getDrawableFromResource("facebook_icon");
                drawable.setBounds(0, 0, dp2px(80), dp2px(80));
                facebookLoginTextView_thirdPartyLogin_firstChooseLoginType.setCompoundDrawables(drawable, null, null, null);
                facebookLoginTextView_thirdPartyLogin_firstChooseLoginType.setCompoundDrawablePadding(dp2px(16));
                facebookLoginTextView_thirdPartyLogin_firstChooseLoginType.setPadding(0, 0, 0, 0);
                facebookLoginTextView_thirdPartyLogin_firstChooseLoginType.setIncludeFontPadding(false);
                facebookLoginTextView_thirdPartyLogin_firstChooseLoginType.setGravity(Gravity.CENTER);

                FrameLayout googleLoginView_thirdPartyLogin_firstChooseLoginType = new FrameLayout(activity);
                LinearLayout.LayoutParams googleLoginViewParams_thirdPartyLogin_firstChooseLoginType = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                thirdPartyLoginLayout_thirdPartyLogin_firstChooseLoginType.addView(googleLoginView_thirdPartyLogin_firstChooseLoginType, googleLoginViewParams_thirdPartyLogin_firstChooseLoginType);

                // Built the same way as the Facebook entry, with the "google" icon, so both
                // columns line up.
                TextView googleLoginTextView_thirdPartyLogin_firstChooseLoginType = new TextView(activity);
                FrameLayout.LayoutParams googleLoginTextViewParams_thirdPartyLogin_firstChooseLoginType = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                googleLoginTextViewParams_thirdPartyLogin_firstChooseLoginType.gravity = Gravity.CENTER;
                googleLoginView_thirdPartyLogin_firstChooseLoginType.addView(googleLoginTextView_thirdPartyLogin_firstChooseLoginType, googleLoginTextViewParams_thirdPartyLogin_firstChooseLoginType);
                googleLoginTextView_thirdPartyLogin_firstChooseLoginType.setText("Google");
                googleLoginTextView_thirdPartyLogin_firstChooseLoginType.setTextColor(TEXT_COLOR_DARK_GRAY);
                googleLoginTextView_thirdPartyLogin_firstChooseLoginType.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
                googleLoginTextView_thirdPartyLogin_firstChooseLoginType.setGravity(Gravity.CENTER_VERTICAL);
                drawable = getDrawableFromResource("google_icon");
                drawable.setBounds(0, 0, dp2px(80), dp2px(80));
                googleLoginTextView_thirdPartyLogin_firstChooseLoginType.setCompoundDrawables(drawable, null, null, null);
                googleLoginTextView_thirdPartyLogin_firstChooseLoginType.setCompoundDrawablePadding(dp2px(16));
                googleLoginTextView_thirdPartyLogin_firstChooseLoginType.setPadding(0, 0, 0, 0);
                googleLoginTextView_thirdPartyLogin_firstChooseLoginType.setIncludeFontPadding(false);

                // Success shows the login result before removing this card. Failure keeps the card
                // and shows the server message. Cancel only clears the loading dialog. The same
                // three-way pattern repeats for every login request in this class.
                registerButton_firstChooseLoginType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        XinydLogin.autoLogin(new XinydInterface.onXinydLoginListener() {
                            @Override
                            public void onSuccessed(XinydUser user) {
                                hideLoading();
                                showLoginSuccess(user);
                                removeView(FIRST_CHOOSE_LOGIN_TYPE);
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMessage) {
                                hideLoading();
                                XinydUtils.logE("errorMessage:" + errorMessage);
                                showToast(errorMessage);
                            }

                            @Override
                            public void onCanceled() {
                                hideLoading();
                            }
                        });
                    }
                });

                // The next card is added before this one is removed. Both steps post to the UI
                // thread in that order, so there is no moment with neither window attached.
                normalLoginButton_firstChooseLoginType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addView(NORMAL_LOGIN);
                        removeView(FIRST_CHOOSE_LOGIN_TYPE);
                    }
                });

                // The entry is recorded before the add, because getView labels the register button
                // from it and the register card's back button returns to it.
                registerAccountButton_firstChooseLoginType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        registerAccount_entryView = FIRST_CHOOSE_LOGIN_TYPE;
                        addView(REGISTER_ACCOUNT);
                        removeView(FIRST_CHOOSE_LOGIN_TYPE);
                    }
                });

                // "fb" is the provider key passed to XinydThirdPartyUtils.login; the welcome bar
                // maps the same key to its Facebook icon.
                facebookLoginTextView_thirdPartyLogin_firstChooseLoginType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        XinydThirdPartyUtils.login("fb", new XinydInterface.onXinydLoginListener() {
                            @Override
                            public void onSuccessed(XinydUser user) {
                                hideLoading();
                                showLoginSuccess(user);
                                removeView(FIRST_CHOOSE_LOGIN_TYPE);
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMessage) {
                                hideLoading();
                                XinydUtils.logE("errorMessage:" + errorMessage);
                                showToast(errorMessage);
                            }

                            @Override
                            public void onCanceled() {
                                hideLoading();
                            }
                        });
                    }
                });

                // Same flow as the Facebook entry, using provider key "google".
                googleLoginTextView_thirdPartyLogin_firstChooseLoginType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        XinydThirdPartyUtils.login("google", new XinydInterface.onXinydLoginListener() {
                            @Override
                            public void onSuccessed(XinydUser user) {
                                hideLoading();
                                showLoginSuccess(user);
                                removeView(FIRST_CHOOSE_LOGIN_TYPE);
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMessage) {
                                hideLoading();
                                XinydUtils.logE("errorMessage:" + errorMessage);
                                showToast(errorMessage);
                            }

                            @Override
                            public void onCanceled() {
                                hideLoading();
                            }
                        });
                    }
                });
                return firstChooseLoginTypeView;
            case CHOOSE_LOGIN_TYPE:
                // 980 by 860 card, 100 shorter than the first-time chooser because it has one
                // fewer button. The normal-login and register buttons sit at 340 and 490, the
                // divider at 650 and the providers at 720.
                RelativeLayout chooseLoginTypeView = getBaseView(980, 860);

                ImageView logoImage_chooseLoginType = new ImageView(activity);
                RelativeLayout.LayoutParams logoLayoutParams_chooseLoginType = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
                logoLayoutParams_chooseLoginType.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                logoLayoutParams_chooseLoginType.addRule(RelativeLayout.CENTER_HORIZONTAL);
                logoLayoutParams_chooseLoginType.setMargins(0, dp2px(80), 0, 0);
                chooseLoginTypeView.addView(logoImage_chooseLoginType, logoLayoutParams_chooseLoginType);
                logoImage_chooseLoginType.setBackgroundDrawable(logoDrawable);

                Button normalLoginButton_chooseLoginType = new Button(activity);
                RelativeLayout.LayoutParams normalLoginButtonParams_chooseLoginType = new RelativeLayout.LayoutParams(dp2px(860),
                        dp2px(120));
                normalLoginButtonParams_chooseLoginType.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                normalLoginButtonParams_chooseLoginType.addRule(RelativeLayout.CENTER_HORIZONTAL);
                normalLoginButtonParams_chooseLoginType.setMargins(0, dp2px(340), 0, 0);
                chooseLoginTypeView.addView(normalLoginButton_chooseLoginType, normalLoginButtonParams_chooseLoginType);
                normalLoginButton_chooseLoginType.setText(getString(16));
                normalLoginButton_chooseLoginType.setTextColor(TEXT_COLOR_WHITE);
                normalLoginButton_chooseLoginType.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
                normalLoginButton_chooseLoginType.setGravity(Gravity.CENTER);
                normalLoginButton_chooseLoginType.setPadding(0, 0, 0, 0);
                normalLoginButton_chooseLoginType.setIncludeFontPadding(false);
                normalLoginButton_chooseLoginType.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));

                Button registerAccountButton_chooseLoginType = new Button(activity);
                RelativeLayout.LayoutParams registerAccountButtonParams_chooseLoginType = new RelativeLayout.LayoutParams(dp2px(860),
                        dp2px(120));
                registerAccountButtonParams_chooseLoginType.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                registerAccountButtonParams_chooseLoginType.addRule(RelativeLayout.CENTER_HORIZONTAL);
                registerAccountButtonParams_chooseLoginType.setMargins(0, dp2px(490), 0, 0);
                chooseLoginTypeView.addView(registerAccountButton_chooseLoginType, registerAccountButtonParams_chooseLoginType);
                registerAccountButton_chooseLoginType.setText(getString(82));
                registerAccountButton_chooseLoginType.setTextColor(BUTTON_COLOR_BLUE);
                registerAccountButton_chooseLoginType.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
                registerAccountButton_chooseLoginType.setGravity(Gravity.CENTER);
                registerAccountButton_chooseLoginType.setPadding(0, 0, 0, 0);
                registerAccountButton_chooseLoginType.setIncludeFontPadding(false);
                registerAccountButton_chooseLoginType.setBackgroundDrawable(getButtonWhiteBackground(BUTTON_COLOR_BLUE_RIGHT));

                LinearLayout lineWithTextLayout_thirdPartyLogin_chooseLoginType = new LinearLayout(activity);
                RelativeLayout.LayoutParams paramsLineWithTextLayout_thirdPartyLogin_chooseLoginType = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsLineWithTextLayout_thirdPartyLogin_chooseLoginType.addRule(RelativeLayout.CENTER_HORIZONTAL);
                paramsLineWithTextLayout_thirdPartyLogin_chooseLoginType.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramsLineWithTextLayout_thirdPartyLogin_chooseLoginType.setMargins(dp2px(30), dp2px(650), dp2px(30), 0);
                chooseLoginTypeView.addView(lineWithTextLayout_thirdPartyLogin_chooseLoginType, paramsLineWithTextLayout_thirdPartyLogin_chooseLoginType);
                lineWithTextLayout_thirdPartyLogin_chooseLoginType.setGravity(Gravity.CENTER);

                View leftLine_thirdPartyLogin_chooseLoginType = new View(activity);
                LinearLayout.LayoutParams leftLineParam_thirdPartyLogin_chooseLoginType = new LinearLayout.LayoutParams(dp2px(225), dp2px(2));
                lineWithTextLayout_thirdPartyLogin_chooseLoginType.addView(leftLine_thirdPartyLogin_chooseLoginType, leftLineParam_thirdPartyLogin_chooseLoginType);
                leftLine_thirdPartyLogin_chooseLoginType.setBackgroundColor(TEXT_COLOR_LIGHT_GRAY);

                TextView lineText_thirdPartyLogin_chooseLoginType = new TextView(activity);
                LinearLayout.LayoutParams lineTextParam_thirdPartyLogin_chooseLoginType = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lineTextParam_thirdPartyLogin_chooseLoginType.setMargins(0, 0, 0, 0);
                lineWithTextLayout_thirdPartyLogin_chooseLoginType.addView(lineText_thirdPartyLogin_chooseLoginType, lineTextParam_thirdPartyLogin_chooseLoginType);
                lineText_thirdPartyLogin_chooseLoginType.setText(getString(83));
                lineText_thirdPartyLogin_chooseLoginType.setTextColor(TEXT_COLOR_LIGHT_GRAY);
                lineText_thirdPartyLogin_chooseLoginType.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
                lineText_thirdPartyLogin_chooseLoginType.setPadding(0, 0, 0, 0);
                lineText_thirdPartyLogin_chooseLoginType.setIncludeFontPadding(false);

                View rightLine_thirdPartyLogin_chooseLoginType = new View(activity);
                LinearLayout.LayoutParams rightLineParam_thirdPartyLogin_chooseLoginType = new LinearLayout.LayoutParams(dp2px(225), dp2px(2));
                lineWithTextLayout_thirdPartyLogin_chooseLoginType.addView(rightLine_thirdPartyLogin_chooseLoginType, rightLineParam_thirdPartyLogin_chooseLoginType);
                rightLine_thirdPartyLogin_chooseLoginType.setBackgroundColor(TEXT_COLOR_LIGHT_GRAY);

                LinearLayout thirdPartyLoginLayout_thirdPartyLogin_chooseLoginType = new LinearLayout(activity);
                RelativeLayout.LayoutParams paramsThirdPartyLoginLayout_thirdPartyLogin_chooseLoginType = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsThirdPartyLoginLayout_thirdPartyLogin_chooseLoginType.addRule(RelativeLayout.CENTER_HORIZONTAL);
                paramsThirdPartyLoginLayout_thirdPartyLogin_chooseLoginType.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramsThirdPartyLoginLayout_thirdPartyLogin_chooseLoginType.setMargins(dp2px(30), dp2px(720), dp2px(30), 0);
                chooseLoginTypeView.addView(thirdPartyLoginLayout_thirdPartyLogin_chooseLoginType, paramsThirdPartyLoginLayout_thirdPartyLogin_chooseLoginType);
                thirdPartyLoginLayout_thirdPartyLogin_chooseLoginType.setGravity(Gravity.CENTER);

                // Guest login appears here as a third provider column. Three weight-1 columns
                // split the row into equal thirds.
                FrameLayout guestLoginView_thirdPartyLogin_chooseLoginType = new FrameLayout(activity);
                LinearLayout.LayoutParams guestLoginViewParams_thirdPartyLogin_chooseLoginType = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                thirdPartyLoginLayout_thirdPartyLogin_chooseLoginType.addView(guestLoginView_thirdPartyLogin_chooseLoginType, guestLoginViewParams_thirdPartyLogin_chooseLoginType);

                TextView guestLoginTextView_thirdPartyLogin_chooseLoginType = new TextView(activity);
                FrameLayout.LayoutParams guestLoginTextViewParams_thirdPartyLogin_chooseLoginType = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                guestLoginTextViewParams_thirdPartyLogin_chooseLoginType.gravity = Gravity.CENTER;
                guestLoginView_thirdPartyLogin_chooseLoginType.addView(guestLoginTextView_thirdPartyLogin_chooseLoginType, guestLoginTextViewParams_thirdPartyLogin_chooseLoginType);
                guestLoginTextView_thirdPartyLogin_chooseLoginType.setText(getString(80));
                guestLoginTextView_thirdPartyLogin_chooseLoginType.setTextColor(TEXT_COLOR_DARK_GRAY);
                guestLoginTextView_thirdPartyLogin_chooseLoginType.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
                drawable = getDrawableFromResource("guest_icon");
                drawable.setBounds(0, 0, dp2px(80), dp2px(80));
                guestLoginTextView_thirdPartyLogin_chooseLoginType.setCompoundDrawables(drawable, null, null, null);
                guestLoginTextView_thirdPartyLogin_chooseLoginType.setCompoundDrawablePadding(dp2px(16));
                guestLoginTextView_thirdPartyLogin_chooseLoginType.setPadding(0, 0, 0, 0);
                guestLoginTextView_thirdPartyLogin_chooseLoginType.setIncludeFontPadding(false);
                guestLoginTextView_thirdPartyLogin_chooseLoginType.setGravity(Gravity.CENTER);

                FrameLayout facebookLoginView_thirdPartyLogin_chooseLoginType = new FrameLayout(activity);
                LinearLayout.LayoutParams facebookLoginViewParams_thirdPartyLogin_chooseLoginType = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                thirdPartyLoginLayout_thirdPartyLogin_chooseLoginType.addView(facebookLoginView_thirdPartyLogin_chooseLoginType, facebookLoginViewParams_thirdPartyLogin_chooseLoginType);

                TextView facebookLoginTextView_thirdPartyLogin_chooseLoginType = new TextView(activity);
                FrameLayout.LayoutParams facebookLoginTextViewParams_thirdPartyLogin_chooseLoginType = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                facebookLoginTextViewParams_thirdPartyLogin_chooseLoginType.gravity = Gravity.CENTER;
                facebookLoginView_thirdPartyLogin_chooseLoginType.addView(facebookLoginTextView_thirdPartyLogin_chooseLoginType, facebookLoginTextViewParams_thirdPartyLogin_chooseLoginType);
                facebookLoginTextView_thirdPartyLogin_chooseLoginType.setText("Facebook");
                facebookLoginTextView_thirdPartyLogin_chooseLoginType.setTextColor(TEXT_COLOR_DARK_GRAY);
                facebookLoginTextView_thirdPartyLogin_chooseLoginType.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
                drawable = getDrawableFromResource("facebook_icon");
                drawable.setBounds(0, 0, dp2px(80), dp2px(80));
                facebookLoginTextView_thirdPartyLogin_chooseLoginType.setCompoundDrawables(drawable, null, null, null);
                facebookLoginTextView_thirdPartyLogin_chooseLoginType.setCompoundDrawablePadding(dp2px(16));
                facebookLoginTextView_thirdPartyLogin_chooseLoginType.setPadding(0, 0, 0, 0);
                facebookLoginTextView_thirdPartyLogin_chooseLoginType.setIncludeFontPadding(false);
                facebookLoginTextView_thirdPartyLogin_chooseLoginType.setGravity(Gravity.CENTER);

                FrameLayout googleLoginView_thirdPartyLogin_chooseLoginType = new FrameLayout(activity);
                LinearLayout.LayoutParams googleLoginViewParams_thirdPartyLogin_chooseLoginType = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                thirdPartyLoginLayout_thirdPartyLogin_chooseLoginType.addView(googleLoginView_thirdPartyLogin_chooseLoginType, googleLoginViewParams_thirdPartyLogin_chooseLoginType);

                TextView googleLoginTextView_thirdPartyLogin_chooseLoginType = new TextView(activity);
                FrameLayout.LayoutParams googleLoginTextViewParams_thirdPartyLogin_chooseLoginType = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                googleLoginTextViewParams_thirdPartyLogin_chooseLoginType.gravity = Gravity.CENTER;
                googleLoginView_thirdPartyLogin_chooseLoginType.addView(googleLoginTextView_thirdPartyLogin_chooseLoginType, googleLoginTextViewParams_thirdPartyLogin_chooseLoginType);
                googleLoginTextView_thirdPartyLogin_chooseLoginType.setText("Google");
                googleLoginTextView_thirdPartyLogin_chooseLoginType.setTextColor(TEXT_COLOR_DARK_GRAY);
                googleLoginTextView_thirdPartyLogin_chooseLoginType.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
                googleLoginTextView_thirdPartyLogin_chooseLoginType.setGravity(Gravity.CENTER_VERTICAL);
                drawable = getDrawableFromResource("google_icon");
                drawable.setBounds(0, 0, dp2px(80), dp2px(80));
                googleLoginTextView_thirdPartyLogin_chooseLoginType.setCompoundDrawables(drawable, null, null, null);
                googleLoginTextView_thirdPartyLogin_chooseLoginType.setCompoundDrawablePadding(dp2px(16));
                googleLoginTextView_thirdPartyLogin_chooseLoginType.setPadding(0, 0, 0, 0);
                googleLoginTextView_thirdPartyLogin_chooseLoginType.setIncludeFontPadding(false);

                // Unlike the first-time chooser, the filled button here is normal login; its click
                // behaves the same way.
                normalLoginButton_chooseLoginType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addView(NORMAL_LOGIN);
                        removeView(CHOOSE_LOGIN_TYPE);
                    }
                });

                registerAccountButton_chooseLoginType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        registerAccount_entryView = CHOOSE_LOGIN_TYPE;
                        addView(REGISTER_ACCOUNT);
                        removeView(CHOOSE_LOGIN_TYPE);
                    }
                });

                // Guest login runs autoLogin. A guest result reaching showLoginSuccess can lead on
                // to the bind chooser when LoginManager asks for the prompt.
                guestLoginTextView_thirdPartyLogin_chooseLoginType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        XinydLogin.autoLogin(new XinydInterface.onXinydLoginListener() {
                            @Override
                            public void onSuccessed(XinydUser user) {
                                hideLoading();
                                showLoginSuccess(user);
                                removeView(CHOOSE_LOGIN_TYPE);
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMessage) {
                                hideLoading();
                                XinydUtils.logE("errorMessage:" + errorMessage);
                                showToast(errorMessage);
                            }

                            @Override
                            public void onCanceled() {
                                hideLoading();
                            }
                        });
                    }
                });

                facebookLoginTextView_thirdPartyLogin_chooseLoginType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        XinydThirdPartyUtils.login("fb", new XinydInterface.onXinydLoginListener() {
                            @Override
                            public void onSuccessed(XinydUser user) {
                                hideLoading();
                                showLoginSuccess(user);
                                removeView(CHOOSE_LOGIN_TYPE);
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMessage) {
                                hideLoading();
                                XinydUtils.logE("errorMessage:" + errorMessage);
                                showToast(errorMessage);
                            }

                            @Override
                            public void onCanceled() {
                                hideLoading();
                            }
                        });
                    }
                });

                googleLoginTextView_thirdPartyLogin_chooseLoginType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        XinydThirdPartyUtils.login("google", new XinydInterface.onXinydLoginListener() {
                            @Override
                            public void onSuccessed(XinydUser user) {
                                hideLoading();
                                showLoginSuccess(user);
                                removeView(CHOOSE_LOGIN_TYPE);
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMessage) {
                                hideLoading();
                                XinydUtils.logE("errorMessage:" + errorMessage);
                                showToast(errorMessage);
                            }

                            @Override
                            public void onCanceled() {
                                hideLoading();
                            }
                        });
                    }
                });
                return chooseLoginTypeView;
            case NORMAL_LOGIN:
                // 980 by 840 card: a back text at top left, the logo at 60, the email field at
                // 300, the password field at 440, the login button at 590 and a forgot-password
                // link at 750, aligned right.
                RelativeLayout normalLogin_normalLoginView = getBaseView(980, 840);

                TextView backText_normalLogin_normalLoginView = new TextView(activity);
                RelativeLayout.LayoutParams paramBackText_normalLogin_normalLoginView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramBackText_normalLogin_normalLoginView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramBackText_normalLogin_normalLoginView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                paramBackText_normalLogin_normalLoginView.setMargins(dp2px(55), dp2px(35), 0, 0);
                normalLogin_normalLoginView.addView(backText_normalLogin_normalLoginView, paramBackText_normalLogin_normalLoginView);
                backText_normalLogin_normalLoginView.setText(getString(257));
                backText_normalLogin_normalLoginView.setTextColor(TEXT_HINT_COLOR);
                backText_normalLogin_normalLoginView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                backText_normalLogin_normalLoginView.setGravity(Gravity.CENTER);
                backText_normalLogin_normalLoginView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
                backText_normalLogin_normalLoginView.setIncludeFontPadding(false);

                ImageView logoImage_normalLoginView = new ImageView(activity);
                RelativeLayout.LayoutParams logoLayoutParams_normalLoginView = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
                logoLayoutParams_normalLoginView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                logoLayoutParams_normalLoginView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                logoLayoutParams_normalLoginView.setMargins(0, dp2px(60), 0, 0);
                normalLogin_normalLoginView.addView(logoImage_normalLoginView, logoLayoutParams_normalLoginView);
                logoImage_normalLoginView.setBackgroundDrawable(logoDrawable);

                // Single-line field with a Done action; the IME flags keep the keyboard from
                // switching to fullscreen extract mode, so the card stays visible while typing.
                EditText emailInputView_normalLoginView = new EditText(activity);
                RelativeLayout.LayoutParams emailInputViewParams_normalLoginView = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
                emailInputViewParams_normalLoginView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                emailInputViewParams_normalLoginView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                emailInputViewParams_normalLoginView.setMargins(0, dp2px(300), 0, 0);
                normalLogin_normalLoginView.addView(emailInputView_normalLoginView, emailInputViewParams_normalLoginView);
                emailInputView_normalLoginView.setTextColor(TEXT_COLOR_BLACK);
                emailInputView_normalLoginView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                emailInputView_normalLoginView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                emailInputView_normalLoginView.setHint(getString(112));
                emailInputView_normalLoginView.setHintTextColor(Color.rgb(149, 149, 149));
                emailInputView_normalLoginView.setPadding(dp2px(40), 0, 0, 0);
                emailInputView_normalLoginView.setIncludeFontPadding(false);
                emailInputView_normalLoginView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
                emailInputView_normalLoginView.setSingleLine();
                emailInputView_normalLoginView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));

                // Right padding of 120 keeps the typed text clear of the 120-wide eye image that
                // overlaps the field's right end. Both start at top 440, and the image is inset 60
                // from the card's right edge, the same as the field.
                normalLogin_passwordInputView = new EditText(activity);
                RelativeLayout.LayoutParams passwordInputViewParams_passwordInputView = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
                passwordInputViewParams_passwordInputView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                passwordInputViewParams_passwordInputView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                passwordInputViewParams_passwordInputView.setMargins(0, dp2px(440), 0, 0);
                normalLogin_normalLoginView.addView(normalLogin_passwordInputView, passwordInputViewParams_passwordInputView);
                normalLogin_passwordInputView.setTextColor(TEXT_COLOR_BLACK);
                normalLogin_passwordInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                normalLogin_passwordInputView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                normalLogin_passwordInputView.setHint(getString(113));
                normalLogin_passwordInputView.setHintTextColor(Color.rgb(149, 149, 149));
                normalLogin_passwordInputView.setPadding(dp2px(40), 0, dp2px(120), 0);
                normalLogin_passwordInputView.setIncludeFontPadding(false);
                normalLogin_passwordInputView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
                normalLogin_passwordInputView.setSingleLine();
                normalLogin_passwordInputView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
                normalLogin_passwordInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                ImageView showPasswordImage_normalLoginView = new ImageView(activity);
                RelativeLayout.LayoutParams showPasswordImageParams_normalLoginView = new RelativeLayout.LayoutParams(dp2px(120), dp2px(120));
                showPasswordImageParams_normalLoginView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                showPasswordImageParams_normalLoginView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                showPasswordImageParams_normalLoginView.setMargins(0, dp2px(440), dp2px(60), 0);
                normalLogin_normalLoginView.addView(showPasswordImage_normalLoginView, showPasswordImageParams_normalLoginView);
                showPasswordImage_normalLoginView.setPadding(dp2px(30), dp2px(30), dp2px(30), dp2px(30));
                showPasswordImage_normalLoginView.setImageDrawable(getDrawableFromResource("password_show"));
                // Matches the field's initial password input type, so the first tap on the image
                // shows the text.
                normalLogin_passwordIsHide = true;

                Button normalLoginButton_normalLoginView = new Button(activity);
                RelativeLayout.LayoutParams normalLoginButtonParams_normalLoginView = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
                normalLoginButtonParams_normalLoginView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                normalLoginButtonParams_normalLoginView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                normalLoginButtonParams_normalLoginView.setMargins(0, dp2px(590), 0, 0);
                normalLogin_normalLoginView.addView(normalLoginButton_normalLoginView, normalLoginButtonParams_normalLoginView);
                normalLoginButton_normalLoginView.setText(getString(114));
                normalLoginButton_normalLoginView.setTextColor(TEXT_COLOR_WHITE);
                normalLoginButton_normalLoginView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
                normalLoginButton_normalLoginView.setGravity(Gravity.CENTER);
                normalLoginButton_normalLoginView.setPadding(0, 0, 0, 0);
                normalLoginButton_normalLoginView.setIncludeFontPadding(false);
                normalLoginButton_normalLoginView.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));

                TextView forgetPasswordText_normalLoginView = new TextView(activity);
                RelativeLayout.LayoutParams forgetPasswordTextParams_normalLoginView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                forgetPasswordTextParams_normalLoginView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                forgetPasswordTextParams_normalLoginView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                forgetPasswordTextParams_normalLoginView.setMargins(0, dp2px(750), dp2px(60), 0);
                normalLogin_normalLoginView.addView(forgetPasswordText_normalLoginView, forgetPasswordTextParams_normalLoginView);
                forgetPasswordText_normalLoginView.setText(getString(115));
                forgetPasswordText_normalLoginView.setTextColor(Color.rgb(149, 149, 149));
                forgetPasswordText_normalLoginView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
                // Sends the user back to the same chooser showLogin would pick now. After any
                // successful login isFirstTimeLogin is false, so this then returns to
                // CHOOSE_LOGIN_TYPE.
                backText_normalLogin_normalLoginView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFirstTimeLogin && !isGuestAutoLogin) {
                            addView(FIRST_CHOOSE_LOGIN_TYPE);
                        } else {
                            addView(CHOOSE_LOGIN_TYPE);
                        }
                        removeView(NORMAL_LOGIN);
                    }
                });

                // Changing the input type moves the cursor, so setSelection puts it back at the
                // end of the text. The image flips to the opposite action each time, and the flag
                // tracks which state the field is in.
                showPasswordImage_normalLoginView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (normalLogin_passwordIsHide) {
                            normalLogin_passwordInputView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            normalLogin_passwordInputView.setSelection(normalLogin_passwordInputView.getText().length());
                            showPasswordImage_normalLoginView.setImageDrawable(getDrawableFromResource("password_hide"));
                            normalLogin_passwordIsHide = false;
                        } else {
                            normalLogin_passwordInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            normalLogin_passwordInputView.setSelection(normalLogin_passwordInputView.getText().length());
                            showPasswordImage_normalLoginView.setImageDrawable(getDrawableFromResource("password_show"));
                            normalLogin_passwordIsHide = true;
                        }
                    }
                });

                // Reads both fields at the moment of the click and passes them unchanged to
                // XinydLogin.emailLogin. On success the NORMAL_LOGIN card is removed after
                // showLoginSuccess. The onCanceled branch here does nothing.
                normalLoginButton_normalLoginView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        XinydLogin.emailLogin(emailInputView_normalLoginView.getText().toString(), normalLogin_passwordInputView.getText().toString(), new XinydInterface.onXinydLoginListener() {
                            @Override
                            public void onSuccessed(XinydUser user) {
                                hideLoading();
                                showLoginSuccess(user);
                                removeView(NORMAL_LOGIN);
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMessage) {
                                hideLoading();
                                XinydUtils.logE("errorMessage:" + errorMessage);
                                showToast(errorMessage);
                            }

                            @Override
                            public void onCanceled() {
                            }
                        });
                    }
                });

                // Moves into the password-reset flow; that flow's first back button returns to
                // NORMAL_LOGIN.
                forgetPasswordText_normalLoginView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addView(FORGET_PASSWORD_CHOOSE_TYPE);
                        removeView(NORMAL_LOGIN);
                    }
                });
                return normalLogin_normalLoginView;
            case REGISTER_ACCOUNT:
                // 980 by 800 card with the same field and eye layout as normal login. The submit
                // button is created without text because getView sets its label on each show.
                RelativeLayout registerAccount_registerAccountView = getBaseView(980, 800);

                TextView backText_registerAccount_registerAccountView = new TextView(activity);
                RelativeLayout.LayoutParams paramBackText_registerAccount_registerAccountView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramBackText_registerAccount_registerAccountView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramBackText_registerAccount_registerAccountView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                paramBackText_registerAccount_registerAccountView.setMargins(dp2px(55), dp2px(35), 0, 0);
                registerAccount_registerAccountView.addView(backText_registerAccount_registerAccountView, paramBackText_registerAccount_registerAccountView);
                backText_registerAccount_registerAccountView.setText(getString(257));
                backText_registerAccount_registerAccountView.setTextColor(TEXT_HINT_COLOR);
                backText_registerAccount_registerAccountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                backText_registerAccount_registerAccountView.setGravity(Gravity.CENTER);
                backText_registerAccount_registerAccountView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
                backText_registerAccount_registerAccountView.setIncludeFontPadding(false);

                ImageView logoImage_registerAccount_registerAccountView = new ImageView(activity);
                RelativeLayout.LayoutParams logoLayoutParams_registerAccount_registerAccountView = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
                logoLayoutParams_registerAccount_registerAccountView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                logoLayoutParams_registerAccount_registerAccountView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                logoLayoutParams_registerAccount_registerAccountView.setMargins(0, dp2px(60), 0, 0);
                registerAccount_registerAccountView.addView(logoImage_registerAccount_registerAccountView, logoLayoutParams_registerAccount_registerAccountView);
                logoImage_registerAccount_registerAccountView.setBackgroundDrawable(logoDrawable);

                EditText emailInputView_registerAccount_registerAccountView = new EditText(activity);
                RelativeLayout.LayoutParams emailInputViewParams_registerAccount_registerAccountView = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
                emailInputViewParams_registerAccount_registerAccountView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                emailInputViewParams_registerAccount_registerAccountView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                emailInputViewParams_registerAccount_registerAccountView.setMargins(0, dp2px(300), 0, 0);
                registerAccount_registerAccountView.addView(emailInputView_registerAccount_registerAccountView, emailInputViewParams_registerAccount_registerAccountView);
                emailInputView_registerAccount_registerAccountView.setTextColor(TEXT_COLOR_BLACK);
                emailInputView_registerAccount_registerAccountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                emailInputView_registerAccount_registerAccountView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                emailInputView_registerAccount_registerAccountView.setHint(getString(96));
                emailInputView_registerAccount_registerAccountView.setHintTextColor(Color.rgb(149, 149, 149));
                emailInputView_registerAccount_registerAccountView.setPadding(dp2px(40), 0, 0, 0);
                emailInputView_registerAccount_registerAccountView.setIncludeFontPadding(false);
                emailInputView_registerAccount_registerAccountView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
                emailInputView_registerAccount_registerAccountView.setSingleLine();
                emailInputView_registerAccount_registerAccountView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));

                EditText passwordInputView_registerAccount_registerAccountView = new EditText(activity);
                RelativeLayout.LayoutParams passwordInputViewParams_registerAccount_registerAccountView = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
                passwordInputViewParams_registerAccount_registerAccountView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                passwordInputViewParams_registerAccount_registerAccountView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                passwordInputViewParams_registerAccount_registerAccountView.setMargins(0, dp2px(440), 0, 0);
                registerAccount_registerAccountView.addView(passwordInputView_registerAccount_registerAccountView, passwordInputViewParams_registerAccount_registerAccountView);
                passwordInputView_registerAccount_registerAccountView.setTextColor(TEXT_COLOR_BLACK);
                passwordInputView_registerAccount_registerAccountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                passwordInputView_registerAccount_registerAccountView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                passwordInputView_registerAccount_registerAccountView.setHint(getString(97));
                passwordInputView_registerAccount_registerAccountView.setHintTextColor(Color.rgb(149, 149, 149));
                passwordInputView_registerAccount_registerAccountView.setPadding(dp2px(40), 0, dp2px(120), 0);
                passwordInputView_registerAccount_registerAccountView.setIncludeFontPadding(false);
                passwordInputView_registerAccount_registerAccountView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
                passwordInputView_registerAccount_registerAccountView.setSingleLine();
                passwordInputView_registerAccount_registerAccountView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));
                passwordInputView_registerAccount_registerAccountView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                ImageView showPasswordImage_registerAccount_registerAccountView = new ImageView(activity);
                RelativeLayout.LayoutParams showPasswordImageParams_registerAccount_registerAccountView = new RelativeLayout.LayoutParams(dp2px(120), dp2px(120));
                showPasswordImageParams_registerAccount_registerAccountView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                showPasswordImageParams_registerAccount_registerAccountView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                showPasswordImageParams_registerAccount_registerAccountView.setMargins(0, dp2px(440), dp2px(60), 0);
                registerAccount_registerAccountView.addView(showPasswordImage_registerAccount_registerAccountView, showPasswordImageParams_registerAccount_registerAccountView);
                showPasswordImage_registerAccount_registerAccountView.setPadding(dp2px(30), dp2px(30), dp2px(30), dp2px(30));
                showPasswordImage_registerAccount_registerAccountView.setImageDrawable(getDrawableFromResource("password_show"));
                registerAccount_passwordIsHide = true;

                registerAccount_registerButton = new Button(activity);
                RelativeLayout.LayoutParams registerButtonParams_registerAccount_registerAccountView = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
                registerButtonParams_registerAccount_registerAccountView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                registerButtonParams_registerAccount_registerAccountView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                registerButtonParams_registerAccount_registerAccountView.setMargins(0, dp2px(590), 0, 0);
                registerAccount_registerAccountView.addView(registerAccount_registerButton, registerButtonParams_registerAccount_registerAccountView);
                registerAccount_registerButton.setTextColor(TEXT_COLOR_WHITE);
                registerAccount_registerButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
                registerAccount_registerButton.setGravity(Gravity.CENTER);
                registerAccount_registerButton.setPadding(0, 0, 0, 0);
                registerAccount_registerButton.setIncludeFontPadding(false);
                registerAccount_registerButton.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));

                // Returns to whichever screen opened registration; this works because
                // registerAccount_entryView only ever holds real screen types.
                backText_registerAccount_registerAccountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addView(registerAccount_entryView);
                        removeView(REGISTER_ACCOUNT);
                    }
                });

                // Same toggle as on the normal-login card, using this card's own flag and field.
                showPasswordImage_registerAccount_registerAccountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (registerAccount_passwordIsHide) {
                            passwordInputView_registerAccount_registerAccountView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            passwordInputView_registerAccount_registerAccountView.setSelection(passwordInputView_registerAccount_registerAccountView.getText().length());
                            showPasswordImage_registerAccount_registerAccountView.setImageDrawable(getDrawableFromResource("password_hide"));
                            registerAccount_passwordIsHide = false;
                        } else {
                            passwordInputView_registerAccount_registerAccountView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            passwordInputView_registerAccount_registerAccountView.setSelection(passwordInputView_registerAccount_registerAccountView.getText().length());
                            showPasswordImage_registerAccount_registerAccountView.setImageDrawable(getDrawableFromResource("password_show"));
                            registerAccount_passwordIsHide = true;
                        }
                    }
                });

                // Starts by showing loading, then chooses the request by entry. From either
                // chooser it creates a new account with XinydLogin.registerAccount. From the bind
                // chooser it attaches the email and password to the current account with
                // updateAccount.
                registerAccount_registerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        String email = emailInputView_registerAccount_registerAccountView.getText().toString();
                        String password = passwordInputView_registerAccount_registerAccountView.getText().toString();
                        switch (registerAccount_entryView) {
                            case FIRST_CHOOSE_LOGIN_TYPE:
                            case CHOOSE_LOGIN_TYPE:
                                XinydLogin.registerAccount(email, password, new XinydInterface.onXinydLoginListener() {
                                    @Override
                                    public void onSuccessed(XinydUser user) {
                                        hideLoading();
                                        showLoginSuccess(user);
                                        // A new account logs in like any other: the result goes
                                        // through showLoginSuccess, then this card is removed and
                                        // a success toast is shown with getString(104).
                                        removeView(REGISTER_ACCOUNT);
                                        showToast(104);
                                    }

                                    @Override
                                    public void onFailed(int errorCode, String errorMessage) {
                                        hideLoading();
                                        XinydUtils.logE("errorMessage:" + errorMessage);
                                        showToast(errorMessage);
                                    }

                                    @Override
                                    public void onCanceled() {
                                        hideLoading();
                                    }
                                });
                                break;
                            case CHOOSE_BIND_TYPE:
                                // Attaching credentials keeps the user logged in.
                                // refreshLoginSuccess redraws the welcome bar with the updated
                                // user and restarts its hide timer, instead of starting a second
                                // login.
                                XinydLogin.updateAccount(email, password, new XinydInterface.onXinydLoginListener() {
                                    @Override
                                    public void onSuccessed(XinydUser user) {
                                        hideLoading();
                                        showToast(71);
                                        refreshLoginSuccess(user);
                                        removeView(REGISTER_ACCOUNT);
                                    }

                                    @Override
                                    public void onFailed(int errorCode, String errorMessage) {
                                        hideLoading();
                                        XinydUtils.logE("errorMessage:" + errorMessage);
                                        showToast(errorMessage);
                                    }

                                    @Override
                                    public void onCanceled() {
                                        hideLoading();
                                    }
                                });
                                break;

                        }
                    }
                });
                return registerAccount_registerAccountView;
            // 800 by 500 two-button dialog. "Later" closes it, and the other button opens the bind
            // chooser. The text sits 128 from the top, and the 330-wide buttons are pinned 40
            // above the bottom, 60 from each side.
            case GUEST_LOGIN_SUCCESS_PROMPT:
                RelativeLayout guestLoginSuccess_guestLoginSuccessPromptView = getBaseView(800, 500);

                TextView promptText_guestLoginSuccess_guestLoginSuccessPromptView = new TextView(activity);
                RelativeLayout.LayoutParams paramPromptText_guestLoginSuccess_guestLoginSuccessPromptView = new RelativeLayout.LayoutParams(dp2px(680),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramPromptText_guestLoginSuccess_guestLoginSuccessPromptView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramPromptText_guestLoginSuccess_guestLoginSuccessPromptView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                paramPromptText_guestLoginSuccess_guestLoginSuccessPromptView.setMargins(0, dp2px(128), 0, 0);
                guestLoginSuccess_guestLoginSuccessPromptView.addView(promptText_guestLoginSuccess_guestLoginSuccessPromptView, paramPromptText_guestLoginSuccess_guestLoginSuccessPromptView);
                promptText_guestLoginSuccess_guestLoginSuccessPromptView.setText(getString(32));
                promptText_guestLoginSuccess_guestLoginSuccessPromptView.setTextColor(RGB_98_98_98);
                promptText_guestLoginSuccess_guestLoginSuccessPromptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                promptText_guestLoginSuccess_guestLoginSuccessPromptView.setGravity(Gravity.CENTER);
                promptText_guestLoginSuccess_guestLoginSuccessPromptView.setPadding(0, 0, 0, 0);
                promptText_guestLoginSuccess_guestLoginSuccessPromptView.setIncludeFontPadding(false);

                Button later_guestLoginSuccess_guestLoginSuccessPromptView = new Button(activity);
                RelativeLayout.LayoutParams laterButtonParams_guestLoginSuccess_guestLoginSuccessPromptView = new RelativeLayout.LayoutParams(dp2px(330),
                        dp2px(120));
                laterButtonParams_guestLoginSuccess_guestLoginSuccessPromptView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                laterButtonParams_guestLoginSuccess_guestLoginSuccessPromptView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                laterButtonParams_guestLoginSuccess_guestLoginSuccessPromptView.setMargins(dp2px(60), 0, 0, dp2px(40));
                guestLoginSuccess_guestLoginSuccessPromptView.addView(later_guestLoginSuccess_guestLoginSuccessPromptView, laterButtonParams_guestLoginSuccess_guestLoginSuccessPromptView);
                later_guestLoginSuccess_guestLoginSuccessPromptView.setText(getString(33));
                later_guestLoginSuccess_guestLoginSuccessPromptView.setTextColor(BUTTON_COLOR_BLUE);
                later_guestLoginSuccess_guestLoginSuccessPromptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
                later_guestLoginSuccess_guestLoginSuccessPromptView.setGravity(Gravity.CENTER);
                later_guestLoginSuccess_guestLoginSuccessPromptView.setPadding(0, 0, 0, 0);
                later_guestLoginSuccess_guestLoginSuccessPromptView.setIncludeFontPadding(false);
                later_guestLoginSuccess_guestLoginSuccessPromptView.setBackgroundDrawable(getButtonWhiteBackground(BUTTON_COLOR_BLUE_RIGHT));

                Button bindDirectly_guestLoginSuccess_guestLoginSuccessPromptView = new Button(activity);
                RelativeLayout.LayoutParams bindDirectlyButtonParams_guestLoginSuccess_guestLoginSuccessPromptView = new RelativeLayout.LayoutParams(dp2px(330),
                        dp2px(120));
                bindDirectlyButtonParams_guestLoginSuccess_guestLoginSuccessPromptView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bindDirectlyButtonParams_guestLoginSuccess_guestLoginSuccessPromptView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                bindDirectlyButtonParams_guestLoginSuccess_guestLoginSuccessPromptView.setMargins(0, 0, dp2px(60), dp2px(40));
                guestLoginSuccess_guestLoginSuccessPromptView.addView(bindDirectly_guestLoginSuccess_guestLoginSuccessPromptView, bindDirectlyButtonParams_guestLoginSuccess_guestLoginSuccessPromptView);
                bindDirectly_guestLoginSuccess_guestLoginSuccessPromptView.setText(getString(34));
                bindDirectly_guestLoginSuccess_guestLoginSuccessPromptView.setTextColor(TEXT_COLOR_WHITE);
                bindDirectly_guestLoginSuccess_guestLoginSuccessPromptView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
                bindDirectly_guestLoginSuccess_guestLoginSuccessPromptView.setGravity(Gravity.CENTER);
                bindDirectly_guestLoginSuccess_guestLoginSuccessPromptView.setPadding(0, 0, 0, 0);
                bindDirectly_guestLoginSuccess_guestLoginSuccessPromptView.setIncludeFontPadding(false);
                bindDirectly_guestLoginSuccess_guestLoginSuccessPromptView.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));

                // Closing only removes this card; it starts no hide timer and reports nothing to
                // LoginManager.
                later_guestLoginSuccess_guestLoginSuccessPromptView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeView(GUEST_LOGIN_SUCCESS_PROMPT);
                    }
                });

                bindDirectly_guestLoginSuccess_guestLoginSuccessPromptView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addView(CHOOSE_BIND_TYPE);
                        removeView(GUEST_LOGIN_SUCCESS_PROMPT);
                    }
                });
                return guestLoginSuccess_guestLoginSuccessPromptView;
            // Shown by showLoginSuccess for guests on top of the welcome bar. While it is open no
            // hide timer runs, so the bar stays until the user picks an option here.
            case CHOOSE_BIND_TYPE:
                RelativeLayout chooseBindType_chooseBindTypeView = getBaseView(980, 810);

                TextView laterText_chooseBindType_chooseBindTypeView = new TextView(activity);
                RelativeLayout.LayoutParams laterTextParams_chooseBindType_chooseBindTypeView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                laterTextParams_chooseBindType_chooseBindTypeView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                laterTextParams_chooseBindType_chooseBindTypeView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                laterTextParams_chooseBindType_chooseBindTypeView.setMargins(0, dp2px(35), dp2px(55), 0);
                chooseBindType_chooseBindTypeView.addView(laterText_chooseBindType_chooseBindTypeView, laterTextParams_chooseBindType_chooseBindTypeView);
                laterText_chooseBindType_chooseBindTypeView.setText(getString(48));
                laterText_chooseBindType_chooseBindTypeView.setTextColor(TEXT_HINT_COLOR);
                laterText_chooseBindType_chooseBindTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                laterText_chooseBindType_chooseBindTypeView.setGravity(Gravity.CENTER);
                laterText_chooseBindType_chooseBindTypeView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
                laterText_chooseBindType_chooseBindTypeView.setIncludeFontPadding(false);

                ImageView logoImage_chooseBindType_chooseBindTypeView = new ImageView(activity);
                RelativeLayout.LayoutParams logoLayoutParams_chooseBindType_chooseBindTypeView = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
                logoLayoutParams_chooseBindType_chooseBindTypeView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                logoLayoutParams_chooseBindType_chooseBindTypeView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                logoLayoutParams_chooseBindType_chooseBindTypeView.setMargins(0, dp2px(100), 0, 0);
                chooseBindType_chooseBindTypeView.addView(logoImage_chooseBindType_chooseBindTypeView, logoLayoutParams_chooseBindType_chooseBindTypeView);
                logoImage_chooseBindType_chooseBindTypeView.setBackgroundDrawable(logoDrawable);

                // Divider with 263-wide lines at top 327, above a 580-wide row of two weight-1
                // provider entries at 450, each with a 140 icon above its label.
                LinearLayout lineWithTextLayout_chooseBindType_chooseBindTypeView = new LinearLayout(activity);
                RelativeLayout.LayoutParams paramsLineWithTextLayout_chooseBindType_chooseBindTypeView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsLineWithTextLayout_chooseBindType_chooseBindTypeView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                paramsLineWithTextLayout_chooseBindType_chooseBindTypeView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramsLineWithTextLayout_chooseBindType_chooseBindTypeView.setMargins(0, dp2px(327), 0, 0);
                chooseBindType_chooseBindTypeView.addView(lineWithTextLayout_chooseBindType_chooseBindTypeView, paramsLineWithTextLayout_chooseBindType_chooseBindTypeView);
                lineWithTextLayout_chooseBindType_chooseBindTypeView.setGravity(Gravity.CENTER);

                View leftLine_chooseBindType_chooseBindTypeView = new View(activity);
                LinearLayout.LayoutParams leftLineParam_chooseBindType_chooseBindTypeView = new LinearLayout.LayoutParams(dp2px(263), dp2px(2));
                lineWithTextLayout_chooseBindType_chooseBindTypeView.addView(leftLine_chooseBindType_chooseBindTypeView, leftLineParam_chooseBindType_chooseBindTypeView);
                leftLine_chooseBindType_chooseBindTypeView.setBackgroundColor(RGB_160_160_160);

                TextView lineText_chooseBindType_chooseBindTypeView = new TextView(activity);
                LinearLayout.LayoutParams lineTextParam_chooseBindType_chooseBindTypeView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lineTextParam_chooseBindType_chooseBindTypeView.setMargins(dp2px(27), 0, dp2px(27), 0);
                lineWithTextLayout_chooseBindType_chooseBindTypeView.addView(lineText_chooseBindType_chooseBindTypeView, lineTextParam_chooseBindType_chooseBindTypeView);
                lineText_chooseBindType_chooseBindTypeView.setText(getString(49));
                lineText_chooseBindType_chooseBindTypeView.setTextColor(RGB_160_160_160);
                lineText_chooseBindType_chooseBindTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                lineText_chooseBindType_chooseBindTypeView.setPadding(0, 0, 0, 0);
                lineText_chooseBindType_chooseBindTypeView.setIncludeFontPadding(false);

                View rightLine_chooseBindType_chooseBindTypeView = new View(activity);
                LinearLayout.LayoutParams rightLineParam_chooseBindType_chooseBindTypeView = new LinearLayout.LayoutParams(dp2px(263), dp2px(2));
                lineWithTextLayout_chooseBindType_chooseBindTypeView.addView(rightLine_chooseBindType_chooseBindTypeView, rightLineParam_chooseBindType_chooseBindTypeView);
                rightLine_chooseBindType_chooseBindTypeView.setBackgroundColor(RGB_160_160_160);

                LinearLayout thirdPartyBindLayout_chooseBindType_chooseBindTypeView = new LinearLayout(activity);
                RelativeLayout.LayoutParams paramsThirdPartyLoginLayout_chooseBindType_chooseBindTypeView = new RelativeLayout.LayoutParams(dp2px(580),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsThirdPartyLoginLayout_chooseBindType_chooseBindTypeView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                paramsThirdPartyLoginLayout_chooseBindType_chooseBindTypeView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramsThirdPartyLoginLayout_chooseBindType_chooseBindTypeView.setMargins(0, dp2px(450), 0, 0);
                chooseBindType_chooseBindTypeView.addView(thirdPartyBindLayout_chooseBindType_chooseBindTypeView, paramsThirdPartyLoginLayout_chooseBindType_chooseBindTypeView);
                thirdPartyBindLayout_chooseBindType_chooseBindTypeView.setGravity(Gravity.CENTER);

                TextView facebookBindTextView_chooseBindType_chooseBindTypeView = new TextView(activity);
                LinearLayout.LayoutParams facebookBindTextViewParams_chooseBindType_chooseBindTypeView = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                facebookBindTextViewParams_chooseBindType_chooseBindTypeView.setMargins(0, 0, 0, 0);
                thirdPartyBindLayout_chooseBindType_chooseBindTypeView.addView(facebookBindTextView_chooseBindType_chooseBindTypeView, facebookBindTextViewParams_chooseBindType_chooseBindTypeView);
                facebookBindTextView_chooseBindType_chooseBindTypeView.setText("Facebook");
                facebookBindTextView_chooseBindType_chooseBindTypeView.setTextColor(RGB_67_67_67);
                facebookBindTextView_chooseBindType_chooseBindTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                drawable = getDrawableFromResource("facebook_icon");
                drawable.setBounds(0, 0, dp2px(140), dp2px(140));
                facebookBindTextView_chooseBindType_chooseBindTypeView.setCompoundDrawables(null, drawable, null, null);
                facebookBindTextView_chooseBindType_chooseBindTypeView.setCompoundDrawablePadding(dp2px(34));
                facebookBindTextView_chooseBindType_chooseBindTypeView.setPadding(0, 0, 0, 0);
                facebookBindTextView_chooseBindType_chooseBindTypeView.setIncludeFontPadding(false);
                facebookBindTextView_chooseBindType_chooseBindTypeView.setGravity(Gravity.CENTER);

                TextView googleBindTextView_chooseBindType_chooseBindTypeView = new TextView(activity);
                LinearLayout.LayoutParams googleBindTextViewParams_chooseBindType_chooseBindTypeView = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                googleBindTextViewParams_chooseBindType_chooseBindTypeView.setMargins(0, 0, 0, 0);
                thirdPartyBindLayout_chooseBindType_chooseBindTypeView.addView(googleBindTextView_chooseBindType_chooseBindTypeView, googleBindTextViewParams_chooseBindType_chooseBindTypeView);
                googleBindTextView_chooseBindType_chooseBindTypeView.setText("Google");
                googleBindTextView_chooseBindType_chooseBindTypeView.setTextColor(RGB_67_67_67);
                googleBindTextView_chooseBindType_chooseBindTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                drawable = getDrawableFromResource("google_icon");
                drawable.setBounds(0, 0, dp2px(140), dp2px(140));
                googleBindTextView_chooseBindType_chooseBindTypeView.setCompoundDrawables(null, drawable, null, null);
                googleBindTextView_chooseBindType_chooseBindTypeView.setCompoundDrawablePadding(dp2px(34));
                googleBindTextView_chooseBindType_chooseBindTypeView.setPadding(0, 0, 0, 0);
                googleBindTextView_chooseBindType_chooseBindTypeView.setIncludeFontPadding(false);
                googleBindTextView_chooseBindType_chooseBindTypeView.setGravity(Gravity.CENTER);

                // Small text link pinned to the bottom right that opens registration in bind mode.
                TextView registerText_chooseBindType_chooseBindTypeView = new TextView(activity);
                RelativeLayout.LayoutParams registerTextParams_chooseBindType_chooseBindTypeView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                registerTextParams_chooseBindType_chooseBindTypeView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                registerTextParams_chooseBindType_chooseBindTypeView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                registerTextParams_chooseBindType_chooseBindTypeView.setMargins(0, 0, dp2px(60), dp2px(40));
                chooseBindType_chooseBindTypeView.addView(registerText_chooseBindType_chooseBindTypeView, registerTextParams_chooseBindType_chooseBindTypeView);
                registerText_chooseBindType_chooseBindTypeView.setText(getString(50));
                registerText_chooseBindType_chooseBindTypeView.setTextColor(RGB_160_160_160);
                registerText_chooseBindType_chooseBindTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(36));
                registerText_chooseBindType_chooseBindTypeView.setPadding(0, 0, 0, 0);
                registerText_chooseBindType_chooseBindTypeView.setIncludeFontPadding(false);
                registerText_chooseBindType_chooseBindTypeView.setGravity(Gravity.CENTER);
                // Closing here starts the same 5000 ms timer showLoginSuccess skipped for guests,
                // so the bar then hides and LoginManager gets loginSuccess_user.
                laterText_chooseBindType_chooseBindTypeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeView(CHOOSE_BIND_TYPE);
                        welcomeBarHideHandler.sendEmptyMessageDelayed(WELCOME_BAR_HIDEN, 5000);
                    }
                });

                // With CHOOSE_BIND_TYPE as the entry, the register card labels its button with
                // getString(72) and submits updateAccount instead of registerAccount.
                registerText_chooseBindType_chooseBindTypeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        registerAccount_entryView = CHOOSE_BIND_TYPE;
                        addView(REGISTER_ACCOUNT);
                        removeView(CHOOSE_BIND_TYPE);
                    }
                });

                // Binding returns only a result string, so the refreshed bar is built from
                // Constant.currentUser. Failure keeps the chooser open and shows the message;
                // cancel only hides loading.
                facebookBindTextView_chooseBindType_chooseBindTypeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        XinydThirdPartyUtils.bind("fb", new XinydInterface.onTpBindListener() {
                            @Override
                            public void onSuccessed(String result) {
                                hideLoading();
                                refreshLoginSuccess(Constant.currentUser);
                                removeView(CHOOSE_BIND_TYPE);
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMessage, String tpType) {
                                hideLoading();
                                XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                                showToast(errorMessage);
                            }

                            @Override
                            public void onCanceled() {
                                hideLoading();
                            }
                        });
                    }
                });

                // Same bind flow with provider key "google".
                googleBindTextView_chooseBindType_chooseBindTypeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        XinydThirdPartyUtils.bind("google", new XinydInterface.onTpBindListener() {
                            @Override
                            public void onSuccessed(String result) {
                                hideLoading();
                                refreshLoginSuccess(Constant.currentUser);
                                removeView(CHOOSE_BIND_TYPE);
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMessage, String tpType) {
                                hideLoading();
                                XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                                showToast(errorMessage);
                            }

                            @Override
                            public void onCanceled() {
                                hideLoading();
                            }
                        });
                    }
                });
                return chooseBindType_chooseBindTypeView;
            // Email-entry card shared by two flows: binding an address for the first time, and the
            // new-address step of change-bind-email. Its back text sits top right and is labelled
            // with getString(160).
            case INPUT_EMAIL:
                RelativeLayout inputEmail_inputEmailView = getBaseView(980, 840);

                TextView backText_inputEmail_inputEmailView = new TextView(activity);
                RelativeLayout.LayoutParams paramBackText_inputEmail_inputEmailView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramBackText_inputEmail_inputEmailView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramBackText_inputEmail_inputEmailView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                paramBackText_inputEmail_inputEmailView.setMargins(0, dp2px(35), dp2px(55), 0);
                inputEmail_inputEmailView.addView(backText_inputEmail_inputEmailView, paramBackText_inputEmail_inputEmailView);
                backText_inputEmail_inputEmailView.setText(getString(160));
                backText_inputEmail_inputEmailView.setTextColor(TEXT_HINT_COLOR);
                backText_inputEmail_inputEmailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                backText_inputEmail_inputEmailView.setGravity(Gravity.CENTER);
                backText_inputEmail_inputEmailView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
                backText_inputEmail_inputEmailView.setIncludeFontPadding(false);

                TextView promptText_inputEmail_inputEmailView = new TextView(activity);
                RelativeLayout.LayoutParams paramPromptText_inputEmail_inputEmailView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramPromptText_inputEmail_inputEmailView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramPromptText_inputEmail_inputEmailView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                paramPromptText_inputEmail_inputEmailView.setMargins(0, dp2px(150), 0, 0);
                inputEmail_inputEmailView.addView(promptText_inputEmail_inputEmailView, paramPromptText_inputEmail_inputEmailView);
                promptText_inputEmail_inputEmailView.setText(getString(161));
                promptText_inputEmail_inputEmailView.setTextColor(TEXT_COLOR_BLACK);
                promptText_inputEmail_inputEmailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(60));
                promptText_inputEmail_inputEmailView.setPadding(0, 0, 0, 0);
                promptText_inputEmail_inputEmailView.setIncludeFontPadding(false);

                TextView descriptionText_inputEmail_inputEmailView = new TextView(activity);
                RelativeLayout.LayoutParams descriptionTextparams_inputEmail_inputEmailView = new RelativeLayout.LayoutParams(dp2px(860), ViewGroup.LayoutParams.WRAP_CONTENT);
                descriptionTextparams_inputEmail_inputEmailView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                descriptionTextparams_inputEmail_inputEmailView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                descriptionTextparams_inputEmail_inputEmailView.setMargins(0, dp2px(280), 0, 0);
                inputEmail_inputEmailView.addView(descriptionText_inputEmail_inputEmailView, descriptionTextparams_inputEmail_inputEmailView);
                descriptionText_inputEmail_inputEmailView.setText(getString(162));
                descriptionText_inputEmail_inputEmailView.setTextColor(RGB_160_160_160);
                descriptionText_inputEmail_inputEmailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                descriptionText_inputEmail_inputEmailView.setGravity(Gravity.CENTER);
                descriptionText_inputEmail_inputEmailView.setPadding(0, 0, 0, 0);
                descriptionText_inputEmail_inputEmailView.setIncludeFontPadding(false);

                EditText inputEmailView_inputEmail_inputEmailView = new EditText(activity);
                RelativeLayout.LayoutParams inputEmailViewParams_inputEmail_inputEmailView = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
                inputEmailViewParams_inputEmail_inputEmailView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                inputEmailViewParams_inputEmail_inputEmailView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                inputEmailViewParams_inputEmail_inputEmailView.setMargins(0, dp2px(450), 0, 0);
                inputEmail_inputEmailView.addView(inputEmailView_inputEmail_inputEmailView, inputEmailViewParams_inputEmail_inputEmailView);
                inputEmailView_inputEmail_inputEmailView.setTextColor(TEXT_COLOR_BLACK);
                inputEmailView_inputEmail_inputEmailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                inputEmailView_inputEmail_inputEmailView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                inputEmailView_inputEmail_inputEmailView.setHint(getString(163));
                inputEmailView_inputEmail_inputEmailView.setHintTextColor(TEXT_HINT_COLOR);
                inputEmailView_inputEmail_inputEmailView.setPadding(dp2px(40), 0, 0, 0);
                inputEmailView_inputEmail_inputEmailView.setIncludeFontPadding(false);
                inputEmailView_inputEmail_inputEmailView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
                inputEmailView_inputEmail_inputEmailView.setSingleLine();
                inputEmailView_inputEmail_inputEmailView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));

                Button continueButton_inputEmail_inputEmailView = new Button(activity);
                RelativeLayout.LayoutParams continueButtonParams_inputEmail_inputEmailView = new RelativeLayout.LayoutParams(dp2px(860), dp2px(120));
                continueButtonParams_inputEmail_inputEmailView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                continueButtonParams_inputEmail_inputEmailView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                continueButtonParams_inputEmail_inputEmailView.setMargins(0, dp2px(610), 0, 0);
                inputEmail_inputEmailView.addView(continueButton_inputEmail_inputEmailView, continueButtonParams_inputEmail_inputEmailView);
                continueButton_inputEmail_inputEmailView.setText(getString(258));
                continueButton_inputEmail_inputEmailView.setTextColor(TEXT_COLOR_WHITE);
                continueButton_inputEmail_inputEmailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
                continueButton_inputEmail_inputEmailView.setGravity(Gravity.CENTER);
                continueButton_inputEmail_inputEmailView.setPadding(0, 0, 0, 0);
                continueButton_inputEmail_inputEmailView.setIncludeFontPadding(false);
                continueButton_inputEmail_inputEmailView.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));

                // For first-time binding, back closes the card and tells LoginManager the bind was
                // abandoned. In the change flow, back returns to the code screen for the current
                // address by resetting inputVerificationCode_entryView to
                // CHANGE_BIND_EMAIL_INPUT_EMAIL before the add.
                backText_inputEmail_inputEmailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (inputEmail_entryView) {
                            case BIND_EMAIL_INPUT_EMAIL:
                                removeView(INPUT_EMAIL);
                                loginManager.bindEmailCancel();
                                break;
                            case CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE:
                                inputVerificationCode_entryView = CHANGE_BIND_EMAIL_INPUT_EMAIL;
                                addView(INPUT_VERIFICATION_CODE);
                                removeView(INPUT_EMAIL);
                            default:
                                Log.e(TAG, "no such inputEmail_entryView viewtype as " + inputEmail_entryView);
                        }
                    }
                });

                // Reads the typed address and asks LoginManager to send a code. On success the
                // callback's string becomes the displayed address. A failed request keeps this
                // card and shows the server message; a thrown exception shows the connection-error
                // toast.
                continueButton_inputEmail_inputEmailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        switch (inputEmail_entryView) {
                            case BIND_EMAIL_INPUT_EMAIL:
                                bindEmail_email = inputEmailView_inputEmail_inputEmailView.getText().toString();
                                loginManager.bindEmail_sendVerificationCode(bindEmail_email, new LoginManager.DoRequestListener() {
                                    @Override
                                    public void OnSuccess(String displayEmail) {
                                        hideLoading();
                                        // The entry and display string are set before addView,
                                        // because getView builds the code screen's send text from
                                        // them.
                                        inputVerificationCode_entryView = BIND_EMAIL_INPUT_EMAIL;
                                        bindEmail_displayEmail = displayEmail;
                                        addView(INPUT_VERIFICATION_CODE);
                                        removeView(INPUT_EMAIL);
                                    }

                                    @Override
                                    public void OnFail(int errorCode, String errorMessage) {
                                        hideLoading();
                                        XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                                        showToast(errorMessage);
                                    }

                                    @Override
                                    public void OnException(Exception e) {
                                        hideLoading();
                                        showConnectionErrorToast();
                                    }
                                });
                                break;
                            case CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE:
                                // The change flow sends the new address together with the code
                                // that verified the old one, then moves to the code step for the
                                // new address with marker CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL.
                                changeBindEmail_newEmail = inputEmailView_inputEmail_inputEmailView.getText().toString();
                                loginManager.changeBindEmail_sendNewVerificationCode(changeBindEmail_newEmail, changeBindEmail_verificationCode, new LoginManager.DoRequestListener() {
                                    @Override
                                    public void OnSuccess(String displayNewEmail) {
                                        hideLoading();
                                        inputVerificationCode_entryView = CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL;
                                        changeBindEmail_displayNewEmail = displayNewEmail;
                                        addView(INPUT_VERIFICATION_CODE);
                                        removeView(INPUT_EMAIL);
                                    }

                                    @Override
                                    public void OnFail(int errorCode, String errorMessage) {
                                        hideLoading();
                                        XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                                        showToast(errorMessage);
                                    }

                                    @Override
                                    public void OnException(Exception e) {
                                        hideLoading();
                                        showConnectionErrorToast();
                                    }
                                });
                                break;
                        }
                    }

                });
                return inputEmail_inputEmailView;
            // 800 by 500 confirmation with the same two-button layout as the guest prompt. Nothing
            // is deleted until the ok button is pressed.
            case CONFIRM_DELETE_ACCOUNT:
                RelativeLayout deleteAccount_deleteAccountView = getBaseView(800, 500);

                TextView promptText_deleteAccount_confirmDeleteAccountView = new TextView(activity);
                RelativeLayout.LayoutParams paramsPromptText_deleteAccount_confirmDeleteAccountView = new RelativeLayout.LayoutParams(dp2px(680),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsPromptText_deleteAccount_confirmDeleteAccountView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramsPromptText_deleteAccount_confirmDeleteAccountView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                paramsPromptText_deleteAccount_confirmDeleteAccountView.setMargins(0, dp2px(128), 0, 0);
                deleteAccount_deleteAccountView.addView(promptText_deleteAccount_confirmDeleteAccountView, paramsPromptText_deleteAccount_confirmDeleteAccountView);
                promptText_deleteAccount_confirmDeleteAccountView.setText(getString(192));
                promptText_deleteAccount_confirmDeleteAccountView.setTextColor(RGB_98_98_98);
                promptText_deleteAccount_confirmDeleteAccountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                promptText_deleteAccount_confirmDeleteAccountView.setGravity(Gravity.CENTER);
                promptText_deleteAccount_confirmDeleteAccountView.setPadding(0, 0, 0, 0);
                promptText_deleteAccount_confirmDeleteAccountView.setIncludeFontPadding(false);

                Button cancelButton_deleteAccount_confirmDeleteAccountView = new Button(activity);
                RelativeLayout.LayoutParams cancelButtonParams_deleteAccount_confirmDeleteAccountView = new RelativeLayout.LayoutParams(dp2px(330),
                        dp2px(120));
                cancelButtonParams_deleteAccount_confirmDeleteAccountView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                cancelButtonParams_deleteAccount_confirmDeleteAccountView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                cancelButtonParams_deleteAccount_confirmDeleteAccountView.setMargins(dp2px(60), 0, 0, dp2px(40));
                deleteAccount_deleteAccountView.addView(cancelButton_deleteAccount_confirmDeleteAccountView, cancelButtonParams_deleteAccount_confirmDeleteAccountView);
                cancelButton_deleteAccount_confirmDeleteAccountView.setText(getString(193));
                cancelButton_deleteAccount_confirmDeleteAccountView.setTextColor(BUTTON_COLOR_BLUE);
                cancelButton_deleteAccount_confirmDeleteAccountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
                cancelButton_deleteAccount_confirmDeleteAccountView.setGravity(Gravity.CENTER);
                cancelButton_deleteAccount_confirmDeleteAccountView.setPadding(0, 0, 0, 0);
                cancelButton_deleteAccount_confirmDeleteAccountView.setIncludeFontPadding(false);
                cancelButton_deleteAccount_confirmDeleteAccountView.setBackgroundDrawable(getButtonWhiteBackground(BUTTON_COLOR_BLUE_RIGHT));

                Button okButton_deleteAccount_confirmDeleteAccountView = new Button(activity);
                RelativeLayout.LayoutParams okButtonParams_deleteAccount_confirmDeleteAccountView = new RelativeLayout.LayoutParams(dp2px(330),
                        dp2px(120));
                okButtonParams_deleteAccount_confirmDeleteAccountView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                okButtonParams_deleteAccount_confirmDeleteAccountView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                okButtonParams_deleteAccount_confirmDeleteAccountView.setMargins(0, 0, dp2px(60), dp2px(40));
                deleteAccount_deleteAccountView.addView(okButton_deleteAccount_confirmDeleteAccountView, okButtonParams_deleteAccount_confirmDeleteAccountView);
                okButton_deleteAccount_confirmDeleteAccountView.setText(getString(194));
                okButton_deleteAccount_confirmDeleteAccountView.setTextColor(TEXT_COLOR_WHITE);
                okButton_deleteAccount_confirmDeleteAccountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
                okButton_deleteAccount_confirmDeleteAccountView.setGravity(Gravity.CENTER);
                okButton_deleteAccount_confirmDeleteAccountView.setPadding(0, 0, 0, 0);
                okButton_deleteAccount_confirmDeleteAccountView.setIncludeFontPadding(false);
                okButton_deleteAccount_confirmDeleteAccountView.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));

                cancelButton_deleteAccount_confirmDeleteAccountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeView(CONFIRM_DELETE_ACCOUNT);
                    }
                });

                // The card is removed before deletion starts. The deletion itself is delegated to
                // AccountAdapter, which exists only after the CHOOSE_ACCOUNT card has been built.
                okButton_deleteAccount_confirmDeleteAccountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeView(CONFIRM_DELETE_ACCOUNT);
                        chooseAccountAdapter.deleteUser();
                    }
                });
                return deleteAccount_deleteAccountView;
            // 980 by 810 card offering the two reset options as icon entries in a 580-wide row.
            // The description is capped at 860 wide, so long text wraps within the card.
            case FORGET_PASSWORD_CHOOSE_TYPE:
                RelativeLayout forgetPasswordChooseType_forgetPasswordChooseTypeView = getBaseView(980, 810);

                TextView backText_forgetPasswordChooseType_forgetPasswordChooseTypeView = new TextView(activity);
                RelativeLayout.LayoutParams paramBackText_forgetPasswordChooseType_forgetPasswordChooseTypeView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramBackText_forgetPasswordChooseType_forgetPasswordChooseTypeView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramBackText_forgetPasswordChooseType_forgetPasswordChooseTypeView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                paramBackText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setMargins(dp2px(55), dp2px(35), 0, 0);
                forgetPasswordChooseType_forgetPasswordChooseTypeView.addView(backText_forgetPasswordChooseType_forgetPasswordChooseTypeView, paramBackText_forgetPasswordChooseType_forgetPasswordChooseTypeView);
                backText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setText(getString(128));
                backText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setTextColor(TEXT_HINT_COLOR);
                backText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                backText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setGravity(Gravity.CENTER);
                backText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
                backText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setIncludeFontPadding(false);

                TextView promptText_forgetPasswordChooseType_forgetPasswordChooseTypeView = new TextView(activity);
                RelativeLayout.LayoutParams paramPromptText_forgetPasswordChooseType_forgetPasswordChooseTypeView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramPromptText_forgetPasswordChooseType_forgetPasswordChooseTypeView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramPromptText_forgetPasswordChooseType_forgetPasswordChooseTypeView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                paramPromptText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setMargins(0, dp2px(150), 0, 0);
                forgetPasswordChooseType_forgetPasswordChooseTypeView.addView(promptText_forgetPasswordChooseType_forgetPasswordChooseTypeView, paramPromptText_forgetPasswordChooseType_forgetPasswordChooseTypeView);
                promptText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setText(getString(147));
                promptText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setTextColor(TEXT_COLOR_BLACK);
                promptText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(60));
                promptText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setGravity(Gravity.CENTER);
                promptText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setPadding(0, 0, 0, 0);
                promptText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setIncludeFontPadding(false);

                TextView descriptionText_forgetPasswordChooseType_forgetPasswordChooseTypeView = new TextView(activity);
                RelativeLayout.LayoutParams descriptionTextParams_forgetPasswordChooseType_forgetPasswordChooseTypeView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                descriptionTextParams_forgetPasswordChooseType_forgetPasswordChooseTypeView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                descriptionTextParams_forgetPasswordChooseType_forgetPasswordChooseTypeView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                descriptionTextParams_forgetPasswordChooseType_forgetPasswordChooseTypeView.setMargins(0, dp2px(280), 0, 0);
                forgetPasswordChooseType_forgetPasswordChooseTypeView.addView(descriptionText_forgetPasswordChooseType_forgetPasswordChooseTypeView, descriptionTextParams_forgetPasswordChooseType_forgetPasswordChooseTypeView);
                descriptionText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setMaxWidth(dp2px(860));
                descriptionText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setText(getString(129));
                descriptionText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setTextColor(RGB_160_160_160);
                descriptionText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                descriptionText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setGravity(Gravity.CENTER);
                descriptionText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setPadding(0, 0, 0, 0);
                descriptionText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setIncludeFontPadding(false);

                LinearLayout typesLayout_forgetPasswordChooseType_forgetPasswordChooseTypeView = new LinearLayout(activity);
                RelativeLayout.LayoutParams paramsTypesLayout_forgetPasswordChooseType_forgetPasswordChooseTypeView = new RelativeLayout.LayoutParams(dp2px(580),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramsTypesLayout_forgetPasswordChooseType_forgetPasswordChooseTypeView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                paramsTypesLayout_forgetPasswordChooseType_forgetPasswordChooseTypeView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramsTypesLayout_forgetPasswordChooseType_forgetPasswordChooseTypeView.setMargins(0, dp2px(460), 0, 0);
                forgetPasswordChooseType_forgetPasswordChooseTypeView.addView(typesLayout_forgetPasswordChooseType_forgetPasswordChooseTypeView, paramsTypesLayout_forgetPasswordChooseType_forgetPasswordChooseTypeView);
                typesLayout_forgetPasswordChooseType_forgetPasswordChooseTypeView.setGravity(Gravity.CENTER);

                TextView emailText_forgetPasswordChooseType_forgetPasswordChooseTypeView = new TextView(activity);
                LinearLayout.LayoutParams emailTextParams_forgetPasswordChooseType_forgetPasswordChooseTypeView = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                        1);
                emailTextParams_forgetPasswordChooseType_forgetPasswordChooseTypeView.setMargins(0, 0, 0, 0);
                typesLayout_forgetPasswordChooseType_forgetPasswordChooseTypeView.addView(emailText_forgetPasswordChooseType_forgetPasswordChooseTypeView, emailTextParams_forgetPasswordChooseType_forgetPasswordChooseTypeView);
                emailText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setText(getString(130));
                emailText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setTextColor(RGB_67_67_67);
                emailText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                drawable = getDrawableFromResource("email_icon");
                drawable.setBounds(0, 0, dp2px(140), dp2px(140));
                emailText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setCompoundDrawables(null, drawable, null, null);
                emailText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setCompoundDrawablePadding(dp2px(34));
                emailText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setPadding(0, 0, 0, 0);
                emailText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setIncludeFontPadding(false);
                emailText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setGravity(Gravity.CENTER);

                TextView registerText_forgetPasswordChooseType_forgetPasswordChooseTypeView = new TextView(activity);
                LinearLayout.LayoutParams registerTextParams_forgetPasswordChooseType_forgetPasswordChooseTypeView = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                        1);
                registerTextParams_forgetPasswordChooseType_forgetPasswordChooseTypeView.setMargins(0, 0, 0, 0);
                typesLayout_forgetPasswordChooseType_forgetPasswordChooseTypeView.addView(registerText_forgetPasswordChooseType_forgetPasswordChooseTypeView, registerTextParams_forgetPasswordChooseType_forgetPasswordChooseTypeView);
                registerText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setText(getString(131));
                registerText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setTextColor(RGB_67_67_67);
                registerText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                drawable = getDrawableFromResource("account_icon");
                drawable.setBounds(0, 0, dp2px(140), dp2px(140));
                registerText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setCompoundDrawables(null, drawable, null, null);
                registerText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setCompoundDrawablePadding(dp2px(34));
                registerText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setPadding(0, 0, 0, 0);
                registerText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setIncludeFontPadding(false);
                registerText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setGravity(Gravity.CENTER);

                // Back from the start of the reset flow returns to the normal-login card.
                backText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addView(NORMAL_LOGIN);
                        removeView(FORGET_PASSWORD_CHOOSE_TYPE);
                    }
                });

                // Each option records forgetPassword_isEmail before the add, because getView reads
                // it to set the next card's prompt and hint, and every reset request passes it on.
                emailText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forgetPassword_isEmail = true;
                        addView(FORGET_PASSWORD_INPUT_EMAIL);
                        removeView(FORGET_PASSWORD_CHOOSE_TYPE);
                    }
                });
                registerText_forgetPasswordChooseType_forgetPasswordChooseTypeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forgetPassword_isEmail = false;
                        addView(FORGET_PASSWORD_INPUT_EMAIL);
                        removeView(FORGET_PASSWORD_CHOOSE_TYPE);
                    }
                });
                return forgetPasswordChooseType_forgetPasswordChooseTypeView;
            // The prompt text and input hint are left empty here; getView fills them for the
            // chosen option on every show.
            case FORGET_PASSWORD_INPUT_EMAIL:
                RelativeLayout forgetPasswordInputEmail_forgetPasswordInputEmailView = getBaseView(980, 810);

                TextView backText_forgetPasswordInputEmail_forgetPasswordInputEmailView = new TextView(activity);
                RelativeLayout.LayoutParams paramBackText_forgetPasswordInputEmail_forgetPasswordInputEmailView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramBackText_forgetPasswordInputEmail_forgetPasswordInputEmailView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramBackText_forgetPasswordInputEmail_forgetPasswordInputEmailView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                paramBackText_forgetPasswordInputEmail_forgetPasswordInputEmailView.setMargins(dp2px(55), dp2px(35), 0, 0);
                forgetPasswordInputEmail_forgetPasswordInputEmailView.addView(backText_forgetPasswordInputEmail_forgetPasswordInputEmailView, paramBackText_forgetPasswordInputEmail_forgetPasswordInputEmailView);
                backText_forgetPasswordInputEmail_forgetPasswordInputEmailView.setText(getString(128));
                backText_forgetPasswordInputEmail_forgetPasswordInputEmailView.setTextColor(TEXT_HINT_COLOR);
                backText_forgetPasswordInputEmail_forgetPasswordInputEmailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                backText_forgetPasswordInputEmail_forgetPasswordInputEmailView.setGravity(Gravity.CENTER);
                backText_forgetPasswordInputEmail_forgetPasswordInputEmailView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
                backText_forgetPasswordInputEmail_forgetPasswordInputEmailView.setIncludeFontPadding(false);

                ImageView logoImage_forgetPasswordInputEmail_forgetPasswordInputEmailView = new ImageView(activity);
                RelativeLayout.LayoutParams logoLayoutParams_forgetPasswordInputEmail_forgetPasswordInputEmailView = new RelativeLayout.LayoutParams(dp2px(455),
                        dp2px(175));
                logoLayoutParams_forgetPasswordInputEmail_forgetPasswordInputEmailView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                logoLayoutParams_forgetPasswordInputEmail_forgetPasswordInputEmailView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                logoLayoutParams_forgetPasswordInputEmail_forgetPasswordInputEmailView.setMargins(0, dp2px(110), 0, 0);
                forgetPasswordInputEmail_forgetPasswordInputEmailView.addView(logoImage_forgetPasswordInputEmail_forgetPasswordInputEmailView, logoLayoutParams_forgetPasswordInputEmail_forgetPasswordInputEmailView);
                logoImage_forgetPasswordInputEmail_forgetPasswordInputEmailView.setBackgroundDrawable(logoDrawable);

                forgetPasswordInputEmail_inputEmailPromptText = new TextView(activity);
                RelativeLayout.LayoutParams emailInputViewParams_forgetPasswordInputEmail_forgetPasswordInputEmailView = new RelativeLayout.LayoutParams(dp2px(860),
                        dp2px(165));
                emailInputViewParams_forgetPasswordInputEmail_forgetPasswordInputEmailView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                emailInputViewParams_forgetPasswordInputEmail_forgetPasswordInputEmailView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                emailInputViewParams_forgetPasswordInputEmail_forgetPasswordInputEmailView.setMargins(0, dp2px(285), 0, 0);
                forgetPasswordInputEmail_forgetPasswordInputEmailView.addView(forgetPasswordInputEmail_inputEmailPromptText, emailInputViewParams_forgetPasswordInputEmail_forgetPasswordInputEmailView);
                forgetPasswordInputEmail_inputEmailPromptText.setTextColor(RGB_160_160_160);
                forgetPasswordInputEmail_inputEmailPromptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                forgetPasswordInputEmail_inputEmailPromptText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                forgetPasswordInputEmail_inputEmailPromptText.setPadding(0, 0, 0, 0);
                forgetPasswordInputEmail_inputEmailPromptText.setIncludeFontPadding(false);

                forgetPasswordInputEmail_emailInputView = new EditText(activity);
                RelativeLayout.LayoutParams emailInputViewParams_forgetPasswordInputEmail = new RelativeLayout.LayoutParams(dp2px(860),
                        dp2px(120));
                emailInputViewParams_forgetPasswordInputEmail.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                emailInputViewParams_forgetPasswordInputEmail.addRule(RelativeLayout.CENTER_HORIZONTAL);
                emailInputViewParams_forgetPasswordInputEmail.setMargins(0, dp2px(450), 0, 0);
                forgetPasswordInputEmail_forgetPasswordInputEmailView.addView(forgetPasswordInputEmail_emailInputView, emailInputViewParams_forgetPasswordInputEmail);
                forgetPasswordInputEmail_emailInputView.setTextColor(TEXT_COLOR_BLACK);
                forgetPasswordInputEmail_emailInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                forgetPasswordInputEmail_emailInputView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                forgetPasswordInputEmail_emailInputView.setHintTextColor(TEXT_HINT_COLOR);
                forgetPasswordInputEmail_emailInputView.setPadding(dp2px(40), 0, 0, 0);
                forgetPasswordInputEmail_emailInputView.setIncludeFontPadding(false);
                forgetPasswordInputEmail_emailInputView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
                forgetPasswordInputEmail_emailInputView.setSingleLine();
                forgetPasswordInputEmail_emailInputView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));

                Button continueButton_forgetPasswordInputEmail_forgetPasswordInputEmailView = new Button(activity);
                RelativeLayout.LayoutParams continueButtonParams_forgetPasswordInputEmail_forgetPasswordInputEmailView = new RelativeLayout.LayoutParams(dp2px(860),
                        dp2px(120));
                continueButtonParams_forgetPasswordInputEmail_forgetPasswordInputEmailView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                continueButtonParams_forgetPasswordInputEmail_forgetPasswordInputEmailView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                continueButtonParams_forgetPasswordInputEmail_forgetPasswordInputEmailView.setMargins(0, dp2px(610), 0, 0);
                forgetPasswordInputEmail_forgetPasswordInputEmailView.addView(continueButton_forgetPasswordInputEmail_forgetPasswordInputEmailView, continueButtonParams_forgetPasswordInputEmail_forgetPasswordInputEmailView);
                continueButton_forgetPasswordInputEmail_forgetPasswordInputEmailView.setText(getString(140));
                continueButton_forgetPasswordInputEmail_forgetPasswordInputEmailView.setTextColor(TEXT_COLOR_WHITE);
                continueButton_forgetPasswordInputEmail_forgetPasswordInputEmailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
                continueButton_forgetPasswordInputEmail_forgetPasswordInputEmailView.setGravity(Gravity.CENTER);
                continueButton_forgetPasswordInputEmail_forgetPasswordInputEmailView.setPadding(0, 0, 0, 0);
                continueButton_forgetPasswordInputEmail_forgetPasswordInputEmailView.setIncludeFontPadding(false);
                continueButton_forgetPasswordInputEmail_forgetPasswordInputEmailView.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));

                backText_forgetPasswordInputEmail_forgetPasswordInputEmailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addView(FORGET_PASSWORD_CHOOSE_TYPE);
                        removeView(FORGET_PASSWORD_INPUT_EMAIL);
                    }
                });

                // Stores the typed value in forgetPassword_email before the request, because the
                // resend, check and reset steps all reuse it. On success the returned display
                // string is stored and the code screen opens in the reset flow.
                continueButton_forgetPasswordInputEmail_forgetPasswordInputEmailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        forgetPassword_email = forgetPasswordInputEmail_emailInputView.getText().toString();
                        loginManager.forgetPassword_sendVerificationCode(forgetPassword_isEmail, forgetPassword_email, new LoginManager.DoRequestListener() {
                            @Override
                            public void OnSuccess(String displayEmail) {
                                hideLoading();
                                forgetPassword_displayEmail = displayEmail;
                                inputVerificationCode_entryView = FORGET_PASSWORD_INPUT_EMAIL;
                                addView(INPUT_VERIFICATION_CODE);
                                removeView(FORGET_PASSWORD_INPUT_EMAIL);
                            }

                            @Override
                            public void OnException(Exception e) {
                                hideLoading();
                                showConnectionErrorToast();
                            }

                            @Override
                            public void OnFail(int errorCode, String errorMessage) {
                                hideLoading();
                                XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                                showToast(errorMessage);
                            }
                        });
                    }
                });

                return forgetPasswordInputEmail_forgetPasswordInputEmailView;
            // Code-entry card shared by four flows; inputVerificationCode_entryView picks what the
            // back, continue and resend controls do. Layout: logo at 110, send text at 285, the
            // code field at 450, continue at 610 and resend pinned 50 above the bottom of the
            // 870-tall card.
            case INPUT_VERIFICATION_CODE:
                RelativeLayout inputVerificationCode_forgetPasswordInputVerificationCodeView = getBaseView(980, 870);

                TextView backText_inputVerificationCode_forgetPasswordInputVerificationCodeView = new TextView(activity);
                RelativeLayout.LayoutParams paramBackText_inputVerificationCode_forgetPasswordInputVerificationCodeView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramBackText_inputVerificationCode_forgetPasswordInputVerificationCodeView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramBackText_inputVerificationCode_forgetPasswordInputVerificationCodeView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                paramBackText_inputVerificationCode_forgetPasswordInputVerificationCodeView.setMargins(dp2px(55), dp2px(35), 0, 0);
                inputVerificationCode_forgetPasswordInputVerificationCodeView.addView(backText_inputVerificationCode_forgetPasswordInputVerificationCodeView, paramBackText_inputVerificationCode_forgetPasswordInputVerificationCodeView);
                backText_inputVerificationCode_forgetPasswordInputVerificationCodeView.setText(getString(128));
                backText_inputVerificationCode_forgetPasswordInputVerificationCodeView.setTextColor(TEXT_HINT_COLOR);
                backText_inputVerificationCode_forgetPasswordInputVerificationCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                backText_inputVerificationCode_forgetPasswordInputVerificationCodeView.setGravity(Gravity.CENTER);
                backText_inputVerificationCode_forgetPasswordInputVerificationCodeView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
                backText_inputVerificationCode_forgetPasswordInputVerificationCodeView.setIncludeFontPadding(false);

                ImageView logoImage_inputVerificationCode_forgetPasswordInputVerificationCodeView = new ImageView(activity);
                RelativeLayout.LayoutParams logoLayoutParams_inputVerificationCode_forgetPasswordInputVerificationCodeView = new RelativeLayout.LayoutParams(dp2px(455),
                        dp2px(175));
                logoLayoutParams_inputVerificationCode_forgetPasswordInputVerificationCodeView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                logoLayoutParams_inputVerificationCode_forgetPasswordInputVerificationCodeView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                logoLayoutParams_inputVerificationCode_forgetPasswordInputVerificationCodeView.setMargins(0, dp2px(110), 0, 0);
                inputVerificationCode_forgetPasswordInputVerificationCodeView.addView(logoImage_inputVerificationCode_forgetPasswordInputVerificationCodeView, logoLayoutParams_inputVerificationCode_forgetPasswordInputVerificationCodeView);
                logoImage_inputVerificationCode_forgetPasswordInputVerificationCodeView.setBackgroundDrawable(logoDrawable);

                forgetPasswordInputVerification_verificationCodeSendText = new TextView(activity);
                RelativeLayout.LayoutParams sendTextViewParams_inputVerificationCode_forgetPasswordInputVerificationCodeView = new RelativeLayout.LayoutParams(dp2px(860),
                        dp2px(165));
                sendTextViewParams_inputVerificationCode_forgetPasswordInputVerificationCodeView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                sendTextViewParams_inputVerificationCode_forgetPasswordInputVerificationCodeView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                sendTextViewParams_inputVerificationCode_forgetPasswordInputVerificationCodeView.setMargins(0, dp2px(285), 0, 0);
                inputVerificationCode_forgetPasswordInputVerificationCodeView.addView(forgetPasswordInputVerification_verificationCodeSendText, sendTextViewParams_inputVerificationCode_forgetPasswordInputVerificationCodeView);
                // Initial text for a freshly built card; on later shows getView replaces it with
                // the flow-specific prefix and address.
                forgetPasswordInputVerification_verificationCodeSendText.setText(getString(132) + forgetPassword_email);
                forgetPasswordInputVerification_verificationCodeSendText.setTextColor(RGB_160_160_160);
                forgetPasswordInputVerification_verificationCodeSendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                forgetPasswordInputVerification_verificationCodeSendText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                forgetPasswordInputVerification_verificationCodeSendText.setPadding(0, 0, 0, 0);
                forgetPasswordInputVerification_verificationCodeSendText.setIncludeFontPadding(false);

                EditText verificationCodeInputView_inputVerificationCode_forgetPasswordInputVerificationCodeView = new EditText(activity);
                RelativeLayout.LayoutParams verificationCodeParams_inputVerificationCode_forgetPasswordInputVerificationCodeView = new RelativeLayout.LayoutParams(dp2px(860),
                        dp2px(120));
                verificationCodeParams_inputVerificationCode_forgetPasswordInputVerificationCodeView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                verificationCodeParams_inputVerificationCode_forgetPasswordInputVerificationCodeView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                verificationCodeParams_inputVerificationCode_forgetPasswordInputVerificationCodeView.setMargins(0, dp2px(450), 0, 0);
                inputVerificationCode_forgetPasswordInputVerificationCodeView.addView(verificationCodeInputView_inputVerificationCode_forgetPasswordInputVerificationCodeView, verificationCodeParams_inputVerificationCode_forgetPasswordInputVerificationCodeView);
                verificationCodeInputView_inputVerificationCode_forgetPasswordInputVerificationCodeView.setTextColor(TEXT_COLOR_BLACK);
                verificationCodeInputView_inputVerificationCode_forgetPasswordInputVerificationCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                verificationCodeInputView_inputVerificationCode_forgetPasswordInputVerificationCodeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                verificationCodeInputView_inputVerificationCode_forgetPasswordInputVerificationCodeView.setHint(getString(139));
                verificationCodeInputView_inputVerificationCode_forgetPasswordInputVerificationCodeView.setHintTextColor(TEXT_HINT_COLOR);
                verificationCodeInputView_inputVerificationCode_forgetPasswordInputVerificationCodeView.setPadding(dp2px(40), 0, 0, 0);
                verificationCodeInputView_inputVerificationCode_forgetPasswordInputVerificationCodeView.setIncludeFontPadding(false);
                verificationCodeInputView_inputVerificationCode_forgetPasswordInputVerificationCodeView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
                verificationCodeInputView_inputVerificationCode_forgetPasswordInputVerificationCodeView.setSingleLine();
                verificationCodeInputView_inputVerificationCode_forgetPasswordInputVerificationCodeView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));

                Button continueButton_inputVerificationCode_forgetPasswordInputVerificationCodeView = new Button(activity);
                RelativeLayout.LayoutParams continueButtonParams_inputVerificationCode_forgetPasswordInputVerificationCodeView = new RelativeLayout.LayoutParams(dp2px(860),
                        dp2px(120));
                continueButtonParams_inputVerificationCode_forgetPasswordInputVerificationCodeView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                continueButtonParams_inputVerificationCode_forgetPasswordInputVerificationCodeView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                continueButtonParams_inputVerificationCode_forgetPasswordInputVerificationCodeView.setMargins(0, dp2px(610), 0, 0);
                inputVerificationCode_forgetPasswordInputVerificationCodeView.addView(continueButton_inputVerificationCode_forgetPasswordInputVerificationCodeView, continueButtonParams_inputVerificationCode_forgetPasswordInputVerificationCodeView);
                continueButton_inputVerificationCode_forgetPasswordInputVerificationCodeView.setText(getString(140));
                continueButton_inputVerificationCode_forgetPasswordInputVerificationCodeView.setTextColor(TEXT_COLOR_WHITE);
                continueButton_inputVerificationCode_forgetPasswordInputVerificationCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
                continueButton_inputVerificationCode_forgetPasswordInputVerificationCodeView.setGravity(Gravity.CENTER);
                continueButton_inputVerificationCode_forgetPasswordInputVerificationCodeView.setPadding(0, 0, 0, 0);
                continueButton_inputVerificationCode_forgetPasswordInputVerificationCodeView.setIncludeFontPadding(false);
                continueButton_inputVerificationCode_forgetPasswordInputVerificationCodeView.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));

                // Starts grey with getString(141). The countdown handler disables it right away,
                // because getView sends START whenever this card is fetched.
                forgetPasswordInputVerification_resendText = new TextView(activity);
                RelativeLayout.LayoutParams resendTextViewParams_inputVerificationCode_forgetPasswordInputVerificationCodeView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                resendTextViewParams_inputVerificationCode_forgetPasswordInputVerificationCodeView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                resendTextViewParams_inputVerificationCode_forgetPasswordInputVerificationCodeView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                resendTextViewParams_inputVerificationCode_forgetPasswordInputVerificationCodeView.setMargins(0, 0, 0, dp2px(50));
                inputVerificationCode_forgetPasswordInputVerificationCodeView.addView(forgetPasswordInputVerification_resendText, resendTextViewParams_inputVerificationCode_forgetPasswordInputVerificationCodeView);
                forgetPasswordInputVerification_resendText.setText(getString(141));
                forgetPasswordInputVerification_resendText.setTextColor(RGB_160_160_160);
                forgetPasswordInputVerification_resendText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                forgetPasswordInputVerification_resendText.setGravity(Gravity.CENTER);
                forgetPasswordInputVerification_resendText.setPadding(0, 0, 0, 0);
                forgetPasswordInputVerification_resendText.setIncludeFontPadding(false);

                // Each flow returns to its own previous step, and the card is removed afterwards
                // in all cases. The reset flow returns to FORGET_PASSWORD_INPUT_EMAIL, binding
                // returns to INPUT_EMAIL, and the new-address step returns to INPUT_EMAIL in
                // change mode. Backing out of the first change step cancels through LoginManager
                // and adds no card.
                backText_inputVerificationCode_forgetPasswordInputVerificationCodeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (inputVerificationCode_entryView) {
                            case FORGET_PASSWORD_INPUT_EMAIL:
                                inputEmail_entryView = NORMAL_LOGIN;
                                addView(FORGET_PASSWORD_INPUT_EMAIL);
                                break;
                            case BIND_EMAIL_INPUT_EMAIL:
                                inputEmail_entryView = BIND_EMAIL_INPUT_EMAIL;
                                addView(INPUT_EMAIL);
                                break;
                            case CHANGE_BIND_EMAIL_INPUT_EMAIL:
                                loginManager.changeBindEmailCancel();
                                break;
                            case CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL:
                                inputEmail_entryView = CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE;
                                addView(INPUT_EMAIL);
                                break;
                        }
                        removeView(INPUT_VERIFICATION_CODE);
                    }
                });

                continueButton_inputVerificationCode_forgetPasswordInputVerificationCodeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        switch (inputVerificationCode_entryView) {
                            // Checks the reset code with the stored email and option flag. The
                            // code is kept in forgetPassword_verificationCode because the final
                            // reset call sends it again. Success shows getString(143) and opens
                            // the new-password card.
                            case FORGET_PASSWORD_INPUT_EMAIL:
                                forgetPassword_verificationCode = verificationCodeInputView_inputVerificationCode_forgetPasswordInputVerificationCodeView.getText().toString();
                                loginManager.forgetPassword_checkVerificationCode(forgetPassword_isEmail, forgetPassword_email, forgetPassword_verificationCode, new LoginManager.DoRequestListener() {
                                    @Override
                                    public void OnSuccess(String result) {
                                        hideLoading();
                                        showToast(143);
                                        addView(FORGET_PASSWORD_INPUT_NEW_PASSWORD);
                                        removeView(INPUT_VERIFICATION_CODE);
                                    }

                                    @Override
                                    public void OnFail(int errorCode, String errorMessage) {
                                        hideLoading();
                                        XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                                        showToast(errorMessage);
                                    }

                                    @Override
                                    public void OnException(Exception e) {
                                        hideLoading();
                                        showConnectionErrorToast();
                                    }
                                });
                                break;
                            // Binding completes in one call with the stored address and the typed
                            // code. Success shows getString(169) and closes the card without
                            // opening another.
                            case BIND_EMAIL_INPUT_EMAIL:
                                bindEmail_verificationCode = verificationCodeInputView_inputVerificationCode_forgetPasswordInputVerificationCodeView.getText().toString();
                                loginManager.bindEmail_bind(bindEmail_email, bindEmail_verificationCode, new LoginManager.DoRequestListener() {
                                    @Override
                                    public void OnSuccess(String result) {
                                        hideLoading();
                                        showToast(169);
                                        removeView(INPUT_VERIFICATION_CODE);
                                    }

                                    @Override
                                    public void OnFail(int errorCode, String errorMessage) {
                                        hideLoading();
                                        XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                                        showToast(errorMessage);
                                    }

                                    @Override
                                    public void OnException(Exception e) {
                                        hideLoading();
                                        showConnectionErrorToast();
                                    }
                                });
                                break;
                            // Verifies the code for the current address. Success stores it in
                            // changeBindEmail_verificationCode and opens INPUT_EMAIL in change
                            // mode. That screen's continue button sends this code along with the
                            // new address.
                            case CHANGE_BIND_EMAIL_INPUT_EMAIL:
                                changeBindEmail_verificationCode = verificationCodeInputView_inputVerificationCode_forgetPasswordInputVerificationCodeView.getText().toString();
                                loginManager.changeBindEmail_checkVerificationCode(changeBindEmail_verificationCode, new LoginManager.DoRequestListener() {
                                    @Override
                                    public void OnSuccess(String result) {
                                        hideLoading();
                                        inputEmail_entryView = CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE;
                                        addView(INPUT_EMAIL);
                                        removeView(INPUT_VERIFICATION_CODE);
                                        showToast(181);
                                    }

                                    @Override
                                    public void OnFail(int errorCode, String errorMessage) {
                                        hideLoading();
                                        XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                                        showToast(errorMessage);
                                    }

                                    @Override
                                    public void OnException(Exception e) {
                                        hideLoading();
                                        showConnectionErrorToast();
                                    }
                                });
                                break;
                            // Finishes the change by binding the new address with the code sent to
                            // it, then closes the card and shows getString(187).
                            case CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL:
                                changeBindEmail_newVerificationCode = verificationCodeInputView_inputVerificationCode_forgetPasswordInputVerificationCodeView.getText().toString();
                                loginManager.changeBindEmail_bind(changeBindEmail_newEmail, changeBindEmail_newVerificationCode, new LoginManager.DoRequestListener() {
                                    @Override
                                    public void OnSuccess(String result) {
                                        hideLoading();
                                        removeView(INPUT_VERIFICATION_CODE);
                                        showToast(187);
                                    }

                                    @Override
                                    public void OnFail(int errorCode, String errorMessage) {
                                        hideLoading();
                                        XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                                        showToast(errorMessage);
                                    }

                                    @Override
                                    public void OnException(Exception e) {
                                        hideLoading();
                                        showConnectionErrorToast();
                                    }
                                });
                                break;
                        }
                    }
                });

                // Re-sends the code for whichever flow is active, using the same request and
                // stored values that produced the first code. Only success restarts the 60-second
                // countdown. Failure leaves the resend text clickable, so the user can try again
                // at once.
                forgetPasswordInputVerification_resendText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        switch (inputVerificationCode_entryView) {
                            case FORGET_PASSWORD_INPUT_EMAIL:
                                loginManager.forgetPassword_sendVerificationCode(forgetPassword_isEmail, forgetPassword_email, new LoginManager.DoRequestListener() {
                                    @Override
                                    public void OnSuccess(String result) {
                                        hideLoading();
                                        resendVerificationHandler.sendEmptyMessage(RESEND_VERIFICATION_START);
                                    }

                                    @Override
                                    public void OnFail(int errorCode, String errorMessage) {
                                        hideLoading();
                                        XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                                        showToast(errorMessage);
                                    }

                                    @Override
                                    public void OnException(Exception e) {
                                        hideLoading();
                                        showConnectionErrorToast();
                                    }
                                });
                                break;
                            case BIND_EMAIL_INPUT_EMAIL:
                                loginManager.bindEmail_sendVerificationCode(bindEmail_email, new LoginManager.DoRequestListener() {
                                    @Override
                                    public void OnSuccess(String result) {
                                        hideLoading();
                                        resendVerificationHandler.sendEmptyMessage(RESEND_VERIFICATION_START);
                                    }

                                    @Override
                                    public void OnFail(int errorCode, String errorMessage) {
                                        hideLoading();
                                        XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                                        showToast(errorMessage);
                                    }

                                    @Override
                                    public void OnException(Exception e) {
                                        hideLoading();
                                        showConnectionErrorToast();
                                    }
                                });
                                break;
                            case CHANGE_BIND_EMAIL_INPUT_EMAIL:
                                loginManager.changeBindEmail_sendVerificationCode(new LoginManager.DoRequestListener() {
                                    @Override
                                    public void OnSuccess(String result) {
                                        hideLoading();
                                        resendVerificationHandler.sendEmptyMessage(RESEND_VERIFICATION_START);
                                    }

                                    @Override
                                    public void OnFail(int errorCode, String errorMessage) {
                                        hideLoading();
                                        XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                                        showToast(errorMessage);
                                    }

                                    @Override
                                    public void OnException(Exception e) {
                                        hideLoading();
                                        showConnectionErrorToast();
                                    }
                                });
                                break;
                            case CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL:
                                loginManager.changeBindEmail_sendNewVerificationCode(changeBindEmail_newEmail, changeBindEmail_verificationCode, new LoginManager.DoRequestListener() {
                                    @Override
                                    public void OnSuccess(String result) {
                                        hideLoading();
                                        resendVerificationHandler.sendEmptyMessage(RESEND_VERIFICATION_START);
                                    }

                                    @Override
                                    public void OnFail(int errorCode, String errorMessage) {
                                        hideLoading();
                                        XinydUtils.logE("errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                                        showToast(errorMessage);
                                    }

                                    @Override
                                    public void OnException(Exception e) {
                                        hideLoading();
                                        showConnectionErrorToast();
                                    }
                                });
                                break;
                        }
                    }
                });
                return inputVerificationCode_forgetPasswordInputVerificationCodeView;
            // 980 by 800 card with two password fields, at 300 and 440, and a continue button at
            // 590.
            case FORGET_PASSWORD_INPUT_NEW_PASSWORD:
                RelativeLayout forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView = getBaseView(980, 800);

                TextView backText_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView = new TextView(activity);
                RelativeLayout.LayoutParams paramBackText_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                paramBackText_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                paramBackText_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                paramBackText_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setMargins(dp2px(55), dp2px(35), 0, 0);
                forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.addView(backText_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView, paramBackText_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView);
                backText_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setText(getString(128));
                backText_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setTextColor(TEXT_HINT_COLOR);
                backText_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                backText_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setGravity(Gravity.CENTER);
                backText_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
                backText_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setIncludeFontPadding(false);

                ImageView logoImage_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView = new ImageView(activity);
                RelativeLayout.LayoutParams logoLayoutParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView = new RelativeLayout.LayoutParams(dp2px(455),
                        dp2px(175));
                logoLayoutParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                logoLayoutParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                logoLayoutParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setMargins(0, dp2px(60), 0, 0);
                forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.addView(logoImage_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView, logoLayoutParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView);
                logoImage_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setBackgroundDrawable(logoDrawable);

                EditText passwordInputView_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView = new EditText(activity);
                RelativeLayout.LayoutParams passwordInputViewParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView = new RelativeLayout.LayoutParams(dp2px(860),
                        dp2px(120));
                passwordInputViewParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                passwordInputViewParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                passwordInputViewParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setMargins(0, dp2px(300), 0, 0);
                forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.addView(passwordInputView_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView, passwordInputViewParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView);
                passwordInputView_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setTextColor(TEXT_COLOR_BLACK);
                passwordInputView_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                passwordInputView_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                passwordInputView_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setHint(getString(144));
                passwordInputView_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setHintTextColor(Color.rgb(149, 149, 149));
                passwordInputView_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setPadding(dp2px(40), 0, 0, 0);
                passwordInputView_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setIncludeFontPadding(false);
                passwordInputView_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
                passwordInputView_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setSingleLine();
                passwordInputView_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));

                EditText passwordInputViewAgain_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView = new EditText(activity);
                RelativeLayout.LayoutParams passwordAgainInputViewParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView = new RelativeLayout.LayoutParams(dp2px(860),
                        dp2px(120));
                passwordAgainInputViewParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                passwordAgainInputViewParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                passwordAgainInputViewParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setMargins(0, dp2px(440), 0, 0);
                forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.addView(passwordInputViewAgain_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView, passwordAgainInputViewParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView);
                passwordInputViewAgain_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setTextColor(TEXT_COLOR_BLACK);
                passwordInputViewAgain_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                passwordInputViewAgain_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                passwordInputViewAgain_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setHint(getString(145));
                passwordInputViewAgain_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setHintTextColor(Color.rgb(149, 149, 149));
                passwordInputViewAgain_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setPadding(dp2px(40), 0, 0, 0);
                passwordInputViewAgain_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setIncludeFontPadding(false);
                passwordInputViewAgain_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
                passwordInputViewAgain_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setSingleLine();
                passwordInputViewAgain_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setBackgroundDrawable(getButtonWhiteBackground(Color.rgb(210, 210, 210)));

                Button continueButton_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView = new Button(activity);
                RelativeLayout.LayoutParams continueButtonParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView = new RelativeLayout.LayoutParams(dp2px(860),
                        dp2px(120));
                continueButtonParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                continueButtonParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                continueButtonParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setMargins(0, dp2px(590), 0, 0);
                forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.addView(continueButton_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView, continueButtonParams_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView);
                continueButton_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setText(getString(140));
                continueButton_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setTextColor(TEXT_COLOR_WHITE);
                continueButton_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
                continueButton_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setGravity(Gravity.CENTER);
                continueButton_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setPadding(0, 0, 0, 0);
                continueButton_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setIncludeFontPadding(false);
                continueButton_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));

                // Returns to the code screen with the reset flow's entry still set. Because
                // getView refreshes that card, its send text is rebuilt and the countdown
                // restarts.
                backText_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addView(INPUT_VERIFICATION_CODE);
                        removeView(FORGET_PASSWORD_INPUT_NEW_PASSWORD);
                    }
                });

                // Both entries must match exactly before any request. For example "abc1" and
                // "abc2" show getString(146) and stop without showing loading. On a match, the
                // email, code and new password go to forgetPasswordAndResetPassword, whose success
                // logs the user in through showLoginSuccess.
                continueButton_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!passwordInputView_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.getText().toString().equals(passwordInputViewAgain_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.getText().toString())) {
                            showToast(146);
                            return;
                        }
                        showLoading();
                        forgetPassword_newPassword = passwordInputView_forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView.getText().toString();
                        XinydLogin.forgetPasswordAndResetPassword(forgetPassword_isEmail, forgetPassword_email, forgetPassword_verificationCode, forgetPassword_newPassword, new XinydInterface.onXinydLoginListener() {
                            @Override
                            public void onSuccessed(XinydUser user) {
                                hideLoading();
                                showLoginSuccess(user);
                                removeView(FORGET_PASSWORD_INPUT_NEW_PASSWORD);
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMessage) {
                                hideLoading();
                                XinydUtils.logE("errorMessage:" + errorMessage);
                                showToast(errorMessage);
                            }

                            @Override
                            public void onCanceled() {
                                hideLoading();
                            }
                        });
                    }
                });
                return forgetPasswordInputNewPassword_forgetPasswordInputNewPasswordView;
            // 980 by 840 account chooser. A bordered 160-tall text at 290 shows the selected
            // account. A 60-square expand icon sits inside its right end at 340. The list starts
            // at 449, one unit above the text's bottom edge at 450, so the two 2-wide borders
            // overlap instead of doubling.
            case CHOOSE_ACCOUNT:
                RelativeLayout chooseAccount_chooseAccountView = getBaseView(980, 840);

                ImageView logoImage_chooseAccount_chooseAccountView = new ImageView(activity);
                RelativeLayout.LayoutParams logoLayoutParams_chooseAccount_chooseAccountView = new RelativeLayout.LayoutParams(dp2px(455), dp2px(175));
                logoLayoutParams_chooseAccount_chooseAccountView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                logoLayoutParams_chooseAccount_chooseAccountView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                logoLayoutParams_chooseAccount_chooseAccountView.setMargins(0, dp2px(60), 0, 0);
                chooseAccount_chooseAccountView.addView(logoImage_chooseAccount_chooseAccountView, logoLayoutParams_chooseAccount_chooseAccountView);
                logoImage_chooseAccount_chooseAccountView.setBackgroundDrawable(logoDrawable);

                chooseAccount_selectedAccountText = new TextView(activity);
                RelativeLayout.LayoutParams selectedAccountTextParams_chooseAccount = new RelativeLayout.LayoutParams(dp2px(860), dp2px(160));
                selectedAccountTextParams_chooseAccount.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                selectedAccountTextParams_chooseAccount.addRule(RelativeLayout.CENTER_HORIZONTAL);
                selectedAccountTextParams_chooseAccount.setMargins(0, dp2px(290), 0, 0);
                chooseAccount_chooseAccountView.addView(chooseAccount_selectedAccountText, selectedAccountTextParams_chooseAccount);
                chooseAccount_selectedAccountText.setTextColor(TEXT_COLOR_BLACK);
                chooseAccount_selectedAccountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                chooseAccount_selectedAccountText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                chooseAccount_selectedAccountText.setPadding(dp2px(40), 0, 0, 0);
                chooseAccount_selectedAccountText.setIncludeFontPadding(false);
                // This drawable is kept in a local so the expand listener can change its corner
                // radii later. GradientDrawable radii come in x,y pairs for top-left, top-right,
                // bottom-right and bottom-left.
                GradientDrawable selectedAccountTextBackground = new GradientDrawable();
                selectedAccountTextBackground.setColor(BACKGROUND_COLOR_WHITE);
                selectedAccountTextBackground.setStroke(dp2px(2), RGB_191_191_191);
                selectedAccountTextBackground.setCornerRadii(new float[]{dp2px(6), dp2px(6), dp2px(6),
                        dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6)});
                chooseAccount_selectedAccountText.setBackgroundDrawable(selectedAccountTextBackground);
                chooseAccount_selectedAccountText.setCompoundDrawablePadding(dp2px(30));

                chooseAccount_expandListImage = new ImageView(activity);
                RelativeLayout.LayoutParams expandListImageParams = new RelativeLayout.LayoutParams(dp2px(60), dp2px(60));
                expandListImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                expandListImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                expandListImageParams.setMargins(0, dp2px(340), dp2px(100), 0);
                chooseAccount_chooseAccountView.addView(chooseAccount_expandListImage, expandListImageParams);
                chooseAccount_expandListImage.setPadding(0, 0, 0, 0);
                chooseAccount_expandListImage.setImageDrawable(getDrawableFromResource("expand_list_icon"));

                Button loginButton_chooseAccount_chooseAccountView = new Button(activity);
                RelativeLayout.LayoutParams loginButtonParams_chooseAccount_chooseAccountView = new RelativeLayout.LayoutParams(dp2px(858), dp2px(120));
                loginButtonParams_chooseAccount_chooseAccountView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                loginButtonParams_chooseAccount_chooseAccountView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                loginButtonParams_chooseAccount_chooseAccountView.setMargins(0, dp2px(510), 0, 0);
                chooseAccount_chooseAccountView.addView(loginButton_chooseAccount_chooseAccountView, loginButtonParams_chooseAccount_chooseAccountView);
                loginButton_chooseAccount_chooseAccountView.setText(getString(16));
                loginButton_chooseAccount_chooseAccountView.setTextColor(TEXT_COLOR_WHITE);
                loginButton_chooseAccount_chooseAccountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(48));
                loginButton_chooseAccount_chooseAccountView.setGravity(Gravity.CENTER);
                loginButton_chooseAccount_chooseAccountView.setPadding(0, 0, 0, 0);
                loginButton_chooseAccount_chooseAccountView.setIncludeFontPadding(false);
                loginButton_chooseAccount_chooseAccountView.setBackgroundDrawable(getButtonBackground(BUTTON_COLOR_BLUE_LEFT, BUTTON_COLOR_BLUE_RIGHT));

                TextView addAccountButton_chooseAccount_chooseAccountView = new TextView(activity);
                RelativeLayout.LayoutParams addAccountButtonParams_chooseAccount_chooseAccountView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                addAccountButtonParams_chooseAccount_chooseAccountView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                addAccountButtonParams_chooseAccount_chooseAccountView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                addAccountButtonParams_chooseAccount_chooseAccountView.setMargins(0, 0, 0, dp2px(80));
                chooseAccount_chooseAccountView.addView(addAccountButton_chooseAccount_chooseAccountView, addAccountButtonParams_chooseAccount_chooseAccountView);
                addAccountButton_chooseAccount_chooseAccountView.setTextColor(TEXT_COLOR_BLUE);
                addAccountButton_chooseAccount_chooseAccountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                addAccountButton_chooseAccount_chooseAccountView.setText(getString(17));
                drawable = getDrawableFromResource("add_account_icon");
                drawable.setBounds(0, 0, dp2px(60), dp2px(60));
                addAccountButton_chooseAccount_chooseAccountView.setCompoundDrawables(drawable, null, null, null);
                addAccountButton_chooseAccount_chooseAccountView.setCompoundDrawablePadding(dp2px(30));
                addAccountButton_chooseAccount_chooseAccountView.setGravity(Gravity.CENTER);
                addAccountButton_chooseAccount_chooseAccountView.setPadding(dp2px(40), 0, 0, 0);
                addAccountButton_chooseAccount_chooseAccountView.setIncludeFontPadding(false);

                // The list is created with zero height in its layout params and, after the adapter
                // is attached, is given a 2-unit divider in the same grey as its border.
                chooseAccount_ListView = new ListView(activity);
                RelativeLayout.LayoutParams chooseAccountListViewParams_chooseAccount_chooseAccountView = new RelativeLayout.LayoutParams(dp2px(860), 0);
                chooseAccountListViewParams_chooseAccount_chooseAccountView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                chooseAccountListViewParams_chooseAccount_chooseAccountView.addRule(RelativeLayout.CENTER_HORIZONTAL);
                chooseAccountListViewParams_chooseAccount_chooseAccountView.setMargins(0, dp2px(449), 0, 0);
                chooseAccount_chooseAccountView.addView(chooseAccount_ListView, chooseAccountListViewParams_chooseAccount_chooseAccountView);
                GradientDrawable chooseAccount_ListViewBackground = new GradientDrawable();
                chooseAccount_ListViewBackground.setColor(BACKGROUND_COLOR_WHITE);
                chooseAccount_ListViewBackground.setStroke(dp2px(2), RGB_191_191_191);
                // The first four radii are zero, so the list's top corners are square and sit
                // flush under the selected-account box when expanded.
                chooseAccount_ListViewBackground.setCornerRadii(new float[]{0, 0, 0, 0, dp2px(6), dp2px(6), dp2px(6),
                        dp2px(6)});
                chooseAccount_ListView.setBackgroundDrawable(chooseAccount_ListViewBackground);
                chooseAccount_ListView.setPadding(0, 0, 0, 0);

                // The adapter gets this ViewManager, the list, the selected text and the expand
                // image, so it can update all of them.
                chooseAccountAdapter = new AccountAdapter(activity, loginManager, this, chooseAccount_ListView, chooseAccount_selectedAccountText, chooseAccount_expandListImage);
                chooseAccount_ListView.setAdapter(chooseAccountAdapter);
                GradientDrawable chooseAccount_listViewDividerDrawable = new GradientDrawable();
                chooseAccount_listViewDividerDrawable.setColor(RGB_191_191_191);
                chooseAccount_ListView.setDivider(chooseAccount_listViewDividerDrawable);
                chooseAccount_ListView.setDividerHeight(dp2px(2));

                // Toggles the list. Opening squares off the box's bottom corners so it joins the
                // list's square top; closing rounds all four again. Only the drawable's radii
                // change; no new background is created.
                chooseAccount_expandListImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (chooseAccount_ListView.getVisibility() == View.GONE) {
                            chooseAccount_ListView.setVisibility(View.VISIBLE);
                            selectedAccountTextBackground.setCornerRadii(new float[]{dp2px(6), dp2px(6),
                                    dp2px(6), dp2px(6), 0, 0, 0, 0});
                        } else {
                            chooseAccount_ListView.setVisibility(View.GONE);
                            selectedAccountTextBackground.setCornerRadii(new float[]{dp2px(6), dp2px(6),
                                    dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6)});
                        }
                    }
                });

                // Signs in with whatever account was last passed to setChooseAccount_user and, on
                // success, shows the result before removing the chooser.
                loginButton_chooseAccount_chooseAccountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        loginManager.savedAccountLogin(chooseAccount_user, new XinydInterface.onXinydLoginListener() {
                            @Override
                            public void onSuccessed(XinydUser user) {
                                hideLoading();
                                showLoginSuccess(user);
                                removeView(CHOOSE_ACCOUNT);
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMessage) {
                                hideLoading();
                                XinydUtils.logE("errorMessage:" + errorMessage);
                                showToast(errorMessage);
                            }

                            @Override
                            public void onCanceled() {
                                hideLoading();
                            }
                        });
                    }
                });

                // Leaves the chooser for the normal login-type screen so a different account can
                // be added.
                addAccountButton_chooseAccount_chooseAccountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addView(CHOOSE_LOGIN_TYPE);
                        removeView(CHOOSE_ACCOUNT);
                    }
                });

                return chooseAccount_chooseAccountView;
            // Bar contents, left to right: the nickname with the provider icon, then "," plus
            // getString(0), then the switch-account text with its own 36 by 20 icon. getView fills
            // the nickname and icon on each show.
            case WELCOME_BAR:
                LinearLayout welcomeBar_nick_welcomeBarView = getWelcomeBar();

                welcomeBar_nick_welcomeBarView.setGravity(Gravity.CENTER_VERTICAL);
                welcomeBar_nicknameText = new TextView(activity);
                LinearLayout.LayoutParams nicknameTextParams_welcomeBar_welcomeBarView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                nicknameTextParams_welcomeBar_welcomeBarView.setMargins(0, 0, 0, 0);
                welcomeBar_nick_welcomeBarView.addView(welcomeBar_nicknameText, nicknameTextParams_welcomeBar_welcomeBarView);
                welcomeBar_nicknameText.setTextColor(TEXT_COLOR_BLACK);
                welcomeBar_nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                welcomeBar_nicknameText.setCompoundDrawablePadding(dp2px(10));
                welcomeBar_nicknameText.setGravity(Gravity.CENTER);

                TextView hiText_welcomeBar_welcomeBarView = new TextView(activity);
                LinearLayout.LayoutParams hiTextParams_welcomeBar_welcomeBarView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                hiTextParams_welcomeBar_welcomeBarView.setMargins(0, 0, dp2px(60), 0);
                welcomeBar_nick_welcomeBarView.addView(hiText_welcomeBar_welcomeBarView, hiTextParams_welcomeBar_welcomeBarView);
                hiText_welcomeBar_welcomeBarView.setTextColor(TEXT_COLOR_BLACK);
                hiText_welcomeBar_welcomeBarView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(40));
                hiText_welcomeBar_welcomeBarView.setText("," + getString(0));

                TextView accountText_welcomeBar_welcomeBarView = new TextView(activity);
                LinearLayout.LayoutParams accountTextParams_welcomeBar_welcomeBarView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                welcomeBar_nick_welcomeBarView.addView(accountText_welcomeBar_welcomeBarView, accountTextParams_welcomeBar_welcomeBarView);
                accountText_welcomeBar_welcomeBarView.setTextColor(RGB_125_125_125);
                accountText_welcomeBar_welcomeBarView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(30));
                accountText_welcomeBar_welcomeBarView.setText(getString(1));
                drawable = getDrawableFromResource("change_account_icon");
                drawable.setBounds(0, 0, dp2px(36), dp2px(20));
                accountText_welcomeBar_welcomeBarView.setCompoundDrawables(drawable, null, null, null);
                accountText_welcomeBar_welcomeBarView.setCompoundDrawablePadding(dp2px(30));
                accountText_welcomeBar_welcomeBarView.setGravity(Gravity.CENTER);
                accountText_welcomeBar_welcomeBarView.setPadding(dp2px(11), 0, 0, 0);
                accountText_welcomeBar_welcomeBarView.setIncludeFontPadding(false);

                // getRootView here is the full-screen FrameLayout from getWelcomeBar, because the
                // bar has just been added to it. A tap anywhere in that window sends the hide
                // message at once. The handler then cancels any timer copy still queued.
                welcomeBar_nick_welcomeBarView.getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        welcomeBarHideHandler.sendEmptyMessage(WELCOME_BAR_HIDEN);
                    }
                });

                // Clears the stored user and cancels the pending hide before anything else, so the
                // timer cannot report the old account to LoginManager after the user has chosen to
                // switch.
                accountText_welcomeBar_welcomeBarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginSuccess_user = null;
                        welcomeBarHideHandler.removeMessages(WELCOME_BAR_HIDEN);

                        addView(CHOOSE_ACCOUNT);
                        removeView(WELCOME_BAR);
                    }
                });
                return welcomeBar_nick_welcomeBarView;
        }
        return null;
    }

    /**
     * Every screen change goes through here. getView builds or refreshes the card, and the card's
     * root frame is added with the WindowManager.LayoutParams set in getBaseView or getWelcomeBar.
     * WindowManager refuses to add a view that is already attached, so each add needs a removeView
     * before the same type is added again.
     */
    protected void addView(final ViewType viewType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(getView(viewType).getRootView(), getView(viewType).getRootView().getLayoutParams());
            }
        });
    }

    /**
     * Detaches the cached card for a type without building anything, so it works even when getView
     * would need state that has since been cleared. Marker types have no card; they are logged and
     * ignored. The matching cache field must already hold an attached card.
     */
    protected void removeView(final ViewType viewType) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view;
                switch (viewType) {
                    case FIRST_CHOOSE_LOGIN_TYPE:
                        view = firstChooseLoginTypeView;
                        break;
                    case CHOOSE_LOGIN_TYPE:
                        view = chooseLoginTypeView;
                        break;
                    case NORMAL_LOGIN:
                        view = normalLoginView;
                        break;
                    case REGISTER_ACCOUNT:
                        view = registerAccountView;
                        break;
                    case GUEST_LOGIN_SUCCESS_PROMPT:
                        view = guestLoginSuccessPromptView;
                        break;
                    case CHOOSE_BIND_TYPE:
                        view = chooseBindTypeView;
                        break;
                    case INPUT_EMAIL:
                        view = inputEmailView;
                        break;
                    case CONFIRM_DELETE_ACCOUNT:
                        view = confirmDeleteAccountView;
                        break;
                    case FORGET_PASSWORD_CHOOSE_TYPE:
                        view = forgetPasswordChooseTypeView;
                        break;
                    case FORGET_PASSWORD_INPUT_EMAIL:
                        view = forgetPasswordInputEmailView;
                        break;
                    case INPUT_VERIFICATION_CODE:
                        view = InputVerificationCodeView;
                        break;
                    case FORGET_PASSWORD_INPUT_NEW_PASSWORD:
                        view = forgetPasswordInputNewPasswordView;
                        break;
                    case CHOOSE_ACCOUNT:
                        view = chooseAccountView;
                        break;
                    case WELCOME_BAR:
                        view = welcomeBarView;
                        break;
                    default:
                        Log.e(TAG, "no such viewtype as " + viewType);
                        return;
                }
                windowManager.removeView(view.getRootView());
            }
        });
    }

    /**
     * Uses a default dim of 0.4 behind the card.
     */
    protected RelativeLayout getBaseView(float width, float height) {
        return getBaseView(width, height, 0.4f);
    }

    /**
     * Wraps each card in a full-screen translucent FrameLayout sized to the display, carrying
     * window params for an attached-dialog window that keeps the screen on and dims what is behind
     * it by dimAmount. The centered white card gets rounded corners of dp2px(20). The card is
     * returned, so callers add children to it, while addView attaches its root.
     */
    protected RelativeLayout getBaseView(float width, float height, float dimAmount) {
        FrameLayout baseFrameLayout = new FrameLayout(activity);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(windowManager.getDefaultDisplay().getWidth(),
                windowManager.getDefaultDisplay().getHeight(),
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                PixelFormat.TRANSLUCENT);
        params.dimAmount = dimAmount;
        baseFrameLayout.setLayoutParams(params);

        RelativeLayout baseRelativeLayout = new RelativeLayout(activity);
        FrameLayout.LayoutParams baseRelativeLayoutParams = new FrameLayout.LayoutParams(dp2px(width),
                dp2px(height));
        baseRelativeLayoutParams.gravity = Gravity.CENTER;
        baseFrameLayout.addView(baseRelativeLayout, baseRelativeLayoutParams);
        GradientDrawable baseViewDrawable = new GradientDrawable();
        baseViewDrawable.setColor(BACKGROUND_COLOR_WHITE);
        baseViewDrawable.setCornerRadii(new float[]{dp2px(20), dp2px(20), dp2px(20),
                dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20)});
        baseRelativeLayout.setBackgroundDrawable(baseViewDrawable);
        return baseRelativeLayout;
    }

    /**
     * Same full-screen window as getBaseView but without FLAG_DIM_BEHIND, so the app stays fully
     * visible. The bar itself is wrap-content wide, 140 tall, 20 below the top, with 60 side
     * padding. The returned LinearLayout is where the bar's texts go.
     */
    protected LinearLayout getWelcomeBar() {
        FrameLayout baseFrameLayout = new FrameLayout(activity);
        WindowManager.LayoutParams baseViewParams = new WindowManager.LayoutParams(windowManager.getDefaultDisplay().getWidth(),
                windowManager.getDefaultDisplay().getHeight(),
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        baseFrameLayout.setLayoutParams(baseViewParams);

        LinearLayout baseLinearLayout = new LinearLayout(activity);
        FrameLayout.LayoutParams baseLinearLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                dp2px(140));
        baseLinearLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        baseLinearLayoutParams.setMargins(0, dp2px(20), 0, 0);
        baseFrameLayout.addView(baseLinearLayout, baseLinearLayoutParams);
        GradientDrawable baseLinearLayoutDrawable = new GradientDrawable();
        baseLinearLayoutDrawable.setColor(0xd2ffffff);
        baseLinearLayoutDrawable.setCornerRadii(new float[]{dp2px(20), dp2px(20), dp2px(20),
                dp2px(20), dp2px(20), dp2px(20), dp2px(20), dp2px(20)});
        baseLinearLayout.setBackgroundDrawable(baseLinearLayoutDrawable);
        baseLinearLayout.setPadding(dp2px(60), 0, dp2px(60), 0);
        baseLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        return baseLinearLayout;
    }

    /**
     * Horizontal two-color gradient with 6-unit rounded corners, used for the filled primary
     * buttons.
     */
    protected GradientDrawable getButtonBackground(int leftColor, int rightColor) {
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{leftColor, rightColor});
        background.setCornerRadii(new float[]{dp2px(6), dp2px(6), dp2px(6),
                dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6)});
        return background;
    }

    /**
     * White fill with a 2-unit border in the given color and 6-unit corners, used for secondary
     * buttons and input fields.
     */
    protected GradientDrawable getButtonWhiteBackground(int borderColor) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(BACKGROUND_COLOR_WHITE);
        background.setStroke(dp2px(2), borderColor);
        background.setCornerRadii(new float[]{dp2px(6), dp2px(6), dp2px(6),
                dp2px(6), dp2px(6), dp2px(6), dp2px(6), dp2px(6)});
        return background;
    }

    /**
     * Applies ZOOM_RATE before XinydUtils.dip2px converts to pixels. For example, dp2px(120) asks
     * for 42 dp, and dp2px(2) asks for 0.7 dp before conversion.
     */
    int dp2px(float dpValue) {
        return XinydUtils.dip2px(activity, dpValue * ZOOM_RATE);
    }

    /**
     * Looks up a drawable by resource name through XinydPictureUtils. Callers use the result
     * without a null check, so each name used in this class must resolve.
     */
    Drawable getDrawableFromResource(String resource) {
        return XinydPictureUtils.getDrawableFromResource(activity, resource);
    }

    /**
     * Posted through runOnUiThread so that request code and callbacks can call it from any thread;
     * runOnUiThread runs it immediately when already on the UI thread.
     */
    void showLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    /**
     * Uses hide rather than dismiss, so the dialog built in initResources stays usable for the
     * next showLoading.
     */
    void hideLoading() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.hide();
            }
        });
    }

    /**
     * Builds a custom toast: a rounded dark translucent frame holding white text with 51 by 32
     * padding, shown briefly at bottom center and lifted by dp2px(900) from the bottom edge.
     * prompt is shown as given; the request-failure handlers pass the server's message straight
     * through.
     */
    void showToast(final String prompt) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(activity);
                FrameLayout baseLayout = new FrameLayout(activity);
                toast.setView(baseLayout);
                GradientDrawable background = new GradientDrawable();
                background.setColor(Color.argb(200, 49, 49, 49));
                background.setCornerRadii(new float[]{dp2px(6), dp2px(6), dp2px(6),
                        dp2px(6), dp2px(6), dp2px(6), dp2px(6),
                        dp2px(6)});
                baseLayout.setBackgroundDrawable(background);
                TextView promptText = new TextView(activity);
                promptText.setTextColor(Color.WHITE);
                promptText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dp2px(36));
                promptText.setText(prompt);
                promptText.setPadding(dp2px(51), dp2px(32), dp2px(51),
                        dp2px(32));
                promptText.setIncludeFontPadding(false);
                baseLayout.addView(promptText);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dp2px(900));
                toast.show();
            }
        });
    }


    /**
     * Overload for string indices, resolved through the statically imported getString.
     */
    void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * Shared toast for the OnException branches, where a request threw instead of returning an
     * error.
     */
    void showConnectionErrorToast() {
        showToast(getString(256));
    }

    /**
     * The first fourteen constants each have a card and a cache field. For the last five, getView
     * returns null and removeView only logs. The markers this class uses are stored in the
     * entry-view fields to tell shared screens which flow they serve.
     */
    enum ViewType {
        FIRST_CHOOSE_LOGIN_TYPE,
        CHOOSE_LOGIN_TYPE,
        NORMAL_LOGIN,
        REGISTER_ACCOUNT,
        GUEST_LOGIN_SUCCESS_PROMPT,
        CHOOSE_BIND_TYPE,
        INPUT_EMAIL,
        CONFIRM_DELETE_ACCOUNT,
        FORGET_PASSWORD_CHOOSE_TYPE,
        FORGET_PASSWORD_INPUT_EMAIL,
        INPUT_VERIFICATION_CODE,
        FORGET_PASSWORD_INPUT_NEW_PASSWORD,
        CHOOSE_ACCOUNT,
        WELCOME_BAR,
        BIND_EMAIL_INPUT_EMAIL,
        CHANGE_BIND_EMAIL_INPUT_EMAIL,
        CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE,
        CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL,
        CHANGE_BIND_EMAIL_INPUT_NEW_VERIFICATION_CODE
    }
}
