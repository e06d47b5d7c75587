/*
 * Bottom-anchored vertical container holding one horizontal row made of the text field, the image
 * button and the send button. initView sets the container's parameters and game-specific
 * background, and creates the row. initChildView must run after it, because it fills that row and
 * then adds the row to the container.
 */
package com.bravalio.platform.android.gmchat.gmchat.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.gmchat.gmchat.utils.ChatSystemUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * 容纳输入框,发送多媒体按钮,发送按钮的布局
 * 
 *
 */
public class InputLayout extends LinearLayout {
	
	public InputEditText  mEditText;
	public SendButton mSendBtn;
	public SendImageButton mImageBtn;
	private LinearLayout mInputAreaLayout;
	private Context mContext;
	private RelativeLayout.LayoutParams mLp;
	
	public InputLayout(Context context) {
		super(context);
		mContext = context;
		initView();
		initChildView();
	}
	
	private void initView(){
    	// The params are RelativeLayout ones, so the container expects a RelativeLayout parent for
    	// ALIGN_PARENT_BOTTOM to take effect.
    	mLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT);
    	mLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	this.setOrientation(LinearLayout.VERTICAL);
    	this.setLayoutParams(mLp);
    	this.setMinimumHeight(XinydUtils.ui2px(140));
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); //创建一个LinearLayout.LayoutParams对象 参数设置为填充父容器
		mInputAreaLayout = new LinearLayout(mContext);
		mInputAreaLayout.setLayoutParams(lp);
		mInputAreaLayout.setGravity(Gravity.BOTTOM);
		// The row keeps LinearLayout's default horizontal orientation. Its children are aligned to
		// the bottom and not by text baseline.
		mInputAreaLayout.setBaselineAligned(false);

		switch(Constant.gameID)
		{
			// For 93 and 97, a negative top margin of ui2px(6) is set on lp, which is already the
			// row's params object, so the row is pulled upward. The container also gets its
			// background here.
			case 93://mafia1
			case 97://mafia2
				//设置输入框背景
				lp.setMargins(0,-ChatSystemUtils.ui2px(6),0,0);//设置位置
				this.setBackground(ChatSystemUtils.getLocalDrawable("mafia_chat_input_bg"));
				break;
			// Replaces mLp with new bottom-aligned params. Their negative top margin of ui2px(48)
			// lets the container extend upward, while a top padding of ui2px(81) pushes the row
			// down inside it.
			case 133://Project_g
			{
				//设置输入框背景
				RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				this.setOrientation(LinearLayout.VERTICAL);
				this.setLayoutParams(bottomLp);

				bottomLp.setMargins(0,-ChatSystemUtils.ui2px(48),0,0);
				this.setPadding(0, ChatSystemUtils.ui2px(81), 0, 0);
				setBackground(ChatSystemUtils.getLocalDrawable("projectg_chat_input_bg"));
			}
				break;
			default:
				this.setBackgroundColor(Color.rgb(0x1F, 0x1F, 0x1F));
				break;
		}
	}
	
	private void initChildView(){
		mEditText = new InputEditText(mContext);
		mImageBtn  = new SendImageButton(mContext);
		mSendBtn = new SendButton(mContext);

		// For ar_SA the child order is reversed, so the send button comes first in the row and the
		// text field last.
		if(Constant.language.equals("ar_SA"))
		{
			mInputAreaLayout.addView(mSendBtn);
			mInputAreaLayout.addView(mImageBtn);
			mInputAreaLayout.addView(mEditText);
		}
		else {
			mInputAreaLayout.addView(mEditText);
			mInputAreaLayout.addView(mImageBtn);
			mInputAreaLayout.addView(mSendBtn);
		}

		this.addView(mInputAreaLayout);
	}
	
	
}
