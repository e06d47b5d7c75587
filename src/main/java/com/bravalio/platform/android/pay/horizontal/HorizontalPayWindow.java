/*
 * Builds and shows a full-screen payment panel for one gift bag at one price tier, on top of the
 * current activity. The constructor picks the pay groups that offer the default price and selects
 * the first group of the default region. From that group it derives the currency, price, bonus
 * text and method-specific payment view into shared fields. showWindow then builds the view tree
 * once and adds it through the activity's window manager. Choosing a pay method, currency or
 * region rewrites those fields and pushes them into the cached text views and the right-hand
 * content box. removeWindow detaches the tree and clears the cache, and getPXWidth and getPXHeight
 * scale sizes from a 1920x1080 design canvas.
 */
package com.bravalio.platform.android.pay.horizontal;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.horizontal.adapter.PayMethodsAdapter;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalAnyAmountView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalBankTransferView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalBoacompraView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalCombinedCreditCardView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalCommonView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalFixedAmountView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalSingleInputCardView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalSpecialTipsView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalTwoInputsCardView;
import com.bravalio.platform.android.pay.horizontal.widget.HorizontalVirtualBankView;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.GiftbagAmount;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.widget.ChangeCurrencyNameView;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 横版支付界面
 * 只处理一个档位
 */
public class HorizontalPayWindow {

    /** 上下文 */
    private Activity mActivity;
    /** 主窗口 addView到这上面 */
    private View mWindow;
    /** 当前选中的支付大区 */
    private String mCurrentPayArea = "";
    /** 参考布局id */
    private final static int NAVIGATION_BAR_ID = 1;//导航条id
    /**
     * These ids only need to differ within each RelativeLayout, because BELOW rules look up
     * siblings by id; chaining each from the previous keeps all four distinct.
     */
    private final static int GITFBAG_LAYOUT_ID = NAVIGATION_BAR_ID + 1;//礼包布局id
    private final static int SELECT_TITLE_ID = GITFBAG_LAYOUT_ID + 1;//选择支付方式标题
    private final static int CURRENCY_TEXTVIEW_ID = SELECT_TITLE_ID + 1;//货币名字

    /**
     * Override currency name and price, used only when the current method code is "google_play"
     * and both strings are non-empty; see changeCurrentParams and initMultiCurrency.
     */
    private String mGGCurrencyName;
    private String mGGPrice;
    /**
     * Filled by initMultiCurrency: the map goes from currency name to amount entry, and the list
     * keeps picker order. A later entry with the same name replaces the map value, while the list
     * keeps both names.
     */
    private HashMap<String, GiftbagAmount> mNameToGAMap;
    private ArrayList<String> mCurrentCurrencyNameList;


    private String mGiftbagId;
    private String mGiftbagName;
    private String mDefaultPrice;
    /**
     * Selected currency and price, written by changeCurrentParams and updateCurrentParams.
     * initCurrentGiftbag copies them into mCurrentGiftbag, and updateCurrentUI shows them.
     */
    private String mCurrentCurrencyId;
    private String mCurrentCurrencyName;
    private String mCurrentPrice;
    /**
     * Gift bag name with the bonus amount appended, set by changeGiftbagNameByBonus and shown in
     * giftbagNameTV.
     */
    private String mCurrentGiftbagName;
    private String mCurrentRebateRate = "";//额外奖励文案，自己拼
    private PayGroup mCurrentPayGroup;
    private PayMethod mCurrentPayMethod;
    /**
     * Recreated by initCurrentGiftbag whenever currency or method changes, and handed to the
     * payment view being constructed.
     */
    private Giftbag mCurrentGiftbag;

    /**
     * Groups offering the default price, computed once here; every region switch and list click
     * filters this same list by mCurrentPayArea.
     */
    private ArrayList<PayGroup> canShowPayGroupsList;

    /**
     * @param giftbagId 礼包id
     * @param giftbagName 礼包名字
     * @param defaultPrice 默认档位价格
     * @param ggCurrencyName 谷歌的货币名
     * @param ggPrice 谷歌货币价格
     */
    public HorizontalPayWindow(String giftbagId, String giftbagName, String defaultPrice, String ggCurrencyName, String ggPrice) {
        // Reads the shared activity once; all views and the window manager later come from this
        // one reference.
        mActivity = Constant.activity;
        mGiftbagId = giftbagId;
        mGiftbagName = giftbagName;
        mDefaultPrice = defaultPrice;
        mGGCurrencyName = ggCurrencyName;
        mGGPrice = ggPrice;

        canShowPayGroupsList = PayGroupUtils.getPayGroupsByGear(defaultPrice);

        // The area is kept as the display name from allRegionsMap, which is also what the region
        // picker returns and what getPayGroupsByRegion receives.
        mCurrentPayArea = PayConstant.allRegionsMap.get(PayConstant.DEFAULT_PAY_AREA);
        ArrayList<PayGroup> defaultGroup = PayGroupUtils.getPayGroupsByRegion(canShowPayGroupsList, mCurrentPayArea);

        // Selects the first group of the default region and derives price, gift bag, payment view
        // and bonus text; no view tree exists yet, so only fields are set here.
        changeCurrentParams(defaultGroup, 0);

    }

    /**
     * Makes payGroups[pos] current and always takes that group's first method. pos must index
     * payGroups and the group needs at least one method, or get throws. On an empty list it
     * returns at once, and all current fields, including the payment view, keep their previous
     * values (null before the first successful call).
     */
    private void changeCurrentParams(ArrayList<PayGroup> payGroups, int pos) {
        if (payGroups.size() == 0) return;
        mCurrentPayGroup = payGroups.get(pos);
        ArrayList<PayMethod> payMethods = mCurrentPayGroup.getMethods();
        mCurrentPayMethod = payMethods.get(0);

        String methodId = mCurrentPayMethod.getMethodCode();
        ArrayList<GiftbagAmount> giftbagAmount = mCurrentPayMethod.getGiftbagAmountList();
        // Amounts are compared as doubles, so "6" and "6.00" both match a default price of "6"; a
        // non-numeric string throws NumberFormatException. Only the first match is used, and with
        // no match the currency id, name and price keep their previous values.
        for (int i = 0; i < giftbagAmount.size(); i++) {
            GiftbagAmount ga = giftbagAmount.get(i);
            if (Double.parseDouble(ga.getDefaultAmount()) == Double.parseDouble(mDefaultPrice)) {
                mCurrentCurrencyId = ga.getCurrencyId();
                // Example: method "google_play" with override "EUR" and "5.49" shows EUR 5.49,
                // while the currency id still comes from the matched entry; any other method, or
                // an empty override, shows the entry's own name and pay amount.
                if (TextUtils.isEmpty(mGGCurrencyName)
                        || TextUtils.isEmpty(mGGPrice)
                        || !methodId.equals("google_play")) {
                    mCurrentCurrencyName = ga.getCurrencyName();
                    mCurrentPrice = ga.getPayAmount();
                } else {
                    mCurrentCurrencyName = mGGCurrencyName;
                    mCurrentPrice = mGGPrice;
                }
                break;
            }
        }
        // Order matters: initPayView reads mCurrentGiftbag, so the gift bag is rebuilt first and
        // the new view receives the freshly chosen price and currency.
        initCurrentGiftbag();
        initPayView();

        changeGiftbagNameByBonus();
    }

    /**
     * A new object is created on each call rather than the previous one being changed.
     */
    private void initCurrentGiftbag() {
        mCurrentGiftbag = new Giftbag();
        mCurrentGiftbag.setGiftbagId(mGiftbagId);
        mCurrentGiftbag.setGiftbagName(mGiftbagName);
        mCurrentGiftbag.setGiftbagPrice(mCurrentPrice);
        mCurrentGiftbag.setCurrencyId(mCurrentCurrencyId);
        mCurrentGiftbag.setCurrencyName(mCurrentCurrencyName);
    }

    /**
     * Payment view for the current method, or null when the view mode is not recognized;
     * updatePayMethodViewUI places it in payMethodViewContent.
     */
    private View payMethodView;

    private void initPayView() {
        // Cleared first so an unrecognized mode does not leave the previous method's view in
        // place.
        payMethodView = null;
        String viewMode = mCurrentPayMethod.getViewMode();
        // viewMode可能带有用"|"分隔的附加部分，只取第一段
        if(viewMode.contains("|")){
            // split takes a regular expression, so the pipe is escaped; example:
            // "twoInputsCard|extra" yields "twoInputsCard".
            viewMode = viewMode.split("\\|")[0];
        }
        XinydUtils.logE("current payMethod view mode: " + viewMode);
        XinydUtils.logE("current payMethod trigger mode: " + mCurrentPayMethod.getTriggerMode());
        // These logs dereference mCurrentGiftbag, which is why initCurrentGiftbag has to run
        // before this method.
        XinydUtils.logE("---------->" + mCurrentGiftbag.getGiftbagPrice());
        XinydUtils.logE("---------->" + mCurrentGiftbag.getCurrencyName());
        View payView = null;
        // Maps the mode string to an index; any unlisted mode keeps -1, matches no case below, and
        // leaves payView null.
        int viewMethod = -1;
        switch (viewMode) {
            case "common":
                viewMethod = 0;
                break;
            case "googlePlay":
                viewMethod = 1;
                break;
            case "specialTips":
                viewMethod = 2;
                break;
            case "twoInputsCard":
                viewMethod = 3;
                break;
            case "singleInputCard":
                viewMethod = 4;
                break;
            case "fixedAmount":
                viewMethod = 5;
                break;
            case "anyAmount":
                viewMethod = 6;
                break;
            case "bankTransfer":
                viewMethod = 7;
                break;
            case "virtualBank":
                viewMethod = 8;
                break;
            case "combinedCreditCard":
                viewMethod = 9;
                break;
            case "boacompra":
                viewMethod = 10;
                break;
            default:
                break;
        }
        switch (viewMethod) {
            // "common" and "googlePlay" share the same view class.
            case 0:
            case 1:
                payView = new HorizontalCommonView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
            case 2:
                payView = new HorizontalSpecialTipsView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
            case 3:
                payView = new HorizontalTwoInputsCardView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
            case 4:
                payView = new HorizontalSingleInputCardView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
            case 5:
                payView =  new HorizontalFixedAmountView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
            case 6:
                payView =  new HorizontalAnyAmountView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
            case 7:
                payView = new HorizontalBankTransferView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
            case 8:
                payView = new HorizontalVirtualBankView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
            case 9:
                // The combined credit card view is the only one built from the whole group rather
                // than from the single current method.
                payView = new HorizontalCombinedCreditCardView(mCurrentPayGroup, mCurrentGiftbag).getView();
                break;
            case 10:
                payView = new HorizontalBoacompraView(mCurrentPayMethod, mCurrentGiftbag).getView();
                break;
        }

        payMethodView = payView;
    }

    /**
     * Example: rate 0.5 with currencyAmount 300 gives the name plus " + 150" and currencyUnit, and
     * the bonus text has "****" replaced by "50.0". The cast truncates, so 0.5 of 301 also gives
     * 150. A rate of zero or below, or a currencyAmount of zero or below, resets to the plain name
     * and an empty bonus text, which hides the badge.
     */
    private void changeGiftbagNameByBonus() {
        double rate = mCurrentPayMethod.getRebateRate();
        //红豆奖励比例只由payMethod决定
        if (rate > 0 && PayConstant.currencyAmount > 0) {
            mCurrentGiftbagName = mGiftbagName + " + " + ((int)(rate * (double)PayConstant.currencyAmount)) + PayConstant.currencyUnit;
            mCurrentRebateRate = PayUtils.getWords("extra_currency").replace("****", String.valueOf(rate * 100));
        } else {
            mCurrentGiftbagName = mGiftbagName;
            mCurrentRebateRate = "";
        }
    }

    /**
     * Rebuilds the picker data from the current method each time the picker opens, so method and
     * region changes are reflected. The Google entry, when added, comes first; then comes each
     * amount entry at the default price, compared as doubles as in changeCurrentParams.
     */
    private void initMultiCurrency() {
        mNameToGAMap = new HashMap<>();
        mCurrentCurrencyNameList = new ArrayList<>();

        //把谷歌的加到第一的
        if (!TextUtils.isEmpty(mGGCurrencyName) &&
                !TextUtils.isEmpty(mGGPrice) &&
                mCurrentPayMethod.getMethodCode().equals("google_play") &&
                !mCurrentCurrencyName.equals("USD")) {
            // This code gives the synthetic entry only a name and pay amount; no currency id is
            // set on it, so picking it passes whatever getCurrencyId returns for a fresh entry
            // into mCurrentCurrencyId.
            GiftbagAmount ga = new GiftbagAmount();
            ga.setCurrencyName(mGGCurrencyName);
            ga.setPayAmount(mGGPrice);

            //把转成通用的美元的过滤掉，显示货币名称时用选中的货币名称。
            mCurrentCurrencyNameList.add(mGGCurrencyName);
            mNameToGAMap.put(mGGCurrencyName, ga);
        }
        ArrayList<GiftbagAmount> giftbagAmount = mCurrentPayMethod.getGiftbagAmountList();
        for (int i = 0; i < giftbagAmount.size(); i++) {
            GiftbagAmount ga = giftbagAmount.get(i);
            if (Double.parseDouble(ga.getDefaultAmount()) == Double.parseDouble(mDefaultPrice)) {
                mNameToGAMap.put(ga.getCurrencyName(), ga);
                mCurrentCurrencyNameList.add(ga.getCurrencyName());
            }
        }
    }

    /**
     * Builds or reuses the cached tree and adds it as a full-screen translucent panel that keeps
     * the screen on, through the activity's own window manager. Any exception while building or
     * adding is caught with no action, and the panel then does not appear.
     */
    public void showWindow(){
        try {
            View view = createWindow();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.CENTER;
            mActivity.getWindowManager().addView(view, params);

        } catch (Exception e) {
        }
    }

    /**
     * Returns the cached tree when present, so it is built only once until removeWindow clears
     * mWindow. In design units the layout is a 130-high navigation bar, then a 215-high gift bag
     * band. Below those, the rest is split into a 740-wide method list on the left and a 1080x650
     * payment view box on the right.
     */
    private View createWindow() {
        if (mWindow != null) return mWindow;
        RelativeLayout rootLayout = new RelativeLayout(mActivity);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(Color.rgb(249, 249, 249));
        //导航条
        RelativeLayout navigationBar = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams navigationBarLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 130));
        navigationBarLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        navigationBar.setLayoutParams(navigationBarLP);
        navigationBar.setBackgroundColor(Color.WHITE);
        navigationBar.setId(NAVIGATION_BAR_ID);

        TextView titleTextView = new TextView(mActivity);
        RelativeLayout.LayoutParams titleTextViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextViewLP.addRule(RelativeLayout.CENTER_VERTICAL);
        titleTextViewLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleTextViewLP.setMargins(PayUtils.getPXWidth(mActivity, 40), 0, 0, 0);
        titleTextView.setLayoutParams(titleTextViewLP);
        titleTextView.setText(PayUtils.getWords("horizontal_title"));
        titleTextView.setTextColor(Color.rgb(150, 150, 150));
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));

        ImageButton closeImageButton = new ImageButton(mActivity);
        RelativeLayout.LayoutParams closeImageButtonLP = new RelativeLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 60), PayUtils.getPXHeight(mActivity, 60));
        closeImageButtonLP.addRule(RelativeLayout.CENTER_VERTICAL);
        closeImageButtonLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeImageButtonLP.setMargins(0, 0, PayUtils.getPXWidth(mActivity, 40), 0);
        closeImageButton.setLayoutParams(closeImageButtonLP);
        // Closing removes the whole panel; the cache is dropped, so the next showWindow rebuilds
        // from the current fields.
        closeImageButton.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_close"));
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeWindow();
            }
        });

        View navgationBottomline = new View(mActivity);
        // Height 2 here is raw pixels, not scaled through PayUtils like the other sizes.
        RelativeLayout.LayoutParams navgationBottomlineLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        navgationBottomlineLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        navgationBottomline.setLayoutParams(navgationBottomlineLP);
        navgationBottomline.setBackgroundColor(Color.rgb(229, 229, 229));


        navigationBar.addView(titleTextView);
        navigationBar.addView(closeImageButton);
        navigationBar.addView(navgationBottomline);
        //选择礼包布局
        RelativeLayout giftbagLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams giftbagLayoutLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 215));
        // BELOW resolves the sibling id inside rootLayout, so the navigation bar must carry
        // NAVIGATION_BAR_ID before layout.
        giftbagLayoutLP.addRule(RelativeLayout.BELOW, NAVIGATION_BAR_ID);
        giftbagLayout.setLayoutParams(giftbagLayoutLP);
        giftbagLayout.setId(GITFBAG_LAYOUT_ID);

        //礼包相关
        RelativeLayout giftbagRelativeLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams giftbagRelativeLayoutLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        giftbagRelativeLayoutLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        giftbagRelativeLayout.setLayoutParams(giftbagRelativeLayoutLP);

        LinearLayout priceLayout = new LinearLayout(mActivity);
        RelativeLayout.LayoutParams priceLayoutLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        priceLayoutLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        priceLayout.setLayoutParams(priceLayoutLP);
        // The id goes on the whole price row, not only the currency text, so the name row can be
        // placed below it.
        priceLayout.setId(CURRENCY_TEXTVIEW_ID);
        priceLayout.setGravity(Gravity.CENTER_VERTICAL);
        //货币名字，粗体
        currencyNameTV= new TextView(mActivity);
        LinearLayout.LayoutParams currencyNameTVLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        currencyNameTV.setLayoutParams(currencyNameTVLP);
        currencyNameTV.setPadding(0, 0, 0, 0);
        currencyNameTV.setTextColor(Color.rgb(146, 146, 146));
        currencyNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
        currencyNameTV.setText(mCurrentCurrencyName);
        currencyNameTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        currencyNameTV.setGravity(Gravity.CENTER_VERTICAL);
        // Both the currency name and the arrow next to it open the same currency picker.
        currencyNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMultiCurrencyView();
            }
        });

        ImageView arrowImageView = new ImageView(mActivity);
        LinearLayout.LayoutParams arrowImageViewLP = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 26), PayUtils.getPXHeight(mActivity, 13));
        arrowImageViewLP.setMargins(PayUtils.getPXWidth(mActivity, 10), 0, 0, 0);
        arrowImageView.setLayoutParams(arrowImageViewLP);
        arrowImageView.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "icon_down"));
        arrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMultiCurrencyView();
            }
        });

        //价格，粗体
        priceTV = new TextView(mActivity);
        LinearLayout.LayoutParams priceTVLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        priceTVLP.setMargins(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
        priceTV.setLayoutParams(priceTVLP);
        priceTV.setPadding(0, 0, 0, 0);
        priceTV.setTextColor(Color.rgb(240, 167, 9));
        priceTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 50));
        priceTV.setText(mCurrentPrice);
        priceTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        priceTV.setGravity(Gravity.CENTER);


        priceLayout.addView(currencyNameTV);
        priceLayout.addView(arrowImageView);
        priceLayout.addView(priceTV);
        //礼包名称，粗体，后面有红豆文案
        LinearLayout nameLayout = new LinearLayout(mActivity);
        RelativeLayout.LayoutParams nameLayoutLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLayoutLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        nameLayoutLP.addRule(RelativeLayout.BELOW, CURRENCY_TEXTVIEW_ID);
        nameLayout.setLayoutParams(nameLayoutLP);
        nameLayout.setGravity(Gravity.CENTER);

        giftbagNameTV = new TextView(mActivity);
        LinearLayout.LayoutParams giftbagNameTVLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PayUtils.getPXHeight(mActivity, 60));
        giftbagNameTV.setLayoutParams(giftbagNameTVLP);
        giftbagNameTV.setPadding(0, 0, 0, 0);
        giftbagNameTV.setTextColor(Color.rgb(146, 146, 146));
        giftbagNameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
        giftbagNameTV.setText(mCurrentGiftbagName);
        giftbagNameTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        extraCurrencyTV = new TextView(mActivity);
        LinearLayout.LayoutParams extraCurrencyTVLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, PayUtils.getPXHeight(mActivity, 45));
        extraCurrencyTVLP.setMargins(PayUtils.getPXHeight(mActivity, 25), 0, 0, 0);
        extraCurrencyTV.setLayoutParams(extraCurrencyTVLP);

        GradientDrawable headDrawable = new GradientDrawable();
        headDrawable.setColor(Color.RED);
        // Eight values give x and y radii for the four corners, all 5 design units, for a rounded
        // red badge.
        headDrawable.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5)});
        extraCurrencyTV.setBackground(headDrawable);
        extraCurrencyTV.setTextColor(Color.WHITE);
        extraCurrencyTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 30));
        extraCurrencyTV.setPadding(PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5), PayUtils.getPXHeight(mActivity, 5));
        extraCurrencyTV.setIncludeFontPadding(false);
        extraCurrencyTV.setText(mCurrentRebateRate);
        // Hidden at build time when there is no bonus; updateCurrentUI toggles visibility later.
        if (TextUtils.isEmpty(mCurrentRebateRate)) {
            extraCurrencyTV.setVisibility(View.GONE);
        }

        nameLayout.addView(giftbagNameTV);
        nameLayout.addView(extraCurrencyTV);

        giftbagRelativeLayout.addView(priceLayout);
        giftbagRelativeLayout.addView(nameLayout);

        giftbagLayout.addView(giftbagRelativeLayout);

        //下面内容
        RelativeLayout bottomLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams bottomLayoutLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bottomLayoutLP.addRule(RelativeLayout.BELOW, GITFBAG_LAYOUT_ID);
        bottomLayout.setLayoutParams(bottomLayoutLP);
        bottomLayout.setBackgroundColor(Color.WHITE);

        View topLine = new View(mActivity);
        RelativeLayout.LayoutParams topLineLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        topLineLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topLine.setLayoutParams(topLineLP);
        topLine.setBackgroundColor(Color.rgb(229, 229, 229));

        RelativeLayout payMethodRelativeLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams payMethodLayoutRL = new RelativeLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 740), ViewGroup.LayoutParams.MATCH_PARENT);
        payMethodLayoutRL.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        payMethodLayoutRL.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        payMethodLayoutRL.setMargins(0, PayUtils.getPXHeight(mActivity, 2), 0, 0);
        payMethodRelativeLayout.setLayoutParams(payMethodLayoutRL);

        //支付方式110
        RelativeLayout payMethodSelectLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams payMethodSelectLayoutLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, 110));
        payMethodSelectLayout.setLayoutParams(payMethodSelectLayoutLP);
        payMethodSelectLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "select_title_bg"));
        payMethodSelectLayout.setId(SELECT_TITLE_ID);

        TextView payMethodTitle = new TextView(mActivity);
        RelativeLayout.LayoutParams payMethodTitleLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        payMethodTitleLP.addRule(RelativeLayout.CENTER_VERTICAL);
        payMethodTitleLP.setMargins(PayUtils.getPXWidth(mActivity, 40), 0, 0, 0);
        payMethodTitle.setLayoutParams(payMethodTitleLP);
        payMethodTitle.setText(PayUtils.getWords("choose_pay_method"));
        payMethodTitle.setTextColor(Color.rgb(49, 49, 49));
        payMethodTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));

        regionTV = new TextView(mActivity);
        RelativeLayout.LayoutParams regionTVLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        regionTVLP.addRule(RelativeLayout.CENTER_VERTICAL);
        regionTVLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        regionTVLP.setMargins(0, 0, PayUtils.getPXWidth(mActivity, 40), 0);
        regionTV.setLayoutParams(regionTVLP);
        regionTV.setText(mCurrentPayArea);
        regionTV.setTextColor(Color.rgb(125, 125, 125));
        regionTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 36));
        Drawable drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "icon_down");
        // setCompoundDrawables draws using the drawable's own bounds, so they are set here to
        // 26x13 design units; without bounds the icon would not be sized.
        drawable.setBounds(0, 0, PayUtils.getPXWidth(mActivity, 26), PayUtils.getPXHeight(mActivity, 13));
        regionTV.setCompoundDrawables(null, null, drawable, null);//设置文字右边图标
        regionTV.setCompoundDrawablePadding(PayUtils.getPXWidth(mActivity, 10));//设置图标与文字间距
        regionTV.setGravity(Gravity.CENTER);
        regionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMultiPayAreaView();
            }
        });

        payMethodSelectLayout.addView(payMethodTitle);
        payMethodSelectLayout.addView(regionTV);

        ListView payMethodListView = new ListView(mActivity);
        RelativeLayout.LayoutParams payMethodListViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        payMethodListViewLP.addRule(RelativeLayout.BELOW, SELECT_TITLE_ID);
        payMethodListView.setLayoutParams(payMethodListViewLP);
        payMethodListView.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "unselect_pay_method"));
        // The adapter gets the same region-filtered list that the click handler rebuilds, so a
        // clicked position indexes the same group in both as long as getPayGroupsByRegion returns
        // them in the same order.
        pmAdapter = new PayMethodsAdapter(PayGroupUtils.getPayGroupsByRegion(canShowPayGroupsList, mCurrentPayArea));
        payMethodListView.setAdapter(pmAdapter);
        payMethodListView.setDivider(null);
        payMethodListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Marks the row, switches group and method, then refreshes the text views and
                // swaps the payment view into the right-hand box. changeGiftbagNameByBonus already
                // runs inside changeCurrentParams, so the call below recomputes the same values.
                pmAdapter.changeSelected(pos);
                changeCurrentParams(PayGroupUtils.getPayGroupsByRegion(canShowPayGroupsList, mCurrentPayArea), pos);
                changeGiftbagNameByBonus();
                updateCurrentUI();
                updatePayMethodViewUI();
            }
        });

        payMethodRelativeLayout.addView(payMethodSelectLayout);
        payMethodRelativeLayout.addView(payMethodListView);

        // Kept as a field because every later selection replaces its single child.
        payMethodViewContent = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams payMethodViewContentLP = new RelativeLayout.LayoutParams(PayUtils.getPXWidth(mActivity, 1080), PayUtils.getPXHeight(mActivity, 650));
        payMethodViewContentLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        payMethodViewContentLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        payMethodViewContentLP.setMargins(0, PayUtils.getPXHeight(mActivity, 40), PayUtils.getPXWidth(mActivity, 50), 0);
        payMethodViewContent.setLayoutParams(payMethodViewContentLP);
        // Null when the initial view mode was not recognized; the box then stays empty.
        if (payMethodView != null) {
            payMethodViewContent.addView(payMethodView);
        }

        bottomLayout.addView(topLine);
        bottomLayout.addView(payMethodRelativeLayout);
        bottomLayout.addView(payMethodViewContent);


        rootLayout.addView(navigationBar);
        rootLayout.addView(giftbagLayout);
        rootLayout.addView(bottomLayout);

        mWindow = rootLayout;

        return mWindow;
    }

    private TextView currencyNameTV;
    private TextView priceTV;
    private TextView giftbagNameTV;
    private TextView extraCurrencyTV;
    private PayMethodsAdapter pmAdapter;
    private TextView regionTV;

    /**
     * Opens the currency picker with the current name preselected. On a choice, the amount entry
     * is looked up by name and the currency fields are replaced. The gift bag and payment view are
     * then rebuilt in that order so the new view gets the new price. Group and method stay
     * unchanged.
     */
    private void showMultiCurrencyView() {
        initMultiCurrency();
        new ChangeCurrencyNameView(mCurrentCurrencyName, mCurrentCurrencyNameList, new ChangeCurrencyNameView.onSelectedItemListener() {
            @Override
            public void onSelected(String name, int position) {
                // Every name in mCurrentCurrencyNameList is a key of mNameToGAMap, so a name from
                // that list finds an entry; a name outside it would give null, and
                // updateCurrentParams would then fail.
                GiftbagAmount ga = mNameToGAMap.get(name);
                updateCurrentParams(ga);
                changeGiftbagNameByBonus();
                updateCurrentUI();
                initCurrentGiftbag();
                initPayView();
                updatePayMethodViewUI();
            }
        }).showWindow();
    }

    /**
     * Copies the three currency fields from one amount entry; ga must not be null.
     */
    private void updateCurrentParams(GiftbagAmount ga) {
        mCurrentCurrencyId = ga.getCurrencyId();
        mCurrentCurrencyName = ga.getCurrencyName();
        mCurrentPrice = ga.getPayAmount();
    }

    /**
     * Pushes the current fields into the text views built by createWindow, so it must run only
     * after the window exists. The bonus badge is shown exactly when the bonus text is non-empty.
     */
    private void updateCurrentUI() {
        currencyNameTV.setText(mCurrentCurrencyName);
        priceTV.setText(mCurrentPrice);
        giftbagNameTV.setText(mCurrentGiftbagName);
        extraCurrencyTV.setText(mCurrentRebateRate);
        if (!TextUtils.isEmpty(mCurrentRebateRate)) {
            extraCurrencyTV.setVisibility(View.VISIBLE);
        } else {
            extraCurrencyTV.setVisibility(View.GONE);
        }
    }

    private RelativeLayout payMethodViewContent;
    /**
     * Removes the previous method's view before adding the current one, so the box holds at most
     * one child; a null view leaves it empty.
     */
    private void updatePayMethodViewUI() {
        payMethodViewContent.removeAllViews();
        if (payMethodView != null) {
            payMethodViewContent.addView(payMethodView);
        }
    }

    /**
     * Lists region display names in regionOrderList order, reusing the currency picker as a choice
     * dialog with the current area preselected.
     */
    private void showMultiPayAreaView() {
        ArrayList<String> regionNameList = new ArrayList<>();
        for (String s : PayConstant.regionOrderList) {
            regionNameList.add(PayConstant.allRegionsMap.get(s));
        }
        new ChangeCurrencyNameView(mCurrentPayArea, regionNameList, new ChangeCurrencyNameView.onSelectedItemListener() {
            @Override
            public void onSelected(String name, int position) {
                changePayAreaAndPayMethods(name);
            }
        }).showWindow();
    }

    /**
     * Updates the label and adapter, then resets to the first group of the new region. If that
     * region has no groups, changeCurrentParams returns early. The list then shows the empty
     * region while the previous method, prices and payment view remain.
     */
    private void changePayAreaAndPayMethods(String payArea) {
        mCurrentPayArea = payArea;
        regionTV.setText(mCurrentPayArea);

        pmAdapter.changeRegion(PayGroupUtils.getPayGroupsByRegion(canShowPayGroupsList, mCurrentPayArea));
        //恢复支付方式视图为第一个支付方式视图
        changeCurrentParams(PayGroupUtils.getPayGroupsByRegion(canShowPayGroupsList, mCurrentPayArea), 0);
        changeGiftbagNameByBonus();
        updateCurrentUI();
        updatePayMethodViewUI();
    }


    /**
     * Does nothing if the panel was never built or was already removed. Removal is posted to the
     * UI thread so this can be called from any thread. mWindow is cleared there after removeView,
     * so the next showWindow builds a fresh tree.
     */
    public void removeWindow() {
        if (mWindow == null || mActivity == null) return;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.getWindowManager().removeView(mWindow);
                mWindow = null;
            }
        });
    }

    /**
     * Converts a width in 1920-wide design units to pixels. Landscape reads the display width and
     * portrait the display height; any other orientation value keeps the factor at 1. Example: a
     * landscape display 2400 wide gives 1.25, so 40 becomes 50; results truncate toward zero.
     * Orientation comes from Constant.activity while the display comes from aty.
     */
    public static int getPXWidth(Activity aty, int dp) {
        WindowManager wm = aty.getWindowManager();
        int ori = Constant.activity.getResources().getConfiguration().orientation;
        int pxDenominator = 1920;
        int screenW = pxDenominator;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            screenW = wm.getDefaultDisplay().getWidth();
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            screenW = wm.getDefaultDisplay().getHeight();
        }

        float multi = screenW / (float) pxDenominator;
        return (int) (dp * multi);
    }

    /**
     * Same scaling against 1080 with the sides swapped. Example: a landscape display 720 high
     * gives 720/1080 ≈ 0.667, so 130 becomes (int) 86.67 = 86.
     */
    public static int getPXHeight(Activity aty, int dp) {
        WindowManager wm = aty.getWindowManager();
        int ori = Constant.activity.getResources().getConfiguration().orientation;
        int pxDenominator = 1080;
        int screenH = pxDenominator;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            screenH = wm.getDefaultDisplay().getHeight();
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            screenH = wm.getDefaultDisplay().getWidth();
        }

        float multi = screenH / (float) pxDenominator;
        return (int) (dp * multi);
    }

}
