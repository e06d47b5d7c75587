/*
 * Builds and runs a two-layer payment popup that is added straight to the activity's
 * WindowManager: a translucent full-screen mask, plus a centered panel with the price for one
 * gift-bag gear, a currency picker, a list of default pay methods and action buttons. The
 * constructor picks the pay groups and default methods for the gear. changeCurrentParams then
 * fills the shared current method, currency id, currency name, price, title and Giftbag. Every
 * later selection rewrites those same fields, and updateCurrentUI copies them into the views that
 * createWindow built. payByViewMode either sends the current method and Giftbag to
 * PayRequestUtils.pay or opens a mode-specific child window, which gets mlistener so it can reopen
 * or close this one. removeWindow(false) hides only the panel and keeps its cached view, while
 * removeWindow(true) removes both layers and drops the panel, so the next showWindow builds it
 * again.
 */
package com.bravalio.platform.android.pay.vertical;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.GiftbagAmount;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.pay.vertical.adapter.DefaultPayMethodsAdapter;
import com.bravalio.platform.android.pay.vertical.widget.PaypalBankWindow;
import com.bravalio.platform.android.pay.vertical.widget.VerticalAnyAmountWindow;
import com.bravalio.platform.android.pay.vertical.widget.VerticalBankTransferWindow;
import com.bravalio.platform.android.pay.vertical.widget.VerticalFixedAmountWindow;
import com.bravalio.platform.android.pay.vertical.widget.VerticalSingleInputsCardWindow;
import com.bravalio.platform.android.pay.vertical.widget.VerticalTwoInputsCardWindow;
import com.bravalio.platform.android.pay.vertical.widget.VerticalVirtualBankWindow;
import com.bravalio.platform.android.pay.widget.ChangeCurrencyNameView;
import com.bravalio.platform.android.pay.widget.PayResultWindow;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no static state; each instance owns one mask view and at most one cached panel view at a
 * time.
 */
public class VerticalPayWindow {

    /**
     * View ids used only to anchor RelativeLayout rules inside the panel: 1 for the price row that
     * the gift-bag line sits below, 2 for the arrow that the "more" label sits before, 3 for the
     * tip icon that the reminder text sits right of.
     */
    private static final int GOOD_PRICE_SHOW_ID = 1;
    private static final int MORE_IMAGE_ID = 2;
    private static final int IMAGE_TIP_ID = 3;

    /**
     * Mask layer, built once and kept for the life of the instance, because removeWindow never
     * sets it back to null.
     */
    private View mMaskWindow;
    /**
     * Cached panel: null until createWindow runs, and set back to null by removeWindow(true),
     * which makes the next showWindow rebuild every view.
     */
    private View mWindow;
    private DefaultPayMethodsAdapter mDefaultPMAdapter;
    private String mCurrentCurrencyName;
    /**
     * Price string that is shown and put into the Giftbag; it comes either from the matching
     * GiftbagAmount or from mGGPrice.
     */
    private String mCurrentPrice;
    private String mCurrentGiftbagName;
    /**
     * Ready-to-show rebate badge text, not a number; an empty string means the badge is hidden.
     */
    private String mCurrentRebateRate = "";
    /**
     * Object handed to every payment call; initCurrentGiftbag replaces it, so it only reflects the
     * fields as they stood when it was last rebuilt.
     */
    private Giftbag mCurrentGiftbag;
    private String mCurrentCurrencyId;
    private PayMethod mCurrentPayMethod;
    /**
     * Both lists come from PayGroupUtils for mDefaultPrice. The second one feeds the list adapter,
     * and when it is empty both changeCurrentParams and showWindow return without doing anything.
     */
    private ArrayList<PayGroup> canShowPayGroupsList;
    private ArrayList<PayMethod> canShowDefaultPayMethodList;
    private EditText boacompraEdt;
    private Button payBtn;
    private Button payOtherBtn;
    /**
     * Rebuilt by initMultiCurrency each time the currency picker opens; the list keeps display
     * order, and the map turns a picked name back into its amount row.
     */
    private ArrayList<String> mCurrentCurrencyNameList;
    private HashMap<String, GiftbagAmount> mNameToGAMap;
    private String mGiftbagId;
    private String mGiftbagName;
    /**
     * Google price and currency name; they replace the table amount only for the google_play
     * method, and only when both are non-empty.
     */
    private String mGGPrice;
    private String mGGCurrencyName;
    /**
     * Gear price that selects which GiftbagAmount of a method applies; it is compared as a double,
     * so it must parse as a number.
     */
    private String mDefaultPrice;
    private String mCurrentPayArea = "";
    /**
     * Read from Constant.activity when the instance is created; a later change to that global does
     * not reach this window.
     */
    private Activity mActivity = Constant.activity;
    /**
     * Passed to child windows so their events map back here: onOpened shows this window again, and
     * onClosed takes both layers down.
     */
    private PayConstant.onControlWindowListener mlistener;

    private TextView currencyText;
    private TextView priceText;
    private TextView giftbagNameTV;
    private TextView extraCurrencyTV;


    /**
     * Only reads data and sets fields; nothing appears on screen until showWindow is called.
     */
    public VerticalPayWindow(String giftbagId, String giftbagName, String defaultPrice, String GGCurrencyName, String GGPrice) {

        this.mGiftbagId = giftbagId;
        this.mGiftbagName = giftbagName;
        this.mDefaultPrice = defaultPrice;
        this.mGGCurrencyName = GGCurrencyName;
        this.mGGPrice = GGPrice;

        //遍历支付方式获得默认挡位对应的支付方式数据
        canShowPayGroupsList = PayGroupUtils.getPayGroupsByGear(mDefaultPrice);
        // The default region name is turned into an area code through allRegionsMap, and that code
        // filters which default methods are offered for the gear.
        String areaCode = PayConstant.allRegionsMap.get(PayConstant.DEFAULT_PAY_AREA);
        mCurrentPayArea = areaCode;
        canShowDefaultPayMethodList = PayGroupUtils.getDefaultPayMethodByGear(mDefaultPrice, canShowPayGroupsList, areaCode);

        //以第一个默认支付方式更新初始值
        changeCurrentParams(0);

        mlistener = new PayConstant.onControlWindowListener() {
            @Override
            public void onOpened() {
                showWindow();
            }

            @Override
            public void onClosed() {
                removeWindow(true);
            }
        };

    }

    /**
     * Makes the method at position current and works out its currency and price for the gear. It
     * scans the method's amount rows and stops at the first one whose default amount equals
     * mDefaultPrice as a double. If no row matches, the currency id, name and price keep their
     * previous values, which are null on the first call. It always ends by rebuilding
     * mCurrentGiftbag and the title, but it leaves the views alone, so callers follow it with
     * updateCurrentUI.
     */
    private void changeCurrentParams(int position) {
        // With no methods, mCurrentPayMethod stays null; showWindow returns early in the same
        // case, which keeps createWindow from reading it.
        if (canShowDefaultPayMethodList.size() == 0) {
            return;
        }
        mCurrentPayMethod = canShowDefaultPayMethodList.get(position);
        String methodCode = mCurrentPayMethod.getMethodCode();
        ArrayList<GiftbagAmount> giftbagAmountList = mCurrentPayMethod.getGiftbagAmountList();
        for (int i = 0; i < giftbagAmountList.size(); i++) {
            GiftbagAmount giftbagAmount = giftbagAmountList.get(i);
            //找到默认挡位对应的数值
            if (Double.parseDouble(giftbagAmount.getDefaultAmount()) == Double.parseDouble(mDefaultPrice)) {
                mCurrentCurrencyId = giftbagAmount.getCurrencyId();
                //如果是谷歌渠道并且有对应的谷歌货币，默认显示对应的谷歌货币
                if (!TextUtils.isEmpty(mGGCurrencyName) && !TextUtils.isEmpty(mGGPrice) && methodCode.equals("google_play")) {
                    mCurrentCurrencyName = mGGCurrencyName;
                    mCurrentPrice = mGGPrice;
                } else {
                    mCurrentCurrencyName = giftbagAmount.getCurrencyName();
                    mCurrentPrice = giftbagAmount.getPayAmount();
                }
                break;
            }
        }
        // Runs after the loop so the new Giftbag gets the price, currency id and currency name
        // chosen just above.
        initCurrentGiftbag();

        //更新标题
        changeGiftbagNameByBonus();

    }

    /**
     * Replaces mCurrentGiftbag with a new object that carries the fixed gift-bag id and the plain
     * gift-bag name (not the rebate title), along with the current price, currency id and currency
     * name.
     */
    private void initCurrentGiftbag() {
        mCurrentGiftbag = new Giftbag();
        mCurrentGiftbag.setGiftbagId(mGiftbagId);
        mCurrentGiftbag.setGiftbagName(mGiftbagName);
        mCurrentGiftbag.setGiftbagPrice(mCurrentPrice);
        mCurrentGiftbag.setCurrencyId(mCurrentCurrencyId);
        mCurrentGiftbag.setCurrencyName(mCurrentCurrencyName);
    }


    //根据当前支付方式，显示返利内容，更新标题
    private void changeGiftbagNameByBonus() {
        // Example: rebate 0.25 with PayConstant.currencyAmount 400 gives 100.0, which is cast to
        // 100, so the title becomes "Name + 100" plus the unit. The cast truncates, so 0.25 of 399
        // (99.75) shows 99. If either value is zero or below, both the extra title and the badge
        // are cleared.
        double rebate = mCurrentPayMethod.getRebateRate();
        if (rebate > 0 && PayConstant.currencyAmount > 0) {
            double currencyValue = PayConstant.currencyAmount * rebate;
            mCurrentGiftbagName = mGiftbagName + " + " + ((int)currencyValue) + PayConstant.currencyUnit;
            // The badge replaces a four-star marker with String.valueOf(rebate * 100), which keeps
            // a decimal part, so 0.25 shows as "25.0".
            mCurrentRebateRate = PayUtils.getWords("extra_currency").replace("****", String.valueOf(rebate * 100));
        } else {
            mCurrentGiftbagName = mGiftbagName;
            mCurrentRebateRate = "";
        }
    }

    /**
     * Public entry point, and also the reopen path that every child-window listener uses. The mask
     * is added before the panel so the panel sits above it. Nothing is shown when there are no
     * default methods.
     */
    public void showWindow() {
        if(canShowDefaultPayMethodList.size() == 0){
            return;
        }
        showMaskWindow();
        showMainWindow();
    }

    /**
     * Covers the whole screen with the mask. Both layers use TYPE_APPLICATION_PANEL, which ties
     * them to the activity's window. Any exception from addView is printed and swallowed; this
     * includes the one thrown when the mask is still attached after removeWindow(false), so in
     * that case the existing mask simply stays.
     */
    private void showMaskWindow() {
        try {
            View mask = createMaskWindow();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            mActivity.getWindowManager().addView(mask, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the panel centered, with a fixed scaled width and a height that wraps its content. The
     * enter and exit animation style is looked up by name in Constant.resPackageName;
     * getIdentifier returns 0 when no such style exists, which leaves the default animation.
     */
    private void showMainWindow() {
        try {
            View window = createWindow();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    PayUtils.getPXHeight(mActivity, 970),
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            params.windowAnimations = mActivity.getResources()
                    .getIdentifier("window_show_style", "style", Constant.resPackageName);
            mActivity.getWindowManager().addView(window, params);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached mask when there is one; otherwise it builds a full-size centered
     * LinearLayout with background 0x80000000, black at alpha 0x80 (about half opaque).
     */
    public View createMaskWindow() {
        if (mMaskWindow != null) {
            return mMaskWindow;
        }

        LinearLayout maskLayout = new LinearLayout(mActivity);
        maskLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskLayout.setBackgroundColor(0x80000000);
        maskLayout.setGravity(Gravity.CENTER);

        mMaskWindow = maskLayout;
        return maskLayout;
    }

    /**
     * Builds the panel once and caches it in mWindow; later calls return the same view until
     * removeWindow(true) clears it. Initial texts and visibilities come from the current fields.
     * The text views, the adapter, the e-mail field and the two buttons are kept in fields so
     * updateCurrentUI can change them later. Because it reads mCurrentPayMethod, it can run only
     * after a current method exists.
     */
    public View createWindow() {
        if (mWindow != null) {
            return mWindow;
        }
        LinearLayout mainLayout = new LinearLayout(mActivity);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 970), PayUtils.getPXWidth(mActivity, 1195)));
        mainLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        //标题
        RelativeLayout layout = new RelativeLayout(mActivity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 140)));
        layout.setPadding(PayUtils.getPXHeight(mActivity, 48), 0, PayUtils.getPXHeight(mActivity, 48), 0);
        TextView textView1 = new TextView(mActivity);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        textView1.setLayoutParams(params1);
        textView1.setTextColor(Color.BLACK);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));
        textView1.setText(PayUtils.getWords("need_pay"));
        //关闭按钮
        ImageButton imgButton1 = new ImageButton(mActivity);
        RelativeLayout.LayoutParams imgParams1 = new RelativeLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 38), PayUtils.getPXWidth(mActivity, 38));
        imgParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
        imgButton1.setLayoutParams(imgParams1);
        imgButton1.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_close"));
        // Closing through the X removes both layers and drops the cached panel.
        imgButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow(true);
            }
        });

        layout.addView(textView1);
        layout.addView(imgButton1);

        //价格
        RelativeLayout priceLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams priceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 270));
        priceLayout.setLayoutParams(priceParams);
        priceLayout.setBackgroundColor(Color.rgb(245, 245, 245));

        //显示部分的背景框
        RelativeLayout priceShowLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams priceShowBgParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        priceShowBgParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        priceShowLayout.setLayoutParams(priceShowBgParams);
        priceShowLayout.setBackgroundColor(Color.TRANSPARENT);
        //价格显示线性布局
        LinearLayout priceShowLinearLayout = new LinearLayout(mActivity);
        RelativeLayout.LayoutParams priceShowLLParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        priceShowLLParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        priceShowLinearLayout.setLayoutParams(priceShowLLParams);
        priceShowLinearLayout.setBackgroundColor(Color.TRANSPARENT);
        priceShowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        priceShowLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // This id lets the gift-bag line below be placed under the price row.
        priceShowLinearLayout.setId(GOOD_PRICE_SHOW_ID);

        currencyText = new TextView(mActivity);
        RelativeLayout.LayoutParams currencyTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        currencyText.setLayoutParams(currencyTextParams);
        currencyText.setTextColor(Color.BLACK);
        currencyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));
        currencyText.setText(mCurrentCurrencyName);
        // The currency label and the arrow next to it both open the currency picker.
        currencyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiCurrencyView();
            }
        });

        ImageView goodPriceGoneImage = new ImageView(mActivity);
        LinearLayout.LayoutParams goodPriceGoneImageParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 19), PayUtils.getPXWidth(mActivity, 13));
        goodPriceGoneImageParams.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0, 0);
        goodPriceGoneImage.setLayoutParams(goodPriceGoneImageParams);
        goodPriceGoneImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "icon_down"));
        goodPriceGoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiCurrencyView();
            }
        });

        priceText = new TextView(mActivity);
        LinearLayout.LayoutParams billedPriceParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        billedPriceParams.setMargins(PayUtils.getPXHeight(mActivity, 43), 0, 0, 0);
        priceText.setLayoutParams(billedPriceParams);
        priceText.setTextColor(Color.rgb(27, 27, 27));
        priceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 100));
        priceText.setText(mCurrentPrice);

        priceShowLinearLayout.addView(currencyText);
        priceShowLinearLayout.addView(goodPriceGoneImage);
        priceShowLinearLayout.addView(priceText);

        LinearLayout giftbagLL = new LinearLayout(mActivity);
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Anchored below the price row through GOOD_PRICE_SHOW_ID and centered horizontally.
        llParams.addRule(RelativeLayout.BELOW, GOOD_PRICE_SHOW_ID);
        giftbagLL.setLayoutParams(llParams);
        giftbagLL.setGravity(Gravity.CENTER);
        //礼包名称
        giftbagNameTV = new TextView(mActivity);
        LinearLayout.LayoutParams giftbagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, PayUtils.getPXHeight(mActivity, 60));
        giftbagNameTV.setLayoutParams(giftbagParams);
        giftbagNameTV.setPadding(0, 0, 0, 0);
        giftbagNameTV.setTextColor(Color.rgb(146, 146, 146));
        giftbagNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        giftbagNameTV.setText(mCurrentGiftbagName);
        giftbagNameTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        //header返利提示
        extraCurrencyTV = new TextView(mActivity);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, PayUtils.getPXHeight(mActivity, 45));
        headerParams.setMargins(PayUtils.getPXHeight(mActivity, 25), 0, 0, 0);
        extraCurrencyTV.setLayoutParams(headerParams);
        //设置圆角矩形背景
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.RED);
        //设置圆角，四个角朝向依次放入每个角的x和y
        gradientDrawable.setCornerRadii(new float[]{
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5)
        });
        extraCurrencyTV.setBackground(gradientDrawable);
        extraCurrencyTV.setTextColor(Color.WHITE);
        extraCurrencyTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 30));
        int textPadding = PayUtils.getPXHeight(mActivity, 5);
        extraCurrencyTV.setPadding(textPadding, textPadding, textPadding, textPadding);
        extraCurrencyTV.setIncludeFontPadding(false);
        extraCurrencyTV.setText(mCurrentRebateRate);
        // Hidden when there is no rebate; updateCurrentUI sets this visibility again on every
        // change.
        if (TextUtils.isEmpty(mCurrentRebateRate)) {
            extraCurrencyTV.setVisibility(View.GONE);
        }

        giftbagLL.addView(giftbagNameTV);
        giftbagLL.addView(extraCurrencyTV);

        priceShowLayout.addView(priceShowLinearLayout);
        priceShowLayout.addView(giftbagLL);
        priceLayout.addView(priceShowLayout);

        //结束标题

        //支付方式显示顶部
        RelativeLayout payMethodHeader = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams payMethodHeaderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 103));
        payMethodHeader.setLayoutParams(payMethodHeaderParams);
        // Hides only the panel, keeping the mask and the cached views, then opens the full method
        // chooser with the groups and the current default list.
        payMethodHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow(false);
                AllPayMethodsWindow allPayMethodsWindow = new AllPayMethodsWindow(
                        canShowPayGroupsList,
                        canShowDefaultPayMethodList,
                        new AllPayMethodsWindow.onChangeDefaultPayMethodsListener() {
                            @Override
                            public void onChanged(ArrayList<PayMethod> methods) {
                                // The chosen list replaces the defaults and its first entry
                                // becomes current. The still-cached views are refreshed before the
                                // panel is re-added, and the adapter is then told to select index
                                // 0 for the new currency id.
                                canShowDefaultPayMethodList = new ArrayList<>();
                                canShowDefaultPayMethodList = methods;
                                changeCurrentParams(0);
                                updateCurrentUI();
                                showWindow();
                                mDefaultPMAdapter.changePayMethod(0, mCurrentCurrencyId);
                            }

                            @Override
                            public void onClosed() {
                                removeWindow(false);
                            }
                        });
                allPayMethodsWindow.showWindow();
            }
        });
        //支付方式的标题
        TextView paymentMethodTV = new TextView(mActivity);
        RelativeLayout.LayoutParams paymentMethodTVParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paymentMethodTVParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        paymentMethodTVParams.addRule(RelativeLayout.CENTER_VERTICAL);
        paymentMethodTVParams.setMargins(PayUtils.getPXHeight(mActivity, 48), 0, 0, 0);
        // For ar_SA the margin moves to the right side; the RTL direction set further down makes
        // ALIGN_PARENT_START mean the right edge.
        if(Constant.language.equals("ar_SA")){
            paymentMethodTVParams.setMargins(0,0,PayUtils.getPXWidth(mActivity, 48), 0);
        }
        paymentMethodTV.setLayoutParams(paymentMethodTVParams);
        paymentMethodTV.setTextColor(Color.rgb(149, 149, 149));
        paymentMethodTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        paymentMethodTV.setText(PayUtils.getWords("choose_pay_method"));
        //分布局，用于右显示布局
        RelativeLayout distributionLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams distributionLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        distributionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        distributionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        distributionLayout.setLayoutParams(distributionLayoutParams);

        TextView more = new TextView(mActivity);
        RelativeLayout.LayoutParams rightMoreTVParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // START_OF with MORE_IMAGE_ID keeps the label just before the arrow in either layout
        // direction.
        rightMoreTVParams.addRule(RelativeLayout.START_OF, MORE_IMAGE_ID);
        rightMoreTVParams.addRule(RelativeLayout.CENTER_VERTICAL);
        more.setLayoutParams(rightMoreTVParams);
        more.setTextColor(Color.rgb(149, 149, 149));
        more.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 45));
        more.setText(PayUtils.getWords("more"));

        ImageView rightMoreImageView = new ImageView(mActivity);
        RelativeLayout.LayoutParams rightMoreImageParams = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 22), PayUtils.getPXWidth(mActivity, 32));
        rightMoreImageParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        rightMoreImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightMoreImageParams.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, PayUtils.getPXHeight(mActivity, 48), 0);
        rightMoreImageView.setLayoutParams(rightMoreImageParams);
        rightMoreImageView.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_more"));
        rightMoreImageView.setId(MORE_IMAGE_ID);
        // Swaps the arrow's margins and mirrors it horizontally for the right-to-left layout.
        if(Constant.language.equals("ar_SA")){
            rightMoreImageParams.setMargins(PayUtils.getPXHeight(mActivity, 48), 0, PayUtils.getPXHeight(mActivity, 10), 0);
            rightMoreImageView.setScaleX(-1);
        }


        View paymentMethodHeaderView = new View(mActivity);
        RelativeLayout.LayoutParams paymentMethodHeaderViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 2));
        paymentMethodHeaderViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paymentMethodHeaderView.setLayoutParams(paymentMethodHeaderViewParams);
        paymentMethodHeaderView.setBackgroundColor(Color.rgb(238, 238, 238));

        distributionLayout.addView(rightMoreImageView);
        distributionLayout.addView(more);

        payMethodHeader.addView(paymentMethodTV);
        payMethodHeader.addView(distributionLayout);
        payMethodHeader.addView(paymentMethodHeaderView);
        // Set after the children are added; the START and END rules above then resolve against the
        // right edge.
        if(Constant.language.equals("ar_SA")) {
            distributionLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            payMethodHeader.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        //支付方式列表
        RelativeLayout payMethodRL = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams payMethodParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 362));
        payMethodRL.setLayoutParams(payMethodParams);
        ListView payMethodLV = new ListView(mActivity);
        RelativeLayout.LayoutParams payMethodLVParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        payMethodLV.setLayoutParams(payMethodLVParams);
        payMethodLV.setPadding(PayUtils.getPXHeight(mActivity, 48), 0, PayUtils.getPXHeight(mActivity, 48), 0);
        // The adapter gets the current list object and the current currency id. Its listener
        // reopens this window on open and hides only the panel on close.
        mDefaultPMAdapter = new DefaultPayMethodsAdapter(canShowDefaultPayMethodList, mCurrentCurrencyId, new PayConstant.onControlWindowListener() {
            @Override
            public void onOpened() {
                showWindow();
            }

            @Override
            public void onClosed() {
                removeWindow(false);
            }
        });
        payMethodLV.setAdapter(mDefaultPMAdapter);
        payMethodLV.setDivider(new ColorDrawable(Color.rgb(238, 238, 238)));
        payMethodLV.setDividerHeight(PayUtils.getPXWidth(mActivity, 2));
        payMethodLV.setFooterDividersEnabled(true);
        payMethodLV.setVerticalScrollBarEnabled(false);
        // The adapter first marks the tapped row with the currency id current at the time of the
        // tap. The fields are then recomputed for that method, and the views are refreshed from
        // them.
        payMethodLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDefaultPMAdapter.changePayMethod(position, mCurrentCurrencyId);
                changeCurrentParams(position);
                changeGiftbagNameByBonus();
                updateCurrentUI();
            }
        });

        // Thin grey rule between the method list and the controls below it.
        View plView = new View(mActivity);
        LinearLayout.LayoutParams plViewParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, PayUtils.getPXWidth(mActivity, 2));
        plViewParams.setMargins(0, PayUtils.getPXWidth(mActivity, 5), 0, 0);
        plView.setLayoutParams(plViewParams);
        plView.setBackgroundColor(Color.rgb(238, 238, 238));
        payMethodRL.addView(payMethodLV);

        //邮箱输入框
        GradientDrawable edtDrawable = new GradientDrawable();
        // A single light-grey drawable with rounded corners (5 scaled units each) that serves as
        // the background of both the e-mail field and the any-amount button.
        edtDrawable.setColor(0xFFF1F3F4);
        edtDrawable.setCornerRadii(new float[]{
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5),
                PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5)
        });

        boacompraEdt = new EditText(mActivity);
        LinearLayout.LayoutParams boacompraEdtParams = new LinearLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 874), PayUtils.getPXWidth(mActivity, 125));
        boacompraEdtParams.setMargins(PayUtils.getPXHeight(mActivity, 48), PayUtils.getPXWidth(mActivity, 67), 0, 0);
        boacompraEdt.setLayoutParams(boacompraEdtParams);
        boacompraEdt.setPadding(0, 0, 0, 0);
        boacompraEdt.setBackgroundDrawable(edtDrawable);
        boacompraEdt.setHint(PayUtils.getWords("input_email_address"));
        boacompraEdt.setHintTextColor(Color.BLACK);
        boacompraEdt.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));
        boacompraEdt.setTextColor(Color.BLACK);
        // Only the part of viewMode before the first "|" counts: "boacompra|x" shows the field,
        // and a mode with no "|" is compared whole.
        if (mCurrentPayMethod.getViewMode().split("\\|")[0].equals("boacompra")) {
            boacompraEdt.setVisibility(View.VISIBLE);
        } else {
            boacompraEdt.setVisibility(View.GONE);
        }

        //支付按钮
        payBtn = new Button(mActivity);
        LinearLayout.LayoutParams payBtnParams = new LinearLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 874), PayUtils.getPXWidth(mActivity, 125));
        payBtnParams.setMargins(0, PayUtils.getPXWidth(mActivity, 67), 0, 0);
        payBtnParams.gravity = Gravity.CENTER_HORIZONTAL;
        payBtn.setLayoutParams(payBtnParams);
        payBtn.setPadding(0, 0, 0, 0);
        payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
        payBtn.setText(PayUtils.getWords("recharge"));
        payBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));
        payBtn.setTextColor(Color.WHITE);
        // Every pay action goes through payByViewMode, which decides from the current method
        // whether to request payment or open another window.
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByViewMode();
            }
        });

        payOtherBtn = new Button(mActivity);
        LinearLayout.LayoutParams recommendParams = new LinearLayout.LayoutParams(PayUtils.getPXHeight(
                mActivity, 874), PayUtils.getPXWidth(mActivity, 125));
        recommendParams.setMargins(PayUtils.getPXHeight(mActivity, 48), PayUtils.getPXWidth(mActivity, 67), 0, 0);
        payOtherBtn.setLayoutParams(recommendParams);
        payOtherBtn.setPadding(0, 0, 0, 0);
        payOtherBtn.setBackgroundDrawable(edtDrawable);
        payOtherBtn.setText(PayUtils.getWords("any_amount_btn"));
        payOtherBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));
        payOtherBtn.setTextColor(Color.BLACK);
        // Hides only the panel, keeping the mask, and passes the current method and Giftbag to the
        // any-amount window; through mlistener that window can reopen this panel or close
        // everything.
        payOtherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow(false);
                new VerticalAnyAmountWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener).showWindow();
            }
        });
        // Uses the same first-segment rule as the e-mail field, here for the value "anyAmount".
        if (mCurrentPayMethod.getViewMode().split("\\|")[0].equals("anyAmount")) {
            payOtherBtn.setVisibility(View.VISIBLE);
        } else {
            payOtherBtn.setVisibility(View.GONE);
        }

        //提示布局
        RelativeLayout bottomReminderRL = new RelativeLayout(mActivity);
        LinearLayout.LayoutParams bottomReminderRLParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomReminderRLParams.setMargins(PayUtils.getPXHeight(mActivity, 48), PayUtils.getPXWidth(mActivity, 49), 0, PayUtils.getPXWidth(
                mActivity, 49));
        bottomReminderRL.setLayoutParams(bottomReminderRLParams);
        // Tapping the tip row hides the panel and shows a tip window whose text names the
        // platform.
        bottomReminderRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow(false);
                String cN = Constant.platformURL.split("\\.")[1];
                cN = cN.toUpperCase();
                String title = PayUtils.getWords("recharge_tip");
                // This text uses a five-star marker, unlike the four-star marker in the rebate
                // badge.
                String content = PayUtils.getWords("recharge_tip_content").replace("*****", cN);
                // When the tip opens, showWindow re-adds the still-cached panel; the empty
                // onClosed leaves both layers as they are.
                PayTipWindow tipWindow = new PayTipWindow(title, content, new PayConstant.onControlWindowListener() {
                    @Override
                    public void onOpened() {
                        showWindow();
                    }

                    @Override
                    public void onClosed() {

                    }
                });
                tipWindow.showWindow();
            }
        });

        // Id 3 lets the reminder text be placed to the right of this icon.
        ImageView faceIV = new ImageView(mActivity);
        RelativeLayout.LayoutParams faceIVParams = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 36), PayUtils.getPXHeight(mActivity, 36));
        faceIVParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        faceIVParams.addRule(RelativeLayout.CENTER_VERTICAL);
        faceIV.setLayoutParams(faceIVParams);
        faceIV.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity ,"new_purchase_tip"));
        faceIV.setId(IMAGE_TIP_ID);

        TextView reminderTV = new TextView(mActivity);
        RelativeLayout.LayoutParams reminderTVParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        reminderTVParams.setMargins(PayUtils.getPXWidth(mActivity, 5), 0, 0, 0);
        reminderTVParams.addRule(RelativeLayout.RIGHT_OF, IMAGE_TIP_ID);
        reminderTVParams.addRule(RelativeLayout.CENTER_VERTICAL);
        reminderTV.setLayoutParams(reminderTVParams);
        reminderTV.setText(PayUtils.getWords("recharge_tip"));
        reminderTV.setTextColor(Color.rgb(149, 149, 149));
        reminderTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 40));

        bottomReminderRL.addView(faceIV);
        bottomReminderRL.addView(reminderTV);

        //header部分
        mainLayout.addView(layout);
        //价格显示部分
        mainLayout.addView(priceLayout);
        //支付方式部分
        mainLayout.addView(payMethodHeader);
        mainLayout.addView(payMethodRL);


        // The order of these addView calls is the top-to-bottom order on screen.
        mainLayout.addView(plView);
        mainLayout.addView(boacompraEdt);
        mainLayout.addView(payBtn);
        mainLayout.addView(payOtherBtn);
        mainLayout.addView(bottomReminderRL);
        mWindow = mainLayout;
        return mainLayout;
    }

    /**
     * Does nothing until both views exist. runOnUiThread runs the body at once on the UI thread
     * and posts it from any other thread. With isClosed true, each layer is removed only if it is
     * shown, and mWindow is cleared so the next createWindow builds fresh views; the mask view
     * stays cached. With false, only the panel is removed, and it is kept for reuse.
     */
    public void removeWindow(final boolean isClosed) {
        if (mWindow == null || mActivity == null || mMaskWindow == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isClosed) {
                    if (mWindow.isShown()) {
                        mActivity.getWindowManager().removeView(mWindow);
                    }

                    if (mMaskWindow.isShown()) {
                        mActivity.getWindowManager().removeView(mMaskWindow);
                    }
                    mWindow = null;
                } else {
                    mActivity.getWindowManager().removeView(mWindow);
                }

            }
        });

    }

    /**
     * Rebuilds the currency options for the current method and opens the picker. On a pick, the
     * chosen row's id, name and price become current, the title is recomputed and the views are
     * refreshed. The Giftbag is rebuilt last, so the next payment uses the picked currency.
     */
    private void showMultiCurrencyView() {
        initMultiCurrency();
        new ChangeCurrencyNameView(mCurrentCurrencyName, mCurrentCurrencyNameList, new ChangeCurrencyNameView.onSelectedItemListener() {
            @Override
            public void onSelected(String name, int position) {
                // Every listed name was put into the same map just before, so the lookup finds an
                // entry for it.
                GiftbagAmount ga = mNameToGAMap.get(name);
                updateCurrentParams(ga);
                changeGiftbagNameByBonus();
                updateCurrentUI();
                initCurrentGiftbag();
            }
        }).showWindow();
    }

    /**
     * Copies only the three currency fields; the caller refreshes the title, the views and the
     * Giftbag.
     */
    private void updateCurrentParams(GiftbagAmount ga) {
        mCurrentCurrencyId = ga.getCurrencyId();
        mCurrentCurrencyName = ga.getCurrencyName();
        mCurrentPrice = ga.getPayAmount();
    }

    //遍历当前渠道对应的货币
    private void initMultiCurrency() {
        // Starts from empty collections each time. For google_play, when both Google values are
        // set and the current currency is not "USD", a Google entry carrying only a name and an
        // amount is listed first. Then every amount row of the current method that matches the
        // gear is added. Two rows with the same currency name add that name twice, while the map
        // keeps the later row.
        mNameToGAMap = new HashMap<>();
        mCurrentCurrencyNameList = new ArrayList<>();
        if (!TextUtils.isEmpty(mGGCurrencyName) && !TextUtils.isEmpty(mGGPrice) &&
                mCurrentPayMethod.getMethodCode().equals("google_play") && !mCurrentCurrencyName.equals("USD")) {
            GiftbagAmount ga = new GiftbagAmount();
            ga.setCurrencyName(mGGCurrencyName);
            ga.setPayAmount(mGGPrice);
            mCurrentCurrencyNameList.add(mGGCurrencyName);
            mNameToGAMap.put(mGGCurrencyName, ga);
        }

        ArrayList<GiftbagAmount> list = mCurrentPayMethod.getGiftbagAmountList();
        for (int i = 0; i < list.size(); i++) {
            GiftbagAmount ga = list.get(i);
            // Same numeric gear match as in changeCurrentParams, so every currency the method
            // offers at this price appears.
            if (Double.parseDouble(ga.getDefaultAmount()) == Double.parseDouble(mDefaultPrice)) {
                mNameToGAMap.put(ga.getCurrencyName(), ga);
                mCurrentCurrencyNameList.add(ga.getCurrencyName());
            }
        }
    }

    //切换币种时，更新当前具体的变量信息和页面的显示
    private void updateCurrentUI() {
        // Copies the current fields into the adapter and the views built by createWindow, so those
        // views must already exist. The any-amount button and the e-mail field follow the same
        // first-segment viewMode rule used when they were built.
        mDefaultPMAdapter.changePayCurrency(mCurrentCurrencyId);
        currencyText.setText(mCurrentCurrencyName);
        priceText.setText(mCurrentPrice);
        giftbagNameTV.setText(mCurrentGiftbagName);
        extraCurrencyTV.setText(mCurrentRebateRate);
        if (!TextUtils.isEmpty(mCurrentRebateRate)) {
            extraCurrencyTV.setVisibility(View.VISIBLE);
        } else {
            extraCurrencyTV.setVisibility(View.GONE);
        }
        if (mCurrentPayMethod.getViewMode().split("\\|")[0].equals("anyAmount")) {
            payOtherBtn.setVisibility(View.VISIBLE);
        } else {
            payOtherBtn.setVisibility(View.GONE);
        }
        boacompraEdt.setVisibility(mCurrentPayMethod.getViewMode().split("\\|")[0].equals("boacompra") ? View.VISIBLE : View.GONE);
    }

    //根据当前支付方式的viewMode，定义支付操作
    private void payByViewMode() {
        // Dispatches on the part of viewMode before the first "|", e.g. "bankTransfer|extra"
        // becomes "bankTransfer". Direct-request modes pay at once. The card modes close both
        // layers before opening their window; the other form modes only hide the panel. An unknown
        // mode does nothing.
        String viewMode = mCurrentPayMethod.getViewMode();
        if (viewMode.contains("|")) {
            String[] modes = viewMode.split("\\|");
            viewMode = modes[0];
        }
        XinydUtils.logD("current payMethod view mode: " + viewMode);
        XinydUtils.logE("current payMethod trigger mode: " + mCurrentPayMethod.getTriggerMode());

        switch (viewMode) {
            case "common":
            case "googlePlay":
            case "specialTips":
            case "anyAmount":
            case "combinedCreditCard":
                // Payment is requested with an empty order parameter, and the window closes at
                // once without waiting for the result. On success the virtual balance is queried
                // again; failures are ignored here.
                PayRequestUtils.pay(mCurrentPayMethod, mCurrentGiftbag, "", new PayConstant.onPayResultListener() {
                    @Override
                    public void onSuccessed(String message) {
                        VirBalanceUtils.queryPayVirtualAmount();
                    }

                    @Override
                    public void onFailed() {

                    }
                });
                removeWindow(true);
                break;
            case "twoInputsCard":
                // Card modes remove both layers and drop the panel; if the card window reopens
                // this one through mlistener, createWindow builds a new panel from the current
                // fields.
                removeWindow(true);
                VerticalTwoInputsCardWindow towInputsWindow = new VerticalTwoInputsCardWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener);
                towInputsWindow.showWindow();
                break;
            case "singleInputCard":
                removeWindow(true);
                VerticalSingleInputsCardWindow singleInputWindow = new VerticalSingleInputsCardWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener);
                singleInputWindow.showWindow();
                break;
            case "fixedAmount":
                // Keeps the mask up and the panel cached while the fixed-amount window is open.
                removeWindow(false);
                VerticalFixedAmountWindow fixedAmountWindow = new VerticalFixedAmountWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener);
                fixedAmountWindow.showWindow();
                break;
            case "bankTransfer":
                // When checkVirBalance returns true, both layers close and the order is placed
                // directly, with fixed text values and the current time in seconds (1700000000123
                // ms becomes "1700000000"). Otherwise the bank-transfer form opens over the kept
                // mask.
                boolean isUseVirBalancePay = PayRequestUtils.checkVirBalance(mCurrentPayMethod, mCurrentGiftbag);
                if (isUseVirBalancePay) {
                    removeWindow(true);
                    JSONObject orderJO = new JSONObject();
                    try {
                        orderJO.put("bank_account", "bankAccount");
                        orderJO.put("name", "name");
                        orderJO.put("bank_name", "bankName");
                        orderJO.put("pay_time", String.valueOf(System.currentTimeMillis() / 1000));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    PayRequestUtils.pay(mCurrentPayMethod, mCurrentGiftbag, orderJO.toString(), new PayConstant.onPayResultListener() {
                        @Override
                        public void onSuccessed(String message) {
                            VirBalanceUtils.queryPayVirtualAmount();
                            // The result window is built inside a runnable posted to the UI
                            // thread, and it shows the plain gift-bag name.
                            Constant.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PayResultWindow window = new PayResultWindow(mGiftbagName, "", "", null);
                                    window.showWindow();
                                }
                            });
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                } else {
                    removeWindow(false);
                    VerticalBankTransferWindow bankTransferWindow = new VerticalBankTransferWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener);
                    bankTransferWindow.showWindow();
                }
                break;
            case "virtualBank":
                removeWindow(false);
                VerticalVirtualBankWindow virtualBankWindow = new VerticalVirtualBankWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener);
                virtualBankWindow.showWindow();
                break;
            case "paypalBank":
                // Same flow as bankTransfer, except the order carries the PayPal account and name
                // from PayConstant.
                boolean paypalUseVirBalancePay = PayRequestUtils.checkVirBalance(mCurrentPayMethod, mCurrentGiftbag);
                if (paypalUseVirBalancePay) {
                    XinydUtils.logD("use vir balance pay");
                    removeWindow(true);
                    JSONObject orderJO = new JSONObject();
                    try {
                        orderJO.put("bank_account", PayConstant.paypalAccount);
                        orderJO.put("name", PayConstant.paypalName);
                        orderJO.put("bank_name", "bankName");
                        orderJO.put("pay_time", String.valueOf(System.currentTimeMillis() / 1000));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    PayRequestUtils.pay(mCurrentPayMethod, mCurrentGiftbag, orderJO.toString(), new PayConstant.onPayResultListener() {
                        @Override
                        public void onSuccessed(String message) {
                            XinydUtils.logD("vir balance pay success");
                            VirBalanceUtils.queryPayVirtualAmount();
                            Constant.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PayResultWindow window = new PayResultWindow(mGiftbagName, "", "", null);
                                    window.showWindow();
                                }
                            });
                        }

                        @Override
                        public void onFailed() {
                            XinydUtils.logD("vir balance pay failed");
                        }
                    });
                } else {
                    removeWindow(false);
                    PaypalBankWindow paypalBankWindow = new PaypalBankWindow(mCurrentPayMethod, mCurrentGiftbag, mlistener);
                    paypalBankWindow.showWindow();
                }
                break;
            case "boacompra":
                // An empty e-mail stops here with a toast (the "my_card_number_not_empty" text)
                // and leaves the panel open for another try.
                String boaEmail = boacompraEdt.getText().toString();
                if (TextUtils.isEmpty(boaEmail)) {
                    XinydToastUtil.showMessage(mActivity, PayUtils.getWords("my_card_number_not_empty"));
                    return;
                }

                // The window closes only after the JSON is built; if put throws, the catch prints
                // the error and the panel stays. On success showWindow runs, and because
                // removeWindow(true) cleared mWindow, a new panel is built.
                try {
                    JSONObject orderParam = new JSONObject();
                    orderParam.put("boa_user_email", boaEmail);

                    removeWindow(true);
                    PayRequestUtils.pay(mCurrentPayMethod, mCurrentGiftbag, orderParam.toString(),
                            new PayConstant.onPayResultListener() {
                                @Override
                                public void onSuccessed(String message) {
                                    showWindow();
                                }

                                @Override
                                public void onFailed() {

                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
