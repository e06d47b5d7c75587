/*
 * Builds, in code, a centered card asking the user to accept updated terms: a vertical column with
 * a title bar holding a logo and a divider, then a bold title, a message, two accent-colored link
 * lines and a filled accept button. Every size goes through getRealPx, so the card scales from
 * Constant.activity rather than from the passed context. The chained setters fill in texts after
 * construction, and show wraps the card in an AlertDialog whose accept click dismisses it before
 * passing the click on.
 */
package com.bravalio.platform.android.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class ConfirmDialogView extends FrameLayout {
    LinearLayout titleLayout;
    LinearLayout contentLayout;
    LinearLayout rootLayout;
    TextView updateTv;
    TextView contentTv;
    TextView serviceTv;
    TextView privacyTv;
    /**
     * Public so code outside the package can attach the click that closes the card; the other
     * views are package-private and reachable only within this package.
     */
    public TextView acceptBtn;
    ImageView logoIv;
    ImageView line;

    /**
     * Takes XinydUtils.getPXHeight for Constant.activity, multiplies by 1.44 and truncates toward
     * zero: a returned 100.9 gives 145 (145.296 cut down). Constant.activity must be set before
     * any card is built.
     */
    private int getRealPx(int width) {
        double r = XinydUtils.getPXHeight(Constant.activity, width);
        return (int) (r * 1.44);
    }

    public ConfirmDialogView(Context context) {
        super(context);
        // The root column is this frame's only direct child and is centered in it; the children
        // below stack top to bottom in the order they are added.
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getRealPx(702), FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(lp);
        addView(rootLayout);

        // This rounded background with its 2-pixel border is what stays visible once show makes
        // the dialog window background transparent.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xfff5f6f9);
        drawable.setCornerRadius(getRealPx(15));
        drawable.setStroke(2, 0xffe6e6e6);
        rootLayout.setBackground(drawable);

        // Fixed-height bar holding only the logo and the divider; the title text is added to the
        // root below it.
        titleLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getRealPx(105));
        titleLayout.setBackgroundColor(0xffe6e6e6);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setLayoutParams(lp2);
        titleLayout.setPadding(0, 5, 0, 5);
        rootLayout.addView(titleLayout);
        logoIv = new ImageView(context);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp3.setMargins(0,0,getRealPx(12),0);
        lp3.gravity = Gravity.CENTER;
        logoIv.setLayoutParams(lp3);
        logoIv.setImageDrawable(XinydPictureUtils.getDrawableFromResource(context, "corporate_logo"));
        titleLayout.addView(logoIv);
        line = new ImageView(context);
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        lp5.gravity = Gravity.CENTER;
        line.setLayoutParams(lp5);
        line.setBackgroundColor(0xffbebebe);
        titleLayout.addView(line);
        updateTv = new TextView(context);
        updateTv.setGravity(Gravity.CENTER);
        updateTv.setTextColor(0xff383838);
        // Sizes are raw pixels from getRealPx, so text follows the card's scale rather than the
        // user's font-size setting.
        updateTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealPx(30));
        updateTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(getRealPx(450), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp4.gravity = Gravity.CENTER;
        lp4.setMargins(0, getRealPx(36), 0, 0);
        updateTv.setLayoutParams(lp4);
        updateTv.setPadding(0, 0, 0, 0);
        rootLayout.addView(updateTv);

        // Starts empty, like the title above; setMessage fills it, and the capped width makes long
        // messages wrap while staying centered.
        contentTv = new TextView(context);
        contentTv.setTextColor(0xff595757);
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealPx(26));
        contentTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp5_1 = new LinearLayout.LayoutParams(getRealPx(596), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp5_1.setMargins(0, getRealPx(19), 0, 0);
        lp5_1.gravity = Gravity.CENTER;
        contentTv.setLayoutParams(lp5_1);
        contentTv.setGravity(Gravity.CENTER);
        contentTv.setPadding(0, 0, 0, 0);
        rootLayout.addView(contentTv);
        serviceTv = new TextView(context);
        serviceTv.setTextColor(0xfff2522e);
        // Default label from XinydUtils.getMessage; setText replaces it along with the privacy and
        // button labels.
        serviceTv.setText(XinydUtils.getMessage("terms_of_service"));
        serviceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealPx(26));
        serviceTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp6.setMargins(0, getRealPx(51), 0, 0);
        lp6.gravity = Gravity.CENTER;
        serviceTv.setLayoutParams(lp6);
        serviceTv.setGravity(Gravity.CENTER);
        rootLayout.addView(serviceTv);
        privacyTv = new TextView(context);
        privacyTv.setText(XinydUtils.getMessage("privacy_policy"));
        privacyTv.setTextColor(0xfff2522e);
        privacyTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealPx(26));
        privacyTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp7.setMargins(0, getRealPx(36), 0, 0);
        lp7.gravity = Gravity.CENTER;
        privacyTv.setLayoutParams(lp7);
        privacyTv.setGravity(Gravity.CENTER);
        rootLayout.addView(privacyTv);
        acceptBtn = new TextView(context);
        acceptBtn.setText(XinydUtils.getMessage("accept"));
        acceptBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        acceptBtn.setTextColor(0xffffffff);
        acceptBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRealPx(36));
        acceptBtn.setGravity(Gravity.CENTER);
        // The corner radius uses dip2px instead of getRealPx, so it follows screen density, not
        // the card scale.
        GradientDrawable drawableRechargeBtn = new GradientDrawable();
        drawableRechargeBtn.setColor(0xfff2522e);
        drawableRechargeBtn.setCornerRadius(XinydUtils.dip2px(context, 10));
        acceptBtn.setBackground(drawableRechargeBtn);
        LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(getRealPx(603), getRealPx(102));
        lp8.setMargins(0, getRealPx(62), 0, getRealPx(29));
        lp8.gravity = Gravity.CENTER;
        acceptBtn.setLayoutParams(lp8);
        rootLayout.addView(acceptBtn);
    }

    public ConfirmDialogView setTitle(String title) {
        updateTv.setText(title);
        return this;
    }

    public ConfirmDialogView setMessage(String msg) {
        contentTv.setText(msg);
        return this;
    }

    /**
     * Arguments map by role rather than screen order: agreeMent goes to the terms line, ok to the
     * button, privacy to the privacy line.
     */
    public ConfirmDialogView setText(String agreeMent, String ok, String privacy) {
        this.acceptBtn.setText(ok);
        this.privacyTv.setText(privacy);
        this.serviceTv.setText(agreeMent);
        return this;
    }

    /**
     * oc receives the accept button as its view; a null oc makes the accept click fail right after
     * the dialog is dismissed.
     */
    public static void show(Context context, String title, String msg, OnClickListener oc) {
        final ConfirmDialogView view = new ConfirmDialogView(context).setTitle(title).setMessage(msg);
        final AlertDialog ad = new AlertDialog.Builder(context).setView(view).create();
        // Flags go on the card so the system bars stay hidden while the dialog is up.
        view.setSystemUiVisibility(SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        view.acceptBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already gone even if the callback throws or
                // opens another one.
                ad.dismiss();
                oc.onClick(v);
            }
        });
        // A transparent window background removes the default dialog frame, leaving only the
        // card's own rounded background.
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ad.show();
    }
}
