/*
 * Shows a centred floating panel, added directly to the activity's WindowManager, where the user
 * browses the payment groups of a chosen region and picks a new default payment method.
 * createWindow builds the view tree once and caches it in mWindow; showWindow adds that view and
 * removeWindow takes it off again, so the adapter can hide and re-show the same panel. The region
 * chooser updates the displayed name mCurrentPayArea and the code mCurrentPayRegionCode together.
 * The adapter filters by the name, while row selection is passed the code. Results leave through
 * onChangeDefaultPayMethodsListener.
 */
package com.bravalio.platform.android.pay.vertical;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.vertical.adapter.AllPayMethodsAdapter;
import com.bravalio.platform.android.pay.widget.ChangeCurrencyNameView;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

public class AllPayMethodsWindow {

    /**
     * View ids used only as anchors for RelativeLayout rules: the back text sits right of the
     * arrow, and the region arrow sits after the label. They must stay distinct within the panel.
     */
    private static final int BACK_IMAGE_ID = 1;
    private static final int REGION_TEXT_ID = 2;
    /**
     * Captured from Constant.activity when the object is created, so the panel stays bound to that
     * activity even if the global changes later.
     */
    private Activity mActivity = Constant.activity;
    private View mWindow;
    /**
     * The lists passed to the constructor are stored as given and handed on to the adapter.
     */
    private ArrayList<PayGroup> canShowPayGroupsList;
    private ArrayList<PayMethod> canShowDefaultPayMethodList;
    /**
     * Display name and code of the selected region; changePayAreaAndPayMethods updates both, along
     * with regionText.
     */
    private String mCurrentPayArea = "";
    private String mCurrentPayRegionCode = "";
    private TextView regionText;
    private onChangeDefaultPayMethodsListener mOnChangeDefaultPayMethodsListener;
    private AllPayMethodsAdapter allPMAdapter;

    /**
     * Starts on PayConstant.DEFAULT_PAY_AREA and takes its display name from allRegionsMap. If the
     * map lacks that code, mCurrentPayArea starts as null.
     */
    public AllPayMethodsWindow(ArrayList<PayGroup> canShowPayGroupsList, ArrayList<PayMethod> canShowDefaultPayMethodList, onChangeDefaultPayMethodsListener onChangeDefaultPayMethodsListener) {
        this.canShowPayGroupsList = canShowPayGroupsList;
        this.canShowDefaultPayMethodList = canShowDefaultPayMethodList;
        mOnChangeDefaultPayMethodsListener = onChangeDefaultPayMethodsListener;
        mCurrentPayArea = PayConstant.allRegionsMap.get(PayConstant.DEFAULT_PAY_AREA);
        mCurrentPayRegionCode = PayConstant.DEFAULT_PAY_AREA;
    }

    /**
     * onChanged carries the list of default methods to use after the user's choice; onClosed is a
     * close notice.
     */
    public interface onChangeDefaultPayMethodsListener {
        void onChanged(ArrayList<PayMethod> canShowDefaultPayMethodList);
        void onClosed();
    }

    /**
     * Width is 970 on the 1080 reference and height 1195 on the 1920 reference, the same as
     * backLayout. Any exception from building or adding the view is swallowed, so a failed show
     * leaves nothing on screen and reports nothing.
     */
    public void showWindow() {
        try {
            View content = createWindow();
            WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(
                    PayUtils.getPXHeight(mActivity, 970),
                    PayUtils.getPXWidth(mActivity, 1195),
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    PixelFormat.TRANSLUCENT);
            wmParams.gravity = Gravity.CENTER;

            // The animation style is looked up by name in Constant.resPackageName; getIdentifier
            // returns 0 when no such style exists.
            int anId = mActivity.getResources().getIdentifier("window_show_style",
                    "style", Constant.resPackageName);
            wmParams.windowAnimations = anId;
            mActivity.getWindowManager().addView(content, wmParams);
        } catch (Exception e) {
        }
    }

    /**
     * Later calls return the cached panel, so views, listeners and the adapter are built once per
     * window object. backLayout stacks a header (back button, title, region button, divider line)
     * above the ListView of payment groups.
     */
    public View createWindow() {
        if (mWindow != null) {
            return mWindow;
        }
        LinearLayout backLayout = new LinearLayout(mActivity);
        backLayout.setLayoutParams(new LinearLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 970),
                PayUtils.getPXWidth(mActivity, 1195)));
        backLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
                mActivity, "new_purchase_background"));
        backLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout topLayout = new RelativeLayout(mActivity);
        topLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                PayUtils.getPXWidth(mActivity, 140)));

        // back和title layout
        RelativeLayout backTitleLayout = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams paramsBack = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsBack.addRule(RelativeLayout.CENTER_VERTICAL);
        backTitleLayout.setPadding(PayUtils.getPXHeight(mActivity, 40), 0, 0, 0);
        backTitleLayout.setLayoutParams(paramsBack);
        // Back closes the panel and reports canShowDefaultPayMethodList, the list passed to the
        // constructor, without a new choice.
        backTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow();
                if (mOnChangeDefaultPayMethodsListener != null) {
                    mOnChangeDefaultPayMethodsListener.onChanged(canShowDefaultPayMethodList);
                }
            }
        });

        // back view
        ImageView backImage = new ImageView(mActivity);
        RelativeLayout.LayoutParams paramsBackImage = new RelativeLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 22),
                PayUtils.getPXWidth(mActivity, 32));
        paramsBackImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramsBackImage.addRule(RelativeLayout.CENTER_VERTICAL);
        backImage.setLayoutParams(paramsBackImage);
        backImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
                mActivity, "new_purchase_back"));
        backImage.setId(BACK_IMAGE_ID);

        // back text view
        TextView backText = new TextView(mActivity);
        RelativeLayout.LayoutParams paramsBackText = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsBackText.addRule(RelativeLayout.RIGHT_OF, BACK_IMAGE_ID);
        paramsBackText.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsBackText.setMargins(PayUtils.getPXHeight(mActivity, 16), 0, 0, 0);
        backText.setLayoutParams(paramsBackText);
        backText.setText(PayUtils.getWords("back_to_upper"));
        backText.setTextColor(Color.rgb(149, 149, 149));
        backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));

        backTitleLayout.addView(backImage);
        backTitleLayout.addView(backText);

        // title view
        TextView titleText = new TextView(mActivity);
        RelativeLayout.LayoutParams paramsTitleText = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTitleText.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setLayoutParams(paramsTitleText);
        titleText.setText(PayUtils.getWords("pay_method"));
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 48));
        // For it_IT the title shrinks from 48 to 42 reference units and shifts 35 units to the
        // left.
        if (Constant.language.equals("it_IT")) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 42));
            titleText.setTranslationX(-PayUtils.getPXWidth(mActivity, 35));
        }


        // region layout
        RelativeLayout regionLayout = new RelativeLayout(mActivity);
        // Region button, 230 units wide on the 1080 reference and 60 high on the 1920 reference;
        // tapping it opens the region chooser.
        RelativeLayout.LayoutParams regionLayoutParams = new RelativeLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 230),
                PayUtils.getPXWidth(mActivity, 60));
        regionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        regionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        regionLayoutParams.setMargins(0, 0, PayUtils.getPXHeight(mActivity, 40), 0);
        regionLayout.setLayoutParams(regionLayoutParams);
        regionLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
                mActivity, "region_background"));
        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMultiPayAreaView();
            }
        });

        // region inner view
        RelativeLayout regionInnerView = new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams regionInnerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        regionInnerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        regionInnerView.setLayoutParams(regionInnerParams);

        // region text
        regionText = new TextView(mActivity);
        RelativeLayout.LayoutParams regionTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A long region name is cut to one line with a trailing ellipsis within 150 reference
        // units. END_OF on REGION_TEXT_ID keeps the arrow right behind the label whatever its
        // width.
        regionText.setMaxWidth(PayUtils.getPXWidth(mActivity, 150));
        regionTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        regionTextParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        regionText.setLayoutParams(regionTextParams);
        regionText.setText(mCurrentPayArea);
        regionText.setTextColor(Color.WHITE);
        regionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 44));
        regionText.setMaxLines(1);
        regionText.setEllipsize(TextUtils.TruncateAt.END);
        regionText.setId(REGION_TEXT_ID);

        // region more
        ImageView regionMoreImage = new ImageView(mActivity);
        RelativeLayout.LayoutParams regionMoreParams = new RelativeLayout.LayoutParams(
                PayUtils.getPXHeight(mActivity, 22),
                PayUtils.getPXWidth(mActivity, 15));
        regionMoreParams.addRule(RelativeLayout.END_OF, REGION_TEXT_ID);
        regionMoreParams.addRule(RelativeLayout.CENTER_VERTICAL);
        regionMoreParams.setMargins(PayUtils.getPXHeight(mActivity, 10), 0, 0 ,0);
        regionMoreImage.setLayoutParams(regionMoreParams);
        regionMoreImage.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(
                mActivity, "region_more"));

        regionInnerView.addView(regionText);
        regionInnerView.addView(regionMoreImage);
        regionLayout.addView(regionInnerView);

        // line
        View line = new View(mActivity);
        RelativeLayout.LayoutParams paramsLine = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                PayUtils.getPXWidth(mActivity, 2));
        paramsLine.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        line.setLayoutParams(paramsLine);
        line.setBackgroundColor(Color.rgb(238, 238, 238));

        topLayout.addView(backTitleLayout);
        topLayout.addView(titleText);
        topLayout.addView(regionLayout);
        topLayout.addView(line);

        // inner containder
        RelativeLayout layout = new RelativeLayout(mActivity);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                PayUtils.getPXWidth(mActivity, 990)));
        layout.setPadding(PayUtils.getPXHeight(mActivity, 48), 0,
                PayUtils.getPXHeight(mActivity, 48), 0);


        // list view
        ListView lv = new ListView(mActivity);
        lv.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        lv.setPadding(0, 0, 0, PayUtils.getPXWidth(mActivity, 65));
        // The adapter gets the region name, not its code. It can hide and re-show this panel
        // through onOpened and onClosed, which call showWindow and removeWindow on the same cached
        // view.
        allPMAdapter = new AllPayMethodsAdapter(canShowPayGroupsList, canShowDefaultPayMethodList, mCurrentPayArea, new PayConstant.onControlWindowListener() {
            @Override
            public void onOpened() {
                showWindow();
            }

            @Override
            public void onClosed() {
                removeWindow();
            }
        });
        lv.setAdapter(allPMAdapter);
        lv.setDivider(new ColorDrawable(Color.rgb(238, 238, 238)));
        lv.setDividerHeight(PayUtils.getPXWidth(mActivity, 2));
        lv.setFooterDividersEnabled(true);
        lv.setVerticalScrollBarEnabled(false);
        // A tapped row lets the adapter change the selection using the current region code. The
        // outer listener is told, and the panel closed, only when the adapter supplies a non-null
        // list and an outer listener exists. Otherwise the panel stays open unless the adapter
        // calls onClosed.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                allPMAdapter.changeSelected(position, mCurrentPayRegionCode, new onChangeDefaultPayMethodsListener() {
                    @Override
                    public void onChanged(ArrayList<PayMethod> canShowDefaultPayMethodList) {
                        if (canShowDefaultPayMethodList != null && mOnChangeDefaultPayMethodsListener != null) {
                            mOnChangeDefaultPayMethodsListener.onChanged(canShowDefaultPayMethodList);
                            removeWindow();
                        }
                    }

                    @Override
                    public void onClosed() {
                        removeWindow();
                    }
                });
            }
        });

        // all views
        backLayout.addView(topLayout);
        backLayout.addView(lv);

        // Cached so showWindow and removeWindow always work on this same view object.
        mWindow = backLayout;

        return mWindow;
    }

    /**
     * Builds region codes and names as two parallel lists in regionOrderList order, so the
     * chooser's position picks the matching code. A code missing from allRegionsMap adds a null
     * name but keeps both lists aligned.
     */
    private void showMultiPayAreaView() {
        final ArrayList<String> allPayAreaName = new ArrayList<>();
        final ArrayList<String> allPayRegionCode = new ArrayList<>();
        for (String payRegion : PayConstant.regionOrderList) {
            String payRegionName = PayConstant.allRegionsMap.get(payRegion);
            allPayRegionCode.add(payRegion);
            allPayAreaName.add(payRegionName);
        }
        ChangeCurrencyNameView mCurrencyNameView=new ChangeCurrencyNameView(mCurrentPayArea,allPayAreaName, new ChangeCurrencyNameView.onSelectedItemListener() {
            @Override
            public void onSelected(String mCurrentMulPayAreaName, int position) {
                changePayAreaAndPayMethods(mCurrentMulPayAreaName, allPayRegionCode.get(position));
            }
        });
        mCurrencyNameView.showWindow();
    }

    /**
     * The parameter shadows the field, hence this. The adapter is re-filtered by the display name,
     * the same kind of value it was given at creation.
     */
    private void changePayAreaAndPayMethods(String mCurrentMulPayAreaName, String mCurrentPayRegionCode) {
        mCurrentPayArea = mCurrentMulPayAreaName;
        this.mCurrentPayRegionCode = mCurrentPayRegionCode;
        regionText.setText(mCurrentMulPayAreaName);
        allPMAdapter.changePayMethodsByRegion(canShowPayGroupsList, mCurrentMulPayAreaName);
    }

    /**
     * Removal is posted to the UI thread, so callers on any thread can close the panel. mWindow is
     * kept, so a later showWindow re-adds the same view. The null check only skips the call before
     * createWindow has run.
     */
    public void removeWindow() {
        if (mWindow != null && mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mActivity.getWindowManager().removeView(mWindow);
                }
            });
        }
    }
}
