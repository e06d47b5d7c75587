/*
 * ListView adapter that draws one row per PayGroup, building a new view tree on every getView
 * call. The selected row gets a highlighted background and an orange bar on its left. A group with
 * several methods shows one wide image named after its groupCode. A single-method group shows that
 * method's icon and name instead. The bonus tag appears only when the group's first method has a
 * positive rebate rate and PayConstant.currencyAmount is positive. changeSelected and changeRegion
 * change the selection or the data and ask the list to redraw.
 */
package com.bravalio.platform.android.pay.horizontal.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;

import java.util.ArrayList;

public class PayMethodsAdapter extends BaseAdapter{

	/**
	 * The constructor and changeRegion both replace this with the caller's list reference, so
	 * later changes to that list show up here on the next redraw.
	 */
	private ArrayList<PayGroup> mPayGroups = new ArrayList<PayGroup>();
	/**
	 * Index of the highlighted row; it is not range-checked, so a value past the end highlights no
	 * row.
	 */
	private int selectPosion = 0;
	private Activity mActivity;

	public PayMethodsAdapter(ArrayList<PayGroup> pgs) {
		// The activity comes from the global Constant, not from a parameter, so it must be set
		// before the adapter is created.
		mActivity = Constant.activity;
		mPayGroups = pgs;
	}

	@Override
	public int getCount() {
		return mPayGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mPayGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public void changeSelected(int position){
		selectPosion = position;
		// Redrawing is what moves the highlight: the old row is rebuilt unselected and the new one
		// selected.
		notifyDataSetChanged();
	}

	public void changeRegion(ArrayList<PayGroup> pgs){
		// Reset to 0 so the first group of the new list is highlighted; a stale index could point
		// past the new list's end.
		selectPosion = 0;
		mPayGroups = pgs;
		notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so scrolling rebuilds every row from scratch.
		PayGroup pg = mPayGroups.get(position);
		ArrayList<PayMethod> methods = pg.getMethods();
		LinearLayout base = new LinearLayout(mActivity);

		int h = 120;
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PayUtils.getPXHeight(mActivity, h));
		base.setLayoutParams(lp);

		base.setOrientation(LinearLayout.HORIZONTAL);
		base.setGravity(Gravity.CENTER_VERTICAL);

		// The selected bar is 15 units wide and content margins drop from 40 to 25, so content
		// starts at 40 units either way (15 + 25 = 40).
		if(position==selectPosion){
			base.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "select_pay_method"));
			View line = new View(mActivity);
			int lw = 15;
			LinearLayout.LayoutParams lnp = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, lw), LinearLayout.LayoutParams.MATCH_PARENT);
			line.setLayoutParams(lnp);
			line.setBackgroundColor(Color.rgb(240, 167, 9));
			base.addView(line);
		}
		else{
			base.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "unselect_pay_method"));
		}

		// A method list of size 1 takes the else branch; an empty list makes get(0) throw in both
		// branches.
		if(methods.size()>1){
			PayMethod pm = methods.get(0);

			//图标、赠送金额
			LinearLayout lnImgs = new LinearLayout(mActivity);
			lnImgs.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lnpp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lnImgs.setLayoutParams(lnpp);
			lnImgs.setGravity(Gravity.LEFT);

			ImageView righImg = new ImageView(mActivity);
			// The group image is 641×72 design units, against 162×72 for a single method's icon.
			int pw = 641;
			int ph = 72;
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, pw), PayUtils.getPXHeight(mActivity, ph));
			if(position==selectPosion){
				lp1.setMargins(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
			}
			else{
				lp1.setMargins(PayUtils.getPXWidth(mActivity, 40), 0, 0, 0);
			}
			righImg.setLayoutParams(lp1);
			// Loads <groupCode>.png from the pay/image folder under the app's external Downloads
			// directory.
			righImg.setBackgroundDrawable(XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/pay/image/", pg.getGroupCode()+".png"));

			//赠送标签
			TextView returnMsg = new TextView(mActivity);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if(position==selectPosion){
				lp2.setMargins(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
			}
			else{
				lp2.setMargins(PayUtils.getPXWidth(mActivity, 40), 0, 0, 0);
			}
			returnMsg.setLayoutParams(lp2);
			returnMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 30));
			returnMsg.setTextColor(Color.WHITE);
			returnMsg.setPadding(PayUtils.getPXWidth(mActivity, 10), 0, PayUtils.getPXWidth(mActivity, 10), 0);
			GradientDrawable gradientDrawable = new GradientDrawable();//创建drawable
			gradientDrawable.setColor(Color.rgb(253, 117, 35));
			gradientDrawable.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5)});
			returnMsg.setBackgroundDrawable(gradientDrawable);

			// en_EN falls through to default, so every language except zh_TW gets "Bonus"; a null
			// Constant.language throws here, since Java's switch on a null String does.
			switch (Constant.language) {
			case "zh_TW":
				returnMsg.setText("额外赠送");
				break;
			case "en_EN":
				returnMsg.setText("Bonus");
			default:
				returnMsg.setText("Bonus");
				break;
			}

			lnImgs.addView(righImg);
			// Uses only the first method's rebate rate to decide on the tag for the whole group.
			if(pm.getRebateRate()>0&&PayConstant.currencyAmount>0){
				lnImgs.addView(returnMsg);
			}

			base.addView(lnImgs);

		}
		else{
			PayMethod pm = methods.get(0);
			//图标
			ImageView righImg = new ImageView(mActivity);
			int pw = 162;
			int ph = 72;
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(PayUtils.getPXWidth(mActivity, pw), PayUtils.getPXHeight(mActivity, ph));
			if(position==selectPosion){
				lp1.setMargins(PayUtils.getPXWidth(mActivity, 25), 0, 0, 0);
			}
			else{
				lp1.setMargins(PayUtils.getPXWidth(mActivity, 40), 0, 0, 0);
			}
			righImg.setLayoutParams(lp1);
			// Single-method rows load <methodIcon>.png from the same folder, not the group image.
			righImg.setBackgroundDrawable(XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()+"/pay/image/", pm.getMethodIcon()+".png"));

			//文字、赠送金额
			LinearLayout lnTexts = new LinearLayout(mActivity);
			lnTexts.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lnpp = new LinearLayout.LayoutParams(PayUtils.getPXHeight(mActivity, 555), LinearLayout.LayoutParams.WRAP_CONTENT);
			lnTexts.setLayoutParams(lnpp);
			lnTexts.setGravity(Gravity.LEFT);//文字左对齐
			
			TextView assignMent = new TextView(mActivity);
			LinearLayout.LayoutParams ap1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ap1.setMargins(PayUtils.getPXWidth(mActivity, 30), 0, 0, 0);
			assignMent.setLayoutParams(ap1);
			assignMent.setBackgroundColor(0);
            assignMent.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXHeight(mActivity, 42));
            // The selected row's name is blue and the others are dark grey.
            if(position==selectPosion){
            	assignMent.setTextColor(Color.rgb(51, 138, 236));
            }
            else{
            	assignMent.setTextColor(Color.rgb(49, 49, 49));
            }
            
            assignMent.setText(pm.getMethodName());
            // The name stays on one line, is capped at 12 ems and ends in an ellipsis when cut.
            assignMent.setSingleLine(true);//单行显示
			assignMent.setMaxEms(12);//最长长度
			assignMent.setEllipsize(TextUtils.TruncateAt.END);//设置显示不完的时候用...显示
			
			//txt内容 赠送
			TextView returnMsg = new TextView(mActivity);
			LinearLayout.LayoutParams ap2= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ap2.setMargins(PayUtils.getPXHeight(mActivity, 30), 0, 0, 0);
			returnMsg.setLayoutParams(ap2);
			returnMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, PayUtils.getPXWidth(mActivity, 30));
			returnMsg.setTextColor(Color.WHITE);
			returnMsg.setPadding(PayUtils.getPXWidth(mActivity, 10), 0, PayUtils.getPXWidth(mActivity, 10), 0);
			GradientDrawable gd = new GradientDrawable();//创建drawable
			gd.setColor(Color.rgb(253, 117, 35));
			gd.setCornerRadii(new float[]{PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5),PayUtils.getPXHeight(mActivity, 5)});
			returnMsg.setBackgroundDrawable(gd);
			switch (Constant.language) {
			case "zh_TW":
				returnMsg.setText("额外赠送");
				break;
			case "en_EN":
				returnMsg.setText("Bonus");
			default:
				returnMsg.setText("Bonus");
				break;
			}

			// The name is always shown; the bonus tag, when allowed, sits under it in the same
			// column.
			if(pm.getRebateRate()>0&&PayConstant.currencyAmount>0){
				lnTexts.addView(assignMent);
				lnTexts.addView(returnMsg);
			}
			else{
				lnTexts.addView(assignMent);
			}

			// The icon is added before the text column, so it sits left of the name and right of
			// the bar when selected.
			base.addView(righImg);
			base.addView(lnTexts);
		}
		
		return base;
	}

}
