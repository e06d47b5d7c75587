/*
 * Holds the fixed texts of the login, account binding, password recovery, email binding and
 * account deletion screens in five languages, and looks them up by numeric id and locale key.
 * Public int constants name each text. A static initializer builds one id-to-text map per locale
 * and registers it under its locale key in one outer map. getString first picks the locale map,
 * then the id. An unknown locale falls back to the English table, while a known locale that lacks
 * an id yields an empty string. The one-argument getString reads the locale from Constant.language
 * on every call.
 */
package com.bravalio.platform.android.login;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

/**
 * Every member is static, so callers use the class without an instance. The int constants below
 * are the intended first argument to getString. An int with no entry in the chosen table produces
 * an empty string rather than an exception or null, so a wrong id shows up as blank text, not a
 * crash.
 */
public class LanguageSupport {
    /**
     * Ids are grouped by screen, and each group starts at a multiple of 16: 0, 16, 32 and so on up
     * to 192, with shared words from 256. The welcome bar group uses only 0 and 1, so 2 to 15 are
     * free for new welcome-bar texts without colliding with the account chooser group at 16.
     */
    public static final int WELCOME_BAR_WELCOME = 0;
    public static final int WELCOME_BAR_CHANGE_ACCOUNT = 1;

    /**
     * The account chooser group uses 16 and 17, one button to sign in with a listed account and
     * one to add another. 18 to 31 stay free before the guest login group begins at 32.
     */
    public static final int CHOOSE_ACCOUNT_LOGIN = 16;
    public static final int CHOOSE_ACCOUNT_ADD_NEW_ACCOUNT = 17;

    /**
     * The guest login group holds one prompt at 32 and its two answer buttons at 33 and 34. The
     * prompt warns that guest data can be lost, and the buttons let the player continue or go to
     * binding.
     */
    public static final int GUEST_LOGIN_SUCCESS_PROMPT = 32;
    public static final int GUEST_LOGIN_SUCCESS_PROMPT_CONTINUE = 33;
    public static final int GUEST_LOGIN_SUCCESS_PROMPT_GO_TO_BIND = 34;

    /**
     * The bind-type chooser group runs from 48 to 51. Three ids are choices, and 51 is a toast
     * message that shares the group because it belongs to the same screen.
     */
    public static final int CHOOSE_BIND_TYPE_ASK_LATER = 48;
    public static final int CHOOSE_BIND_TYPE_BIND_THIRD_ACCOUNT = 49;
    public static final int CHOOSE_BIND_TYPE_REGISTER_AND_BIND_ACCOUNT = 50;
    public static final int CHOOSE_BIND_TYPE_BIND_TOAST = 51;

    /**
     * The bind account group is the largest block below 128 and runs from 64 to 72 with nine ids.
     * Input hints are 64 and 65, the action button is 66, validation and success toasts are 67 to
     * 71, and 72 is the register-and-bind button. 73 to 79 remain free before 80.
     */
    public static final int BIND_ACCOUNT_ID_INPUT_HINT = 64;
    public static final int BIND_ACCOUNT_PASSWORD_INPUT_HINT = 65;
    public static final int BIND_ACCOUNT_BIND_ACCOUNT = 66;
    public static final int BIND_ACCOUNT_ID_INPUT_WRONG_TOAST = 67;
    /**
     * The short-input hints and toasts state the length limits only as text: 6 or more characters
     * for the account and 6 to 15 for the password. Nothing in this class checks any input, so
     * changing a limit means editing the wording of these ids in every locale block.
     */
    public static final int BIND_ACCOUNT_ID_INPUT_SHORT_TOAST = 68;
    public static final int BIND_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST = 69;
    public static final int BIND_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST = 70;
    public static final int BIND_ACCOUNT_BIND_SUCCESS_TOAST = 71;
    public static final int BIND_ACCOUNT_REGISTER_AND_BIND = 72;

    /**
     * The login-type chooser group runs from 80 to 83: guest login, normal login, register, and a
     * button for more login options.
     */
    public static final int CHOOSE_LOGIN_TYPE_GUEST_LOGIN = 80;
    public static final int CHOOSE_LOGIN_TYPE_NORMAL_LOGIN = 81;
    public static final int CHOOSE_LOGIN_TYPE_REGISTER = 82;
    public static final int CHOOSE_LOGIN_TYPE_MORE_LOGIN_TYPE = 83;

    /**
     * The register group, 96 to 104, mirrors the bind account group's hints and toasts. It adds
     * REGISTER_ACCOUNT_ID_EXIST_TOAST at 101 for an account name already in use, and a success
     * text at 104. 105 to 111 are free.
     */
    public static final int REGISTER_ACCOUNT_ID_INPUT_HINT = 96;
    public static final int REGISTER_ACCOUNT_PASSWORD_INPUT_HINT = 97;
    public static final int REGISTER_ACCOUNT_REGISTER = 98;
    public static final int REGISTER_ACCOUNT_ID_INPUT_WRONG_TOAST = 99;
    public static final int REGISTER_ACCOUNT_ID_INPUT_SHORT_TOAST = 100;
    public static final int REGISTER_ACCOUNT_ID_EXIST_TOAST = 101;
    public static final int REGISTER_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST = 102;
    public static final int REGISTER_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST = 103;
    public static final int REGISTER_ACCOUNT_SUCCESS = 104;

    /**
     * The normal login group runs from 112 to 116. One toast, 116, covers both a wrong account and
     * a wrong password, so the text never says which of the two failed.
     */
    public static final int NORMAL_LOGIN_ID_INPUT_HINT = 112;
    public static final int NORMAL_LOGIN_PASSWORD_INPUT_HINT = 113;
    public static final int NORMAL_LOGIN_LOGIN = 114;
    public static final int NORMAL_LOGIN_FORGET_PASSWORD = 115;
    public static final int NORMAL_LOGIN_INPUT_WRONG_TOAST = 116;

    /**
     * The forget-password group starts at 128 and is the widest group. Its ids cover the choice
     * between email and account recovery, the address or account input, verification code entry
     * and the new password entry.
     */
    public static final int FORGET_PASSWORD_CHOOSE_TYPE_BACK = 128;
    /**
     * Declared first but numbered 147, one past the group's highest other id 146. The group
     * therefore spans 128 to 147 and reaches into the 144–159 block. A new id for this screen
     * should take a value from 148 to 159 to stay below the bind email group at 160.
     */
    public static final int FORGET_PASSWORD_CHOOSE_TYPE_FIND_PASSWORD = 147;//找回密码
    public static final int FORGET_PASSWORD_CHOOSE_TYPE_PROMPT = 129;//如您已绑定邮箱，可输入账户/信箱找回
    public static final int FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_EMAIL = 130;//信箱找回
    public static final int FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_ACCOUNT = 131;//账号找回
    public static final int FORGET_PASSWORD_INPUT_EMAIL_SEND_EMAIL_PROMPT = 132;//系统将会向您的信箱发送邮件！
    public static final int FORGET_PASSWORD_INPUT_EMAIL_INPUT_EMAIL_HINT = 133;//请输入您的信箱
    public static final int FORGET_PASSWORD_INPUT_EMAIL_SEND_ACCOUNT_PROMPT = 134;//系统将会向您绑定的信箱发送信件！
    public static final int FORGET_PASSWORD_INPUT_EMAIL_INPUT_ACCOUNT_HINT = 135;//请输入您的账号
    public static final int FORGET_PASSWORD_INPUT_EMAIL_EMAIL_NOT_BIND_TOAST = 136;//该信箱未绑定
    public static final int FORGET_PASSWORD_INPUT_EMAIL_ACCOUNT_NOT_BIND_TOAST = 137;//您尚未绑定邮箱
    /**
     * 138 to 143 belong to the verification code step: the sent prompt, the input hint, the
     * confirm and resend buttons, and the wrong and right toasts. 144 to 146 then cover entering
     * the new password twice and the mismatch toast.
     */
    public static final int FORGET_PASSWORD_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT = 138;//验证码已发送到您绑定的邮箱
    public static final int FORGET_PASSWORD_INPUT_VERIFICATION_CODE_HINT = 139;//请输入验证码
    /**
     * Kept separate from the shared CONFIRM at 258, so this screen's confirm button can carry its
     * own text in each locale. In the English table both currently read "OK".
     */
    public static final int FORGET_PASSWORD_CONFIRM = 140;//确认
    public static final int FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RESEND = 141;//重新发送
    public static final int FORGET_PASSWORD_INPUT_VERIFICATION_CODE_WRONG_TOAST = 142;//您输入的验证码有误
    public static final int FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RIGHT_TOAST = 143;//验证成功，请重置密码。
    public static final int FORGET_PASSWORD_INPUT_NEW_PASSWORD_HINT = 144;//请输入新密码
    public static final int FORGET_PASSWORD_INPUT_NEW_PASSWORD_AGAIN_HINT = 145;//请再次输入新密码
    public static final int FORGET_PASSWORD_INPUT_NEW_PASSWORD_NOT_EQUAL_TOAST = 146;//两次输入密码不一致，请检查后输入

    /**
     * The bind email group runs from 160 to 170 with eleven ids. Only 171 to 175 remain free
     * before the change-bind-email group starts at 176, so this group has the least room to grow.
     */
    public static final int BIND_EMAIL_INPUT_EMAIL_ASK_LATER = 160;
    public static final int BIND_EMAIL_INPUT_EMAIL_BIND = 161;
    public static final int BIND_EMAIL_INPUT_EMAIL_BIND_PROMPT = 162;//马上绑定邮箱，提升您的账户安全！
    public static final int BIND_EMAIL_INPUT_EMAIL_HINT = 163;//请输入要绑定的邮箱
    public static final int BIND_EMAIL_INPUT_EMAIL_WRONG_TOAST = 164;//邮箱格式不正确
    public static final int BIND_EMAIL_INPUT_EMAIL_EXIST_EMAIL_TOAST = 165;//邮箱已经被占用
    public static final int BIND_EMAIL_INPUT_VERIFICATION_CODE_PROMPT = 166;
    public static final int BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT = 167;
    public static final int BIND_EMAIL_CONFIRM = 168;
    public static final int BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST = 169;
    public static final int BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST = 170;

    /**
     * The change-bind-email group fills 176 to 187. It first verifies a code sent to the current
     * address, then asks for the new address. 188 to 191 are free before the delete group at 192.
     */
    public static final int CHANGE_BIND_EMAIL_CANCEL = 176;
    public static final int CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT = 177;//验证码已发送到您的信箱
    public static final int CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT = 178;//请输入验证码
    public static final int CHANGE_BIND_EMAIL_CONFIRM = 179;//确认
    public static final int CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST = 180;//请输入正确的验证码
    public static final int CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST = 181;//验证成功，请输入您要绑定的信箱
    public static final int CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_PROMPT = 182;//马上绑定邮箱，提升您的账户安全！
    public static final int CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_HINT = 183;//请输入要绑定的邮箱
    public static final int CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_ASK_LATER = 184;//以后再说
    public static final int CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_WRONG_TOAST = 185;//邮箱格式不正确
    public static final int CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_EXIST_EMAIL_TOAST = 186;//邮箱已经被占用
    public static final int CHANGE_BIND_EMAIL_SUCCESS_TOAST = 187;//绑定成功！

    /**
     * The delete account group uses 192 to 194: a confirmation prompt and its cancel and delete
     * buttons. 195 to 255 are unused before the shared words.
     */
    public static final int DELETE_ACCOUNT_PROMPT = 192;
    public static final int DELETE_ACCOUNT_CANCEL = 193;
    public static final int DELETE_ACCOUNT_CONFIRM_DELETE = 194;

    //common words
    public static final int CONNECTION_ERROR = 256;
    /**
     * The shared words start at 256 with CONNECTION_ERROR above and end at 259. In all five tables
     * CANCEL is given back/return wording ("Return" in English). DELETE_ACCOUNT_CANCEL, by
     * contrast, reads "Cancel" in English, so the two ids are not interchangeable.
     */
    public static final int CANCEL = 257;
    public static final int CONFIRM = 258;
    /**
     * At 259 this is the highest id in use, so any new shared word would take 260 or above.
     */
    public static final int LOADING = 259;

    /**
     * Maps a locale key such as "de_DE" to that locale's id-to-text map. The key match is an exact
     * string equality, so "en_US", "EN_EN" or "en-EN" find nothing and take getString's English
     * fallback. The map is private and only getString reads it, so after class initialization the
     * shown code never changes its contents.
     */
    private static final HashMap<String,HashMap<Integer,String>> words = new HashMap<String,HashMap<Integer,String>>();
    static {
        {
            // Each locale is built inside its own brace block, so its map variable exists only in
            // that block. The map is registered in words before its entries are added. This works
            // because words keeps a reference to the same object that the following puts fill. A
            // repeated id within a block would quietly keep the later text, since HashMap.put
            // replaces the earlier value.
            HashMap<Integer,String> wordsZH = new HashMap<Integer,String>();
            // "zh_TW" is one of exactly five keys registered here, the others being "en_EN",
            // "de_DE", "fr_FR" and "ko_KR". Any other language key reaches getString's fallback
            // branch and receives English text.
            words.put("zh_TW",wordsZH);
            wordsZH.put(WELCOME_BAR_WELCOME,"歡迎您進入遊戲");
            wordsZH.put(WELCOME_BAR_CHANGE_ACCOUNT,"切換帳號");

            wordsZH.put(CHOOSE_ACCOUNT_LOGIN,"登入");
            wordsZH.put(CHOOSE_ACCOUNT_ADD_NEW_ACCOUNT,"添加新帳號");

            wordsZH.put(GUEST_LOGIN_SUCCESS_PROMPT,"遊客模式下登入，刪除遊戲及更換設備會導致遊戲數據遺失，確認繼續？");
            wordsZH.put(GUEST_LOGIN_SUCCESS_PROMPT_CONTINUE,"繼續");
            wordsZH.put(GUEST_LOGIN_SUCCESS_PROMPT_GO_TO_BIND,"去綁定");

            wordsZH.put(CHOOSE_BIND_TYPE_ASK_LATER,"以後再說");
            wordsZH.put(CHOOSE_BIND_TYPE_BIND_THIRD_ACCOUNT,"綁定帳號");
            wordsZH.put(CHOOSE_BIND_TYPE_REGISTER_AND_BIND_ACCOUNT,"註冊帳號並綁定");
            wordsZH.put(CHOOSE_BIND_TYPE_BIND_TOAST,"遊客帳號下，數據容易遺失，請盡快綁定！");

            // The puts in a block need not follow declaration order; this block sets 64, 66, 67
            // and only then 65. Each id is a distinct key, so order has no effect on the result.
            wordsZH.put(BIND_ACCOUNT_ID_INPUT_HINT,"帳號需由6字元以上組合而成");
            wordsZH.put(BIND_ACCOUNT_BIND_ACCOUNT,"綁定帳號");
            wordsZH.put(BIND_ACCOUNT_ID_INPUT_WRONG_TOAST,"帳號包含不支持字元，請確認後重新輸入");
            wordsZH.put(BIND_ACCOUNT_PASSWORD_INPUT_HINT,"密碼需由6-15字元組合而成");
            wordsZH.put(BIND_ACCOUNT_ID_INPUT_SHORT_TOAST,"請輸入6位以上用戶名");
            wordsZH.put(BIND_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST,"密碼包含不支持字元，請確認後重新輸入");
            wordsZH.put(BIND_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST,"請輸入6-15位密碼");
            wordsZH.put(BIND_ACCOUNT_BIND_SUCCESS_TOAST,"綁定成功，可使用此帳號登入");
            wordsZH.put(BIND_ACCOUNT_REGISTER_AND_BIND,"註冊並綁定");

            wordsZH.put(CHOOSE_LOGIN_TYPE_GUEST_LOGIN,"遊客登入");
            wordsZH.put(CHOOSE_LOGIN_TYPE_NORMAL_LOGIN,"登入");
            wordsZH.put(CHOOSE_LOGIN_TYPE_REGISTER,"註冊");
            wordsZH.put(CHOOSE_LOGIN_TYPE_MORE_LOGIN_TYPE,"更多登入方式");

            // The register hints and toasts repeat the bind account texts as separate entries.
            // Editing one id's text changes only that id and leaves its look-alike in the other
            // group as it was.
            wordsZH.put(REGISTER_ACCOUNT_ID_INPUT_HINT,"帳號需由6字元以上組合而成");
            wordsZH.put(REGISTER_ACCOUNT_PASSWORD_INPUT_HINT,"密碼需由6-15字元組合而成");
            wordsZH.put(REGISTER_ACCOUNT_REGISTER,"註冊");
            wordsZH.put(REGISTER_ACCOUNT_ID_INPUT_WRONG_TOAST,"帳號包含不支持字元，請確認後重新輸入");
            wordsZH.put(REGISTER_ACCOUNT_ID_INPUT_SHORT_TOAST,"請輸入6位以上用戶名");
            wordsZH.put(REGISTER_ACCOUNT_ID_EXIST_TOAST,"您輸入的帳號已存在");
            wordsZH.put(REGISTER_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST,"密碼包含不支持字元，請確認後重新輸入");
            wordsZH.put(REGISTER_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST,"請輸入6-15位密碼");
            wordsZH.put(REGISTER_ACCOUNT_SUCCESS,"註冊成功");

            wordsZH.put(NORMAL_LOGIN_ID_INPUT_HINT,"請輸入登入帳號");
            wordsZH.put(NORMAL_LOGIN_PASSWORD_INPUT_HINT,"請輸入登入密碼");
            wordsZH.put(NORMAL_LOGIN_LOGIN,"登入");
            wordsZH.put(NORMAL_LOGIN_FORGET_PASSWORD,"忘記密碼");
            wordsZH.put(NORMAL_LOGIN_INPUT_WRONG_TOAST,"您輸入的帳號或密碼有誤");

            // The forget-password entries here set 128 and then 147 next to each other, following
            // the declaration order rather than numeric order. A search by numeric value should
            // not expect 147 near 146.
            wordsZH.put(FORGET_PASSWORD_CHOOSE_TYPE_BACK,"返回");
            wordsZH.put(FORGET_PASSWORD_CHOOSE_TYPE_FIND_PASSWORD,"找回密碼");
            wordsZH.put(FORGET_PASSWORD_CHOOSE_TYPE_PROMPT,"如您已綁定信箱，可輸入帳戶/信箱找回");
            wordsZH.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_EMAIL,"信箱找回");
            wordsZH.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_ACCOUNT,"帳號找回");
            wordsZH.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_EMAIL_PROMPT,"系統將會向您的信箱發送郵件！");
            wordsZH.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_EMAIL_HINT,"請輸入您的信箱");
            wordsZH.put(FORGET_PASSWORD_INPUT_EMAIL_EMAIL_NOT_BIND_TOAST,"此信箱未綁定");
            wordsZH.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_ACCOUNT_PROMPT,"系統將會向您綁定的信箱發送信件！");
            wordsZH.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_ACCOUNT_HINT,"請輸入您的帳號");
            wordsZH.put(FORGET_PASSWORD_INPUT_EMAIL_ACCOUNT_NOT_BIND_TOAST,"您尚未綁定信箱");
            wordsZH.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT,"驗證碼已發送到您綁定的信箱");
            wordsZH.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_HINT,"請輸入驗證碼");
            wordsZH.put(FORGET_PASSWORD_CONFIRM,"確認");
            wordsZH.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RESEND,"重新發送");
            wordsZH.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_WRONG_TOAST,"您輸入的驗證碼有誤");
            wordsZH.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RIGHT_TOAST,"驗證成功，請重置密碼");
            wordsZH.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_HINT,"請輸入新密碼");
            wordsZH.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_AGAIN_HINT,"請再次輸入新密碼");
            wordsZH.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_NOT_EQUAL_TOAST,"兩次輸入密碼不一致，請檢查後輸入");

            wordsZH.put(BIND_EMAIL_INPUT_EMAIL_ASK_LATER,"以後再說");
            wordsZH.put(BIND_EMAIL_INPUT_EMAIL_BIND,"綁定信箱");
            wordsZH.put(BIND_EMAIL_INPUT_EMAIL_BIND_PROMPT,"馬上綁定信箱，提升您的帳號安全！");
            wordsZH.put(BIND_EMAIL_INPUT_EMAIL_HINT,"請輸入要綁定的信箱");
            wordsZH.put(BIND_EMAIL_INPUT_EMAIL_WRONG_TOAST,"信箱格式不正確");
            // Texts are returned exactly as stored, including the trailing space at the end of
            // this entry. Any trimming or formatting is left to whoever displays the string.
            wordsZH.put(BIND_EMAIL_INPUT_EMAIL_EXIST_EMAIL_TOAST,"信箱已经被占用 ");
            wordsZH.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_PROMPT,"驗證碼已發送到您的信箱");
            wordsZH.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT,"請輸入驗證碼");
            wordsZH.put(BIND_EMAIL_CONFIRM,"確認");
            wordsZH.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST,"綁定成功！");
            wordsZH.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST,"您輸入的驗證碼有誤");

            wordsZH.put(CHANGE_BIND_EMAIL_CANCEL,"返回");
            wordsZH.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT,"驗證碼已發送到您的信箱");
            wordsZH.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT,"請輸入驗證碼");
            wordsZH.put(CHANGE_BIND_EMAIL_CONFIRM,"確認");
            wordsZH.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST,"請輸入正確的驗證碼");
            wordsZH.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST,"驗證成功，請輸入您要綁定的信箱");
            wordsZH.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_PROMPT,"馬上綁定信箱，提升您的帳號安全！");
            wordsZH.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_HINT,"請輸入要綁定的信箱");
            wordsZH.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_ASK_LATER,"以後再說");
            wordsZH.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_WRONG_TOAST,"信箱格式不正確");
            wordsZH.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_EXIST_EMAIL_TOAST,"信箱已经被占用");
            wordsZH.put(CHANGE_BIND_EMAIL_SUCCESS_TOAST,"綁定成功！");


            wordsZH.put(DELETE_ACCOUNT_PROMPT,"是否確認刪除帳號，帳號刪除後將不會保存登入記錄！");
            wordsZH.put(DELETE_ACCOUNT_CANCEL,"取消");
            wordsZH.put(DELETE_ACCOUNT_CONFIRM_DELETE,"確認刪除");

            ///////////////////////////////////////////////////////////
            wordsZH.put(CONNECTION_ERROR,"網路連接出錯，請重試！");
            // The shared words close each locale block. Here CANCEL gets the same back wording as
            // FORGET_PASSWORD_CHOOSE_TYPE_BACK and CHANGE_BIND_EMAIL_CANCEL. Each is still its own
            // entry and can be changed alone.
            wordsZH.put(CANCEL,"返回");
            wordsZH.put(CONFIRM,"確認");
            wordsZH.put(LOADING,"遊戲載入中");
        }

        {
            // "en_EN" is also the literal that getString uses for unknown locales. Renaming this
            // key or removing this block would leave the fallback pointing at an unknown locale.
            // Every lookup for an unregistered language would then call itself again with "en_EN"
            // without end, until the stack overflows.
            HashMap<Integer,String> wordsEN = new HashMap<Integer,String>();
            words.put("en_EN",wordsEN);
            // Text lengths for one id differ widely between locales. This welcome text is one
            // English word, while the Chinese entry for the same id is a full sentence.
            wordsEN.put(WELCOME_BAR_WELCOME,"Welcome");
            wordsEN.put(WELCOME_BAR_CHANGE_ACCOUNT,"Switch Account");

            wordsEN.put(CHOOSE_ACCOUNT_LOGIN,"Login");
            wordsEN.put(CHOOSE_ACCOUNT_ADD_NEW_ACCOUNT,"Add new account");

            wordsEN.put(GUEST_LOGIN_SUCCESS_PROMPT,"Delete game or change your login device will lose your guest-login account, continue?");
            wordsEN.put(GUEST_LOGIN_SUCCESS_PROMPT_CONTINUE,"Continue");
            wordsEN.put(GUEST_LOGIN_SUCCESS_PROMPT_GO_TO_BIND,"Bind");

            wordsEN.put(CHOOSE_BIND_TYPE_ASK_LATER,"Bind later");
            wordsEN.put(CHOOSE_BIND_TYPE_BIND_THIRD_ACCOUNT,"Bind Account");
            wordsEN.put(CHOOSE_BIND_TYPE_REGISTER_AND_BIND_ACCOUNT,"Register and bind");
            wordsEN.put(CHOOSE_BIND_TYPE_BIND_TOAST,"You may lose your account in guest login, please bind your account!");

            wordsEN.put(BIND_ACCOUNT_ID_INPUT_HINT,"Account requires 6 characters or more");
            wordsEN.put(BIND_ACCOUNT_BIND_ACCOUNT,"Bind Account");
            wordsEN.put(BIND_ACCOUNT_ID_INPUT_WRONG_TOAST,"Account contains invalid character, please re-enter");
            wordsEN.put(BIND_ACCOUNT_PASSWORD_INPUT_HINT,"Password requires 6-15 characters");
            wordsEN.put(BIND_ACCOUNT_ID_INPUT_SHORT_TOAST,"Please enter 6 characters or more");
            wordsEN.put(BIND_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST,"Password contains invalid character, please re-enter");
            wordsEN.put(BIND_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST,"Please enter 6-15 characters");
            wordsEN.put(BIND_ACCOUNT_BIND_SUCCESS_TOAST,"Bind successful, you can login with this account!");
            wordsEN.put(BIND_ACCOUNT_REGISTER_AND_BIND,"Register and bind");

            wordsEN.put(CHOOSE_LOGIN_TYPE_GUEST_LOGIN,"Guest Login");
            wordsEN.put(CHOOSE_LOGIN_TYPE_NORMAL_LOGIN,"Login");
            wordsEN.put(CHOOSE_LOGIN_TYPE_REGISTER,"Register");
            wordsEN.put(CHOOSE_LOGIN_TYPE_MORE_LOGIN_TYPE,"More Login Options");

            wordsEN.put(REGISTER_ACCOUNT_ID_INPUT_HINT,"Account requires 6 characters or more");
            wordsEN.put(REGISTER_ACCOUNT_PASSWORD_INPUT_HINT,"Password requires 6-15 characters");
            wordsEN.put(REGISTER_ACCOUNT_REGISTER,"Register");
            wordsEN.put(REGISTER_ACCOUNT_ID_INPUT_WRONG_TOAST,"Account contains invalid character, please re-enter");
            wordsEN.put(REGISTER_ACCOUNT_ID_INPUT_SHORT_TOAST,"Please enter 6 characters or more");
            wordsEN.put(REGISTER_ACCOUNT_ID_EXIST_TOAST,"Account already existed");
            wordsEN.put(REGISTER_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST,"Password contains invalid character, please re-enter");
            wordsEN.put(REGISTER_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST,"Please enter 6-15 characters");
            wordsEN.put(REGISTER_ACCOUNT_SUCCESS,"Register successful");

            wordsEN.put(NORMAL_LOGIN_ID_INPUT_HINT,"Please enter account");
            wordsEN.put(NORMAL_LOGIN_PASSWORD_INPUT_HINT,"Please enter password");
            wordsEN.put(NORMAL_LOGIN_LOGIN,"Login");
            wordsEN.put(NORMAL_LOGIN_FORGET_PASSWORD,"Forget Password");
            wordsEN.put(NORMAL_LOGIN_INPUT_WRONG_TOAST,"The account or password you entered is incorrect");

            wordsEN.put(FORGET_PASSWORD_CHOOSE_TYPE_BACK,"Return");
            wordsEN.put(FORGET_PASSWORD_CHOOSE_TYPE_FIND_PASSWORD,"Retrieve Password");
            wordsEN.put(FORGET_PASSWORD_CHOOSE_TYPE_PROMPT,"If you already binded an e-mail, you may enter account or e-mail to retrieve your account");
            wordsEN.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_EMAIL,"Retrieve by e-mail");
            wordsEN.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_ACCOUNT,"Retrieve by Account");
            wordsEN.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_EMAIL_PROMPT,"System will send mail to your email!");
            wordsEN.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_EMAIL_HINT,"Please enter your e-mail");
            wordsEN.put(FORGET_PASSWORD_INPUT_EMAIL_EMAIL_NOT_BIND_TOAST,"This email has not bind yet");
            wordsEN.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_ACCOUNT_PROMPT,"System will send a mail to your mail box!");
            wordsEN.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_ACCOUNT_HINT,"Please enter your account");
            wordsEN.put(FORGET_PASSWORD_INPUT_EMAIL_ACCOUNT_NOT_BIND_TOAST,"You haven't bind with your e-mail");
            wordsEN.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT,"Verification code sent to your mail box");
            wordsEN.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_HINT,"Please enter verification code");
            // The English table gives FORGET_PASSWORD_CONFIRM, BIND_EMAIL_CONFIRM,
            // CHANGE_BIND_EMAIL_CONFIRM and CONFIRM all the text "OK". They remain four keys, so a
            // locale may word them differently.
            wordsEN.put(FORGET_PASSWORD_CONFIRM,"OK");
            wordsEN.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RESEND,"Resend");
            wordsEN.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_WRONG_TOAST,"The verification you entered is incorrect");
            wordsEN.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RIGHT_TOAST,"Verified, please reset password");
            wordsEN.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_HINT,"Enter new password");
            wordsEN.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_AGAIN_HINT,"Re-enter new password");
            wordsEN.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_NOT_EQUAL_TOAST,"You have entered 2 different passwords, please verify and re-enter");

            wordsEN.put(BIND_EMAIL_INPUT_EMAIL_ASK_LATER,"Remind me later");
            wordsEN.put(BIND_EMAIL_INPUT_EMAIL_BIND,"Bind email");
            wordsEN.put(BIND_EMAIL_INPUT_EMAIL_BIND_PROMPT,"Bind your e-mail now to ensure safety of your account");
            wordsEN.put(BIND_EMAIL_INPUT_EMAIL_HINT,"Enter binding e-mail");
            wordsEN.put(BIND_EMAIL_INPUT_EMAIL_WRONG_TOAST,"Invalid e-mail address");
            wordsEN.put(BIND_EMAIL_INPUT_EMAIL_EXIST_EMAIL_TOAST,"Current e-mail address has been taken");
            wordsEN.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_PROMPT,"Verification code has been sent to your e-mail");
            wordsEN.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT,"Enter verification code");
            wordsEN.put(BIND_EMAIL_CONFIRM,"OK");
            wordsEN.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST,"Bind successful!");
            wordsEN.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST,"The verification you entered is incorrect");

            wordsEN.put(CHANGE_BIND_EMAIL_CANCEL,"Return");
            wordsEN.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT,"Verification code has been sent to your e-mail");
            wordsEN.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT,"Please enter verification code");
            wordsEN.put(CHANGE_BIND_EMAIL_CONFIRM,"OK");
            wordsEN.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST,"Please enter correct verification code");
            wordsEN.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST,"Successfully verified, please enter the e-mail you wish to bind");
            wordsEN.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_PROMPT,"Bind your e-mail now to ensure safety of your account");
            wordsEN.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_HINT,"Enter binding e-mail");
            wordsEN.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_ASK_LATER,"Later");
            wordsEN.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_WRONG_TOAST,"Invalid e-mail");
            wordsEN.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_EXIST_EMAIL_TOAST,"Current e-mail address has been taken");
            wordsEN.put(CHANGE_BIND_EMAIL_SUCCESS_TOAST,"Bind successful!");

            wordsEN.put(DELETE_ACCOUNT_PROMPT,"Deleting account will not save any game progress, confirm to delete?");
            wordsEN.put(DELETE_ACCOUNT_CANCEL,"Cancel");
            wordsEN.put(DELETE_ACCOUNT_CONFIRM_DELETE,"Delete");

            ///////////////////////////////////////////////////////////
            wordsEN.put(CONNECTION_ERROR,"Connection error， retry!");
            // The English shared words: CANCEL reads "Return", CONFIRM "OK" and LOADING "Loading".
            // These are the texts any unregistered language receives for the shared ids.
            wordsEN.put(CANCEL,"Return");
            wordsEN.put(CONFIRM,"OK");
            wordsEN.put(LOADING,"Loading");
        }

        {
            // The German table is built the same way as the others and is reached only with the
            // exact key "de_DE".
            HashMap<Integer,String> wordsDE = new HashMap<Integer,String>();
            words.put("de_DE",wordsDE);
            wordsDE.put(WELCOME_BAR_WELCOME,"Willkommen");
            wordsDE.put(WELCOME_BAR_CHANGE_ACCOUNT,"Konto wechseln");

            wordsDE.put(CHOOSE_ACCOUNT_LOGIN,"Einloggen");
            wordsDE.put(CHOOSE_ACCOUNT_ADD_NEW_ACCOUNT,"Neues Konto hinzufügen");

            wordsDE.put(GUEST_LOGIN_SUCCESS_PROMPT,"Beim Gastkonto tritt Datenverlust nach der Löschung des Spiels oder Änderung des Anmeldegeräts auf. Fortsetzen?");
            wordsDE.put(GUEST_LOGIN_SUCCESS_PROMPT_CONTINUE,"Weiter");
            wordsDE.put(GUEST_LOGIN_SUCCESS_PROMPT_GO_TO_BIND,"Verbinden");

            wordsDE.put(CHOOSE_BIND_TYPE_ASK_LATER,"Später erinnern");
            wordsDE.put(CHOOSE_BIND_TYPE_BIND_THIRD_ACCOUNT,"Konto verbinden");
            wordsDE.put(CHOOSE_BIND_TYPE_REGISTER_AND_BIND_ACCOUNT,"Registrieren und verbinden");
            wordsDE.put(CHOOSE_BIND_TYPE_BIND_TOAST,"Beim Gastkonto tritt Datenverlust leicht auf. Bitte möglichst schnell mit einem Konto verbinden.");

            wordsDE.put(BIND_ACCOUNT_ID_INPUT_HINT,"Benutzername eingeben (Mind. 6 Zeichen)");
            // The meaning of a button id can shift between locales. BIND_ACCOUNT_BIND_ACCOUNT is
            // "Bind Account" in English but a plain confirm wording here, and "OK" in the French
            // table. Callers get whatever text the locale holds and cannot assume a fixed action
            // verb.
            wordsDE.put(BIND_ACCOUNT_BIND_ACCOUNT,"Bestätigen");
            wordsDE.put(BIND_ACCOUNT_ID_INPUT_WRONG_TOAST,"Benutzername mit unerlaubten Zeichen. Geben Sie erneut mal ein.");
            wordsDE.put(BIND_ACCOUNT_PASSWORD_INPUT_HINT,"Passwort eingeben (6-15 Zeichen)");
            wordsDE.put(BIND_ACCOUNT_ID_INPUT_SHORT_TOAST,"Benutzername eingeben (Mind. 6 Zeichen außer Sdz.)");
            wordsDE.put(BIND_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST,"Passwort mit unerlaubten Zeichen. Geben Sie erneut mal ein.");
            wordsDE.put(BIND_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST,"Passwort eingeben (6-15 Zeichen außer Sdz.)");
            wordsDE.put(BIND_ACCOUNT_BIND_SUCCESS_TOAST,"Erfolgreich verbunden! Sie können sich jetzt in deinen Account einloggen.");
            wordsDE.put(BIND_ACCOUNT_REGISTER_AND_BIND,"Registrieren und verbinden");

            wordsDE.put(CHOOSE_LOGIN_TYPE_GUEST_LOGIN,"Als Gast einloggen");
            wordsDE.put(CHOOSE_LOGIN_TYPE_NORMAL_LOGIN,"Einloggen");
            wordsDE.put(CHOOSE_LOGIN_TYPE_REGISTER,"Registrieren");
            // "Mehr" is far shorter than the English "More Login Options" for the same id, while
            // the German guest prompt above is much longer than its English one. Any text shown
            // from this table can vary greatly in length with the locale.
            wordsDE.put(CHOOSE_LOGIN_TYPE_MORE_LOGIN_TYPE,"Mehr");

            wordsDE.put(REGISTER_ACCOUNT_ID_INPUT_HINT,"Benutzername eingeben (Mind. 6 Zeichen)");
            wordsDE.put(REGISTER_ACCOUNT_PASSWORD_INPUT_HINT,"Passwort eingeben (6-15 Zeichen)");
            wordsDE.put(REGISTER_ACCOUNT_REGISTER,"Registrieren");
            wordsDE.put(REGISTER_ACCOUNT_ID_INPUT_WRONG_TOAST,"Benutzername mit unerlaubten Zeichen. Bitte nochmal eingeben.");
            wordsDE.put(REGISTER_ACCOUNT_ID_INPUT_SHORT_TOAST,"Benutzername eingeben (Min. 6 Zeichen ohne Sdz.)");
            wordsDE.put(REGISTER_ACCOUNT_ID_EXIST_TOAST,"Das eingegebene Konto ist besitzt.");
            wordsDE.put(REGISTER_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST,"Passwort mit unerlaubten Zeichen. Bitte nochmal eingeben.");
            wordsDE.put(REGISTER_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST,"Passwort eingeben (6-15 Zeichen ohne Sdz.)");
            wordsDE.put(REGISTER_ACCOUNT_SUCCESS,"Erfolgreich registriert!");

            wordsDE.put(NORMAL_LOGIN_ID_INPUT_HINT,"Benutzername");
            wordsDE.put(NORMAL_LOGIN_PASSWORD_INPUT_HINT,"Passwort");
            wordsDE.put(NORMAL_LOGIN_LOGIN,"Einloggen");
            wordsDE.put(NORMAL_LOGIN_FORGET_PASSWORD,"Passwort vergessen");
            wordsDE.put(NORMAL_LOGIN_INPUT_WRONG_TOAST,"Das eingegebene Konto oder Passwort ist falsch.");

            wordsDE.put(FORGET_PASSWORD_CHOOSE_TYPE_BACK,"Zurück");
            wordsDE.put(FORGET_PASSWORD_CHOOSE_TYPE_FIND_PASSWORD,"Passwort abrufen");
            wordsDE.put(FORGET_PASSWORD_CHOOSE_TYPE_PROMPT,"Durch die verbundene Email können Sie das Passwort abrufen.");
            wordsDE.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_EMAIL,"E-Mail Adresse");
            wordsDE.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_ACCOUNT,"Konto");
            wordsDE.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_EMAIL_PROMPT,"Eine Post wird an Ihre E-Mail Adresse gesendet!");
            wordsDE.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_EMAIL_HINT,"E-Mail Adresse eingeben");
            wordsDE.put(FORGET_PASSWORD_INPUT_EMAIL_EMAIL_NOT_BIND_TOAST,"Diese E-Mail Adresse wird noch nicht verbunden.");
            wordsDE.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_ACCOUNT_PROMPT,"Eine Post wird an Ihre verbundene E-Mail Adresse gesendet!");
            wordsDE.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_ACCOUNT_HINT,"Konto eingeben");
            wordsDE.put(FORGET_PASSWORD_INPUT_EMAIL_ACCOUNT_NOT_BIND_TOAST,"Ihr Konto wird noch nicht mit einer E-Mail Adresse verbunden.");
            wordsDE.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT,"Verifizierungscode an Ihre verbundene E-Mail Adresse gesendet!");
            wordsDE.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_HINT,"Verifizierungscode eingeben");
            wordsDE.put(FORGET_PASSWORD_CONFIRM,"Bestätigen");
            wordsDE.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RESEND,"Wieder senden");
            wordsDE.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_WRONG_TOAST,"Der eingegebene Verifizierungscode ist falsch.");
            wordsDE.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RIGHT_TOAST,"Verifizierung erfolgreich! Bitte Passwort zurücksetzen.");
            wordsDE.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_HINT,"Neues Passwort eingeben");
            wordsDE.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_AGAIN_HINT,"Neues Passwort nochmal eingeben");
            wordsDE.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_NOT_EQUAL_TOAST,"Die beiden Passwörter stimmen nicht überein.");

            wordsDE.put(BIND_EMAIL_INPUT_EMAIL_ASK_LATER,"Später erinnern");
            wordsDE.put(BIND_EMAIL_INPUT_EMAIL_BIND,"E-Mail Adresse verbinden");
            wordsDE.put(BIND_EMAIL_INPUT_EMAIL_BIND_PROMPT,"Mit Ihrer E-Mail Adresse verbinden, um Kontosicherheit sicherzustellen.");
            wordsDE.put(BIND_EMAIL_INPUT_EMAIL_HINT,"E-Mail Adresse eingeben");
            wordsDE.put(BIND_EMAIL_INPUT_EMAIL_WRONG_TOAST,"Falsches E-Mail Format");
            wordsDE.put(BIND_EMAIL_INPUT_EMAIL_EXIST_EMAIL_TOAST,"Diese E-mail Adresse ist schon belegt. ");
            wordsDE.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_PROMPT,"Verifizierungscode an Ihre E-Mail Adresse gesendet");
            wordsDE.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT,"Verifizierungscode eingeben");
            wordsDE.put(BIND_EMAIL_CONFIRM,"Bestätigen");
            wordsDE.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST,"Erfolgreich verbunden!");
            wordsDE.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST,"Den richtigen Verifizierungscode eingeben");

            wordsDE.put(CHANGE_BIND_EMAIL_CANCEL,"Zurück");
            wordsDE.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT,"Verifizierungscode an Ihre verbundene E-Mail Adresse gesendet.");
            wordsDE.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT,"Verifizierungscode eingeben");
            wordsDE.put(CHANGE_BIND_EMAIL_CONFIRM,"Bestätigen");
            wordsDE.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST,"Den richtigen Verifizierungscode eingeben");
            wordsDE.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST,"Verifizierung erfolgreich! Bitte neue E-Mail Adresse eingeben.");
            wordsDE.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_PROMPT,"Verbinden sofort mit Ihrer E-Mail Adresse, um Kontosicherheit sicherzustellen!");
            wordsDE.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_HINT,"Neue E-Mail Adresse eingeben");
            wordsDE.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_ASK_LATER,"Später erinnern");
            wordsDE.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_WRONG_TOAST,"Falsches E-Mail Format");
            wordsDE.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_EXIST_EMAIL_TOAST,"Diese E-mail Adresse ist schon belegt.");
            wordsDE.put(CHANGE_BIND_EMAIL_SUCCESS_TOAST,"Erfolgreich verbunden!");

            wordsDE.put(DELETE_ACCOUNT_PROMPT,"Nach dem Löschen des Kontos wird kein Spielfortschritt gespeichert. Löschen bestätigen?");
            wordsDE.put(DELETE_ACCOUNT_CANCEL,"Zurück");
            wordsDE.put(DELETE_ACCOUNT_CONFIRM_DELETE,"Bestätigen");

            ///////////////////////////////////////////////////////////
            wordsDE.put(CONNECTION_ERROR,"Verbindungsfehler, erneut versuchen!");
            wordsDE.put(CANCEL,"Zurück");
            wordsDE.put(CONFIRM,"Bestätigen");
            wordsDE.put(LOADING,"Laden");
        }

        {
            // The French table is reached only with the exact key "fr_FR".
            HashMap<Integer,String> wordsFR = new HashMap<Integer,String>();
            words.put("fr_FR",wordsFR);
            wordsFR.put(WELCOME_BAR_WELCOME,"Bienvenue");
            wordsFR.put(WELCOME_BAR_CHANGE_ACCOUNT,"Changer de compte");

            // CHOOSE_ACCOUNT_LOGIN, CHOOSE_LOGIN_TYPE_NORMAL_LOGIN and NORMAL_LOGIN_LOGIN all hold
            // "Accédez au jeu" in this table. Each is still a separate entry, so changing one
            // leaves the other two as they are.
            wordsFR.put(CHOOSE_ACCOUNT_LOGIN,"Accédez au jeu");
            wordsFR.put(CHOOSE_ACCOUNT_ADD_NEW_ACCOUNT,"Ajouter un compte");

            wordsFR.put(GUEST_LOGIN_SUCCESS_PROMPT,"En mode anonyme, le compte sera perdu en cas de supprimer le compte ou de changer d'appareil, continuez?");
            wordsFR.put(GUEST_LOGIN_SUCCESS_PROMPT_CONTINUE,"Continuer");
            wordsFR.put(GUEST_LOGIN_SUCCESS_PROMPT_GO_TO_BIND,"Lier le compte");

            wordsFR.put(CHOOSE_BIND_TYPE_ASK_LATER,"Plus tard");
            wordsFR.put(CHOOSE_BIND_TYPE_BIND_THIRD_ACCOUNT,"Lier le compte");
            wordsFR.put(CHOOSE_BIND_TYPE_REGISTER_AND_BIND_ACCOUNT,"S'inscrire et lier");
            wordsFR.put(CHOOSE_BIND_TYPE_BIND_TOAST,"En mode anonyme, vous risquez de perdre votre compte. Liez votre compte!");

            wordsFR.put(BIND_ACCOUNT_ID_INPUT_HINT,"Le compte nécessite 6 lettres min.");
            wordsFR.put(BIND_ACCOUNT_BIND_ACCOUNT,"OK");
            wordsFR.put(BIND_ACCOUNT_ID_INPUT_WRONG_TOAST,"Caractères spéciaux non autorisés");
            wordsFR.put(BIND_ACCOUNT_PASSWORD_INPUT_HINT,"Le MDP nécessite 6-15 lettres min.");
            wordsFR.put(BIND_ACCOUNT_ID_INPUT_SHORT_TOAST,"Entrer votre nom de compte plus de 6 lettres");
            wordsFR.put(BIND_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST,"Caractères spéciaux dans le MDP non autorisés");
            wordsFR.put(BIND_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST,"Entrez votre mot de passe de 6-15 lettres");
            wordsFR.put(BIND_ACCOUNT_BIND_SUCCESS_TOAST,"Vous avez lié votre compte. Utilisez ce compte pour vous connecter");
            wordsFR.put(BIND_ACCOUNT_REGISTER_AND_BIND,"S'inscrire et lier");

            wordsFR.put(CHOOSE_LOGIN_TYPE_GUEST_LOGIN,"Mode anonyme");
            wordsFR.put(CHOOSE_LOGIN_TYPE_NORMAL_LOGIN,"Accédez au jeu");
            wordsFR.put(CHOOSE_LOGIN_TYPE_REGISTER,"S'inscrire");
            wordsFR.put(CHOOSE_LOGIN_TYPE_MORE_LOGIN_TYPE,"Plus de modes d'accès");

            wordsFR.put(REGISTER_ACCOUNT_ID_INPUT_HINT,"Le compte nécessite 6 lettres min.");
            wordsFR.put(REGISTER_ACCOUNT_PASSWORD_INPUT_HINT,"Le MDP nécessite 6-15 lettres min.");
            wordsFR.put(REGISTER_ACCOUNT_REGISTER,"S'inscrire");
            wordsFR.put(REGISTER_ACCOUNT_ID_INPUT_WRONG_TOAST,"Caractères spéciaux non autorisés");
            wordsFR.put(REGISTER_ACCOUNT_ID_INPUT_SHORT_TOAST,"Entrer votre nom de compte (6 lettres ou plus)");
            wordsFR.put(REGISTER_ACCOUNT_ID_EXIST_TOAST,"Compte déjà existant");
            wordsFR.put(REGISTER_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST,"Caractères spéciaux dans le MDP non autorisés");
            wordsFR.put(REGISTER_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST,"Entrer le mdp de 6-15 lettres");
            wordsFR.put(REGISTER_ACCOUNT_SUCCESS,"Inscription réussite");

            wordsFR.put(NORMAL_LOGIN_ID_INPUT_HINT,"Compte");
            wordsFR.put(NORMAL_LOGIN_PASSWORD_INPUT_HINT,"MDP");
            wordsFR.put(NORMAL_LOGIN_LOGIN,"Accédez au jeu");
            wordsFR.put(NORMAL_LOGIN_FORGET_PASSWORD,"MDP oublié ");
            wordsFR.put(NORMAL_LOGIN_INPUT_WRONG_TOAST,"Compte ou MDP invalide");

            wordsFR.put(FORGET_PASSWORD_CHOOSE_TYPE_BACK,"Retour");
            wordsFR.put(FORGET_PASSWORD_CHOOSE_TYPE_FIND_PASSWORD,"Récupérer le MDP");
            wordsFR.put(FORGET_PASSWORD_CHOOSE_TYPE_PROMPT,"Entrer votre nom de compte/adresse mail pour le retrouver");
            wordsFR.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_EMAIL,"Adresse mail");
            wordsFR.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_ACCOUNT,"Compte");
            wordsFR.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_EMAIL_PROMPT,"Le système envoyera un émail à cette adresse");
            wordsFR.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_EMAIL_HINT,"Entrez votre adresse mail");
            // FORGET_PASSWORD_INPUT_EMAIL_EMAIL_NOT_BIND_TOAST and
            // FORGET_PASSWORD_INPUT_EMAIL_ACCOUNT_NOT_BIND_TOAST share one French text. The other
            // tables give the two cases distinct texts.
            wordsFR.put(FORGET_PASSWORD_INPUT_EMAIL_EMAIL_NOT_BIND_TOAST,"Adresse mail non lié");
            wordsFR.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_ACCOUNT_PROMPT,"Vous recevrez un courriel dans votre adresse mail liée");
            wordsFR.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_ACCOUNT_HINT,"Entrez votre compte");
            wordsFR.put(FORGET_PASSWORD_INPUT_EMAIL_ACCOUNT_NOT_BIND_TOAST,"Adresse mail non lié");
            wordsFR.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT,"Le code de confirmation a été envoyé à votre adresse mail liée");
            wordsFR.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_HINT,"Entrez le code de confirmation");
            wordsFR.put(FORGET_PASSWORD_CONFIRM,"OK");
            wordsFR.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RESEND,"Renvoyer");
            wordsFR.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_WRONG_TOAST,"Code de confirmation erroné");
            wordsFR.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RIGHT_TOAST,"Réussi. Renouvelez votre MDP");
            wordsFR.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_HINT,"Entrer le nouveau MDP");
            wordsFR.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_AGAIN_HINT,"Entrer votre MDP à nouveau");
            wordsFR.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_NOT_EQUAL_TOAST,"MDP sont différents. Veuillez vérifier.");

            wordsFR.put(BIND_EMAIL_INPUT_EMAIL_ASK_LATER,"Plus tard");
            wordsFR.put(BIND_EMAIL_INPUT_EMAIL_BIND,"Liez une adresse mail");
            wordsFR.put(BIND_EMAIL_INPUT_EMAIL_BIND_PROMPT,"Liez une adresse mail pour protéger votre compte");
            wordsFR.put(BIND_EMAIL_INPUT_EMAIL_HINT,"Entrez votre adresse mail");
            wordsFR.put(BIND_EMAIL_INPUT_EMAIL_WRONG_TOAST,"Adresse mail incorrecte");
            wordsFR.put(BIND_EMAIL_INPUT_EMAIL_EXIST_EMAIL_TOAST,"Adresse mail déjà utilisée ");
            wordsFR.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_PROMPT,"Le code de confirmation a été envoyé à votre adresse mail liée");
            wordsFR.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT,"Entrez le code de confirmation");
            wordsFR.put(BIND_EMAIL_CONFIRM,"OK");
            wordsFR.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST,"Réussi!");
            wordsFR.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST,"Code de confirmation incorrect");

            wordsFR.put(CHANGE_BIND_EMAIL_CANCEL,"Retour");
            wordsFR.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT,"Code de confirmation envoyé à votre addresse mail");
            wordsFR.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT,"Entrez le code de confirmation");
            wordsFR.put(CHANGE_BIND_EMAIL_CONFIRM,"OK");
            wordsFR.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST,"Entrez le bon code de confirmation");
            wordsFR.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST,"Réussi. Entrez votre adresse mail liée");
            wordsFR.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_PROMPT,"Liez une adresse mail pour protéger votre compte");
            wordsFR.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_HINT,"Entrez votre adresse mail liée");
            wordsFR.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_ASK_LATER,"Plus tard");
            wordsFR.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_WRONG_TOAST,"Adresse mail incorrecte");
            wordsFR.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_EXIST_EMAIL_TOAST,"Adresse mail déjà utilisée");
            wordsFR.put(CHANGE_BIND_EMAIL_SUCCESS_TOAST,"Réussi!");

            wordsFR.put(DELETE_ACCOUNT_PROMPT,"En supprimant votre compte, vous perdrez votre progression, confirmer la suppression?");
            wordsFR.put(DELETE_ACCOUNT_CANCEL,"Annuler");
            wordsFR.put(DELETE_ACCOUNT_CONFIRM_DELETE,"Supprimer");

            ///////////////////////////////////////////////////////////
            wordsFR.put(CONNECTION_ERROR,"Erreur de connnexion, ressayez!");
            wordsFR.put(CANCEL,"Retour");
            wordsFR.put(CONFIRM,"OK");
            wordsFR.put(LOADING,"Rechargement");
        }

        {
            // The Korean table is reached only with the exact key "ko_KR".
            HashMap<Integer,String> wordsKO = new HashMap<Integer,String>();
            words.put("ko_KR",wordsKO);
            wordsKO.put(WELCOME_BAR_WELCOME,"환영합니다");
            wordsKO.put(WELCOME_BAR_CHANGE_ACCOUNT,"계정 전환");

            wordsKO.put(CHOOSE_ACCOUNT_LOGIN,"로그인");
            wordsKO.put(CHOOSE_ACCOUNT_ADD_NEW_ACCOUNT,"회원가입");

            wordsKO.put(GUEST_LOGIN_SUCCESS_PROMPT,"계정이 연동되지 않은 상태입니다. 게임 삭제 혹은 기타 설비로 게임을 진행할 경우 계정이 사라질 수 있습니다.계속 게임을 진행하시겠습니까?");
            wordsKO.put(GUEST_LOGIN_SUCCESS_PROMPT_CONTINUE,"확인");
            wordsKO.put(GUEST_LOGIN_SUCCESS_PROMPT_GO_TO_BIND,"去綁定");

            wordsKO.put(CHOOSE_BIND_TYPE_ASK_LATER,"나중에 연동");
            wordsKO.put(CHOOSE_BIND_TYPE_BIND_THIRD_ACCOUNT,"계정 연동");
            wordsKO.put(CHOOSE_BIND_TYPE_REGISTER_AND_BIND_ACCOUNT,"회원가입 및 연동");
            wordsKO.put(CHOOSE_BIND_TYPE_BIND_TOAST,"현재 계정이 연동되지 않은 상태입니다.계정을 연동해주세요!");

            wordsKO.put(BIND_ACCOUNT_ID_INPUT_HINT,"아이디를 입력해주세요(6자 이상)");
            wordsKO.put(BIND_ACCOUNT_BIND_ACCOUNT,"확인");
            wordsKO.put(BIND_ACCOUNT_ID_INPUT_WRONG_TOAST,"아이디에 허용되지 않는 문자가 포함되었습니다.");
            wordsKO.put(BIND_ACCOUNT_PASSWORD_INPUT_HINT,"비밀번호를 입력해주세요(6~15자)");
            wordsKO.put(BIND_ACCOUNT_ID_INPUT_SHORT_TOAST,"아이디는 6자 이상으로 입력해주세요,");
            wordsKO.put(BIND_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST,"비밀번호에 허용되지 않는 문자가 포함되었습니다");
            wordsKO.put(BIND_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST,"비밀번호는 6~15자로 입력해주세요.");
            wordsKO.put(BIND_ACCOUNT_BIND_SUCCESS_TOAST,"성공적으로 연동되었습니다,해당 계정으로 로그인 할 수 있습니다.");
            wordsKO.put(BIND_ACCOUNT_REGISTER_AND_BIND,"회원가입 및 연동");

            wordsKO.put(CHOOSE_LOGIN_TYPE_GUEST_LOGIN,"게스트 로그인");
            wordsKO.put(CHOOSE_LOGIN_TYPE_NORMAL_LOGIN,"로그인");
            wordsKO.put(CHOOSE_LOGIN_TYPE_REGISTER,"회원가입");
            wordsKO.put(CHOOSE_LOGIN_TYPE_MORE_LOGIN_TYPE,"기타 로그인 방식");

            wordsKO.put(REGISTER_ACCOUNT_ID_INPUT_HINT,"아이디를 입력해주세요(6자 이상)");
            wordsKO.put(REGISTER_ACCOUNT_PASSWORD_INPUT_HINT,"비밀번호를 입력해주세요(6~15자)");
            wordsKO.put(REGISTER_ACCOUNT_REGISTER,"회원가입");
            wordsKO.put(REGISTER_ACCOUNT_ID_INPUT_WRONG_TOAST,"아이디에 허용되지 않는 문자가 포함되었습니다.");
            wordsKO.put(REGISTER_ACCOUNT_ID_INPUT_SHORT_TOAST,"아이디는 6자 이상으로 입력해주세요");
            wordsKO.put(REGISTER_ACCOUNT_ID_EXIST_TOAST,"이미 사용중이거나 탈퇴한 아이디입니다.");
            wordsKO.put(REGISTER_ACCOUNT_PASSWORD_INPUT_WRONG_TOAST,"비밀번호에 허용되지 않는 문자가 포함되었습니다");
            wordsKO.put(REGISTER_ACCOUNT_PASSWORD_INPUT_SHORT_TOAST,"비밀번호는 6~15자로 입력해주세요.");
            wordsKO.put(REGISTER_ACCOUNT_SUCCESS,"가입 성공");

            wordsKO.put(NORMAL_LOGIN_ID_INPUT_HINT,"아이디");
            wordsKO.put(NORMAL_LOGIN_PASSWORD_INPUT_HINT,"비밀 번호");
            wordsKO.put(NORMAL_LOGIN_LOGIN,"로그인");
            wordsKO.put(NORMAL_LOGIN_FORGET_PASSWORD,"비밀 번호 찾기");
            wordsKO.put(NORMAL_LOGIN_INPUT_WRONG_TOAST,"아이디 또는 비밀번호를 잘못 입력하셨습니다.");

            wordsKO.put(FORGET_PASSWORD_CHOOSE_TYPE_BACK,"돌아가기");
            wordsKO.put(FORGET_PASSWORD_CHOOSE_TYPE_FIND_PASSWORD,"비밀 번호 찾기");
            wordsKO.put(FORGET_PASSWORD_CHOOSE_TYPE_PROMPT,"이메일로 연동하였으면,아이디 일력후 이메일로 찾을 수 있습니다.");
            wordsKO.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_EMAIL,"이메일로 찾기");
            wordsKO.put(FORGET_PASSWORD_CHOOSE_TYPE_CHOOSE_ACCOUNT,"아이디 찾기");
            wordsKO.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_EMAIL_PROMPT,"이메일에 메일을 보내드립니다.");
            wordsKO.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_EMAIL_HINT,"이메일 아이디를 입력해주세요");
            wordsKO.put(FORGET_PASSWORD_INPUT_EMAIL_EMAIL_NOT_BIND_TOAST,"해당 이메일 아이디는 아직 연동되지 않았습니다.");
            wordsKO.put(FORGET_PASSWORD_INPUT_EMAIL_SEND_ACCOUNT_PROMPT,"아이디와 연동한 이메일에 인증번호를 발송합니다.");
            wordsKO.put(FORGET_PASSWORD_INPUT_EMAIL_INPUT_ACCOUNT_HINT,"아이디를 입력해주세요");
            wordsKO.put(FORGET_PASSWORD_INPUT_EMAIL_ACCOUNT_NOT_BIND_TOAST,"아이디는 이메일과 연동되지 않았습니다.");
            wordsKO.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT,"인증 번호를 연동한 이메일 계정XXX에 보내드렸습니다.");
            wordsKO.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_HINT,"인증 번호를 입력해주세요");
            wordsKO.put(FORGET_PASSWORD_CONFIRM,"확인");
            wordsKO.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RESEND,"재 전송");
            wordsKO.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_WRONG_TOAST,"인증을 다시 받고 시도해주세요.");
            wordsKO.put(FORGET_PASSWORD_INPUT_VERIFICATION_CODE_RIGHT_TOAST,"인증 성공,비밀 번호를 설정하세요.");
            wordsKO.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_HINT,"새 로운 비밀 번호 입력");
            wordsKO.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_AGAIN_HINT,"비밀 번호 재확인");
            wordsKO.put(FORGET_PASSWORD_INPUT_NEW_PASSWORD_NOT_EQUAL_TOAST,"비밀 번호가 일치하지 않습니다.");

            wordsKO.put(BIND_EMAIL_INPUT_EMAIL_ASK_LATER,"나중에 설정");
            wordsKO.put(BIND_EMAIL_INPUT_EMAIL_BIND,"이메일 연동");
            wordsKO.put(BIND_EMAIL_INPUT_EMAIL_BIND_PROMPT,"이메일 연동하시면 데이터가 안전합니다.");
            wordsKO.put(BIND_EMAIL_INPUT_EMAIL_HINT,"연동할 이메일 입력");
            wordsKO.put(BIND_EMAIL_INPUT_EMAIL_WRONG_TOAST,"정확한 이메일 아이디를 입력해주세요.");
            wordsKO.put(BIND_EMAIL_INPUT_EMAIL_EXIST_EMAIL_TOAST,"이미 가입된 이메일입니다.");
            wordsKO.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_PROMPT,"이메일에 인증 번호를 발송하였습니다.");
            wordsKO.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT,"인증 번호를 입력해주세요.");
            wordsKO.put(BIND_EMAIL_CONFIRM,"확인");
            wordsKO.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST,"연동 성공");
            wordsKO.put(BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST,"정확한 인증 번호를 입력해주세요.");

            wordsKO.put(CHANGE_BIND_EMAIL_CANCEL,"돌아가기");
            wordsKO.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_SEND_EMAIL_PROMPT,"이메일에 인증 번호를 발송하였습니다.");
            wordsKO.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_HINT,"인증 번호를 입력해주세요.");
            wordsKO.put(CHANGE_BIND_EMAIL_CONFIRM,"확인");
            wordsKO.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_WRONG_TOAST,"정확한 인증 번호를 입력해주세요");
            wordsKO.put(CHANGE_BIND_EMAIL_INPUT_VERIFICATION_CODE_RIGHT_TOAST,"인증 성공,연동할 이메일을 입력해주세요.");
            wordsKO.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_PROMPT,"이메일 연동하시면 데이터가 안전합니다.");
            wordsKO.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_HINT,"연동할 이메일을 입력하세요.");
            wordsKO.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_ASK_LATER,"나중에 연동");
            wordsKO.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_WRONG_TOAST,"정확한 이메일 아이디를 입력해주세요.");
            wordsKO.put(CHANGE_BIND_EMAIL_INPUT_NEW_EMAIL_EXIST_EMAIL_TOAST,"이미 가입된 이메일입니다.");
            wordsKO.put(CHANGE_BIND_EMAIL_SUCCESS_TOAST,"연동 성공");

            wordsKO.put(DELETE_ACCOUNT_PROMPT,"계정을 삭제하시겠습니까? 계정 삭제시 로그인 기록도 함께 삭제됩니다.");
            wordsKO.put(DELETE_ACCOUNT_CANCEL,"취소");
            wordsKO.put(DELETE_ACCOUNT_CONFIRM_DELETE,"삭제");

            ///////////////////////////////////////////////////////////
            wordsKO.put(CONNECTION_ERROR,"접속 오류, 다시 시도해주세요.");
            wordsKO.put(CANCEL,"돌아가기");
            wordsKO.put(CONFIRM,"확인");
            wordsKO.put(LOADING,"로딩중");
        }
    }

    /**
     * Resolves a text in two steps: first the locale map from words, then the text by id. For
     * example, getString(LOADING, "de_DE") finds the German map and returns "Laden". The method
     * never returns null. It returns either a stored text or an empty string. Unknown locales
     * recurse once into the English table.
     */
    public static String getString(int stringId, String languageId){
        // HashMap.get accepts null, and no null key is ever registered. A null languageId
        // therefore yields null here and takes the English fallback branch below, just like any
        // unknown key.
        HashMap<Integer,String> wordMapByLanguageId = words.get(languageId);
        if(wordMapByLanguageId != null){
            // stringId is boxed to an Integer, and Integer equality compares values, so any int
            // equal to a constant finds its entry. Ints that no constant uses, such as 5, -1 or
            // 260, return null here.
            String str = wordMapByLanguageId.get(stringId);
            if(str != null){
                return str;
            }else{
                XinydUtils.logE("找不到对应的翻译：languageId="+languageId+",stringId="+stringId);
                return "";
            }
        }else{
            XinydUtils.logE("找不到对应的翻译：languageId="+languageId+",stringId="+stringId);
            return getString(stringId,"en_EN");
        }
    }

    /**
     * Reads Constant.language on every call, so assigning that field a new value switches the
     * language for all later lookups without rebuilding anything. Texts returned before the change
     * stay as they were. If the field holds a key other than the five registered ones, the result
     * is the English text.
     */
    public static String getString(int stringId){
        return getString(stringId, Constant.language);
    }
}
