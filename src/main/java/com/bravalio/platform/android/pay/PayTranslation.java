/*
 * Builds a static table of the pay screen texts once, when the class loads. The outer map goes
 * from a language key to an inner map, which goes from a text id to the text that is shown. Only
 * en_EN is filled in here. The table is public and its maps are mutable, so other code can add or
 * replace entries at run time.
 */
package com.bravalio.platform.android.pay;

import java.util.HashMap;

/**
 * 支付界面文字，key 为 Constant.language。由 PayUtils.getWords 读取，缺少的语言或文字回退到 en_EN。
 * recharge_tip_content 中的 ***** 会被替换为平台名称，extra_currency 中的 **** 会被替换为返利百分比。
 */
public class PayTranslation {
    /**
     * final only fixes the reference; both levels are plain HashMaps, so a put made anywhere
     * changes what every reader sees.
     */
    public static final HashMap<String, HashMap<String, String>> payWords = new HashMap<String, HashMap<String, String>>();
    static {
        {
            // The inner braces limit this map's name to its own block, so another language block
            // could declare its own map without a name clash.
            HashMap<String, String> mapEnEn = new HashMap<String, String>();
            mapEnEn.put("account_last_five_num", "Last 5 digits of account");
            mapEnEn.put("account_name", "Account name");
            mapEnEn.put("account_name_content", "範例商行");
            mapEnEn.put("address_not_empty", "Please enter your mailing address");
            mapEnEn.put("all", "All");
            mapEnEn.put("any_amount_btn", "Pay another amount");
            mapEnEn.put("ask_for_invoice", "Request invoice");
            mapEnEn.put("back_after_invoice", "Submit invoice and return to game");
            mapEnEn.put("back_to_game", "Return to game");
            mapEnEn.put("back_to_upper", "Back");
            mapEnEn.put("bank_account", "Account number");
            mapEnEn.put("bank_account_not_empty", "Please enter the last 5 digits of your account");
            mapEnEn.put("bank_code", "Bank code");
            mapEnEn.put("bank_name", "Bank name");
            mapEnEn.put("bank_name_content", "CTBC Bank");
            mapEnEn.put("bank_name_not_empty", "Please enter the bank name");
            mapEnEn.put("bank_text1", "Transfer to the account below");
            // The newlines inside the value split the tip into three numbered lines within one
            // text.
            mapEnEn.put("bank_tip", "1. Transfer the exact amount to the account above.\n2. Fill in the transfer details and tap Top up.\n3. Items arrive once the transfer is confirmed.");
            mapEnEn.put("choose_pay_method", "Choose a payment method");
            mapEnEn.put("common_text1", "Tap Top up to open the payment page.");
            mapEnEn.put("common_text2", "Do not leave the payment page until payment is complete.");
            mapEnEn.put("common_text3", "Items are delivered automatically after payment. If not, contact customer service.");
            mapEnEn.put("confirm", "OK");
            mapEnEn.put("confirm_and_pay", "Confirm and pay");
            mapEnEn.put("confirm_pay_info", "Confirm payment details");
            // The trailing space is part of the stored text, so code that joins a value after it
            // needs no separator of its own.
            mapEnEn.put("current_balance", "Current balance: ");
            mapEnEn.put("donations", "Donate invoice");
            mapEnEn.put("enter_account_num", "Last 5 digits of your account");
            mapEnEn.put("enter_mail_address", "Enter mailing address");
            mapEnEn.put("enter_mycard_number", "Enter card number");
            mapEnEn.put("enter_mycard_password", "Enter card password");
            mapEnEn.put("enter_pay_bank", "Enter your bank");
            mapEnEn.put("enter_pay_name", "Enter payer's name");
            mapEnEn.put("enter_real_name", "Enter your real name");
            mapEnEn.put("enter_zip_code", "Enter postal code");
            // Keep exactly four asterisks, the marker that the percentage replaces: a bonus of 10
            // gives "Bonus 10%".
            mapEnEn.put("extra_currency", "Bonus ****%");
            mapEnEn.put("fixed_amount_custom", "Custom amount");
            mapEnEn.put("fixed_amount_not_empty", "Please enter a valid amount");
            mapEnEn.put("horizontal_title", "Top up");
            mapEnEn.put("input_email_address", "Enter your email address");
            mapEnEn.put("invoice_tip", "The invoice will be donated to charity.");
            mapEnEn.put("mail_address", "Mailing address");
            mapEnEn.put("more", "More");
            mapEnEn.put("my_card_number_not_empty", "Card number cannot be empty");
            mapEnEn.put("my_card_password_not_empty", "Card password cannot be empty");
            mapEnEn.put("mycard_number", "Card number");
            mapEnEn.put("mycard_password", "Card password");
            mapEnEn.put("mycard_pay_tip_content", "Enter the number and password of your MyCard prepaid card. The value is deducted from the card and the item is delivered at once.");
            mapEnEn.put("name_not_empty", "Please enter your name");
            mapEnEn.put("need_pay", "Amount due");
            mapEnEn.put("one_card_tip", "Any value above the price is kept as balance for your next purchase.");
            mapEnEn.put("operation_instructions", "Instructions");
            mapEnEn.put("pay_bank", "Your bank");
            mapEnEn.put("pay_bank_info", "Bank transfer details");
            mapEnEn.put("pay_method", "Payment methods");
            mapEnEn.put("pay_name", "Payer's name");
            mapEnEn.put("pay_result_tip", "Payment result");
            // pay_success_1 and pay_success_2 are the parts before and after the amount received,
            // e.g. "Payment successful. You got " + X + ".".
            mapEnEn.put("pay_success_1", "Payment successful. You got ");
            mapEnEn.put("pay_success_2", ".");
            mapEnEn.put("pay_time", "Transfer time");
            mapEnEn.put("paypal_account", "PayPal account");
            mapEnEn.put("paypal_transfer_success_tip", "Your request was submitted. Items will be delivered once your transfer is confirmed.");
            mapEnEn.put("real_name", "Real name");
            mapEnEn.put("recharge", "Top up");
            mapEnEn.put("recharge_search", "Checking payment...");
            mapEnEn.put("recharge_tip", "Top-up notes");
            // Keep exactly five asterisks here, the marker that the platform name replaces.
            mapEnEn.put("recharge_tip_content", "Charges appear on your statement as *****. If items do not arrive after payment, contact customer service with your order details.");
            mapEnEn.put("search_recharge_failed", "Payment not confirmed yet. If you have paid, please check again later.");
            mapEnEn.put("service_time", "Service hours");
            mapEnEn.put("service_time_bank1", "9:00-24:00 daily");
            mapEnEn.put("service_time_bank2", "Later transfers are handled the next day");
            // This text opens a parenthesis it does not close; the text placed after it must
            // supply the closing one.
            mapEnEn.put("show_balance", "( Balance: ");
            // The leading spaces are kept in the text, so it can be joined directly after other
            // text.
            mapEnEn.put("still_need_pay", "  Still to pay: ");
            mapEnEn.put("transfer_time", "Arrival time");
            mapEnEn.put("transfer_time_content", "About 10-30 minutes after transfer");
            mapEnEn.put("transfer_tip", "After tapping Top up, transfer the amount to the PayPal account above. Items arrive once the transfer is confirmed.");
            mapEnEn.put("vip_manager", "VIP support");
            mapEnEn.put("vip_manager_content1", "Contact customer service in game");
            mapEnEn.put("vip_manager_content2", "Large top-ups get priority");
            mapEnEn.put("virtual_bank_name_content", "E.SUN Bank, Minquan Branch");
            mapEnEn.put("web_atm_text", "WebATM needs a card reader and a Taiwan bank chip card. Insert the card and follow the bank's pages to finish the transfer.");
            mapEnEn.put("web_atm_text1", "Have your card reader and bank chip card ready.");
            mapEnEn.put("web_atm_text2", "Works with chip cards of most Taiwan banks.");
            mapEnEn.put("zip_code", "Postal code");
            mapEnEn.put("zip_code_not_empty", "Please enter your postal code");
            // Stored under en_EN, the key that other languages fall back to, so a text id missing
            // here has no text in any language that also lacks it.
            payWords.put("en_EN", mapEnEn);
        }
    }
}
