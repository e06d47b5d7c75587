/*
 * A fragment that shows one help entry: a Menu as a list backed by FragmentMenuAdapter, or a
 * Document as a title over scrolling article text with an access layout below it. For a document,
 * it also reports a view to the server on a background thread before building the layout. The
 * entry comes from the constructor or, on recreation, from the saved Bundle. onSaveInstanceState
 * writes it back under the same "documentObject" key.
 */
package com.bravalio.platform.android.helper;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.helper.adapter.FragmentMenuAdapter;
import com.bravalio.platform.android.helper.widget.FragmentDocumentAccessLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentContentTextView;
import com.bravalio.platform.android.helper.widget.FragmentDocumentMainLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleTextView;
import com.bravalio.platform.android.helper.widget.FragmentMenuListView;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

public class DocumentObjectFragment extends Fragment{
	DocumentObject object = null;
	/**
	 * Fragment recreation goes through this constructor, so object stays null unless onCreateView
	 * finds it in the saved state.
	 */
	public DocumentObjectFragment(){
		
	}
	
	public DocumentObjectFragment(DocumentObject o){
		super();
		this.object = o;
		XinydUtils.logE("object fragment new instance:" + (object == null?"null object":object.getTitle()));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(savedInstanceState!=null){
			object = savedInstanceState.getParcelable("documentObject");
		}
		if(object == null){
			// With no entry, or with one that is neither a Menu nor a Document, the Fragment's own
			// default view is returned.
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		XinydUtils.logE("Document fragment on create view,object title:" + object.getTitle());
		if (object instanceof Menu) {
			XinydUtils.logE("perpareMenu");
			return perpareMenuView((Menu)object);
		} else if(object instanceof Document){
			//选中item之后的logAccessNum放在这里
			XinydUtils.logE("perpareDocument");
			// The count is sent each time this view is created for a document, so recreating the
			// fragment sends it again.
			logAccessNum(((Document)object).getArticleId());
			return perpareDocumentView((Document) object);
		}else{
			return super.onCreateView(inflater, container, savedInstanceState);
		}
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("documentObject", (Parcelable) object);
	}

	/**
	 * Posts article_id with the add_help_system_accessnum action on a new thread. The reply is
	 * only logged, and any failure is printed.
	 */
	private void logAccessNum(final int articleId){
		//add_help_system_accessnum
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("article_id", String.valueOf(articleId));
					String postString = XinydNetwork.makeRequest(Constant.platformURL, map, "add_help_system_accessnum");
					XinydUtils.logE("article_id: " + articleId + ",add_help_system_accessnum: " + postString);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	private View perpareMenuView(Menu o){
		ListView lv = new FragmentMenuListView(getActivity(), false);
		FragmentMenuAdapter adapter = new FragmentMenuAdapter(getActivity(), (Menu) o);
		lv.setAdapter(adapter);
		ViewGroup parent = (ViewGroup)lv.getParent();
		if(parent!=null){
			parent.removeView(lv);
		}
		return lv;
	}
	/**
	 * Builds the main layout holding the title layout and its title text, then a scroll view
	 * holding a vertical layout with the content text. The access layout is placed according to
	 * the game id.
	 */
	private View perpareDocumentView(Document o){
		//全体布局
		LinearLayout linearMainLayout = new FragmentDocumentMainLayout(getActivity());
		//标题布局
		LinearLayout linearTitleLayout = new FragmentDocumentTitleLayout(getActivity());
		//标题文字
		TextView titleText = new FragmentDocumentTitleTextView(getActivity());
		titleText.setText(o.getTitle());
		linearTitleLayout.addView(titleText);
		//内容文字滑动布局
		ScrollView scrollView = new ScrollView(getActivity());
		// Games 93, 97 and 128 get a scroll area with a fixed height of 1420 passed through
		// getPXWidth; other games fill the parent.
		if(Constant.gameID == 93||Constant.gameID == 97||Constant.gameID == 128){
			scrollView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(getActivity(), 1420)));
		}else{
			scrollView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		}
		//内容文字显示布局
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		//内容文字
		FragmentDocumentContentTextView content2 = new FragmentDocumentContentTextView(getActivity());
		linearLayout.addView(content2);
		//存放content的布局结束
		if (o != null) {
			// showContent shows the loading string first and fills content2 later, possibly from
			// another thread through runOnUiThread.
			o.showContent(getActivity(), content2);
		}
		//“回答有帮助吗”布局
		FragmentDocumentAccessLayout accessLayout = new FragmentDocumentAccessLayout(getActivity(), String.valueOf(o.getArticleId()));
		
		//第一个父布局
		linearMainLayout.addView(linearTitleLayout);
		//第二个内容父布局
		linearMainLayout.addView(scrollView);
		//ScrollView中只能移动一项
		//第三个精确内容文字并定滚动布局
		scrollView.addView(linearLayout);
		
		// 文章后面的布局位置因游戏而不同
		if(Constant.gameID == 93||Constant.gameID == 97){
			// For games 93 and 97 the access layout sits below the scroll view and stays in place.
			// Otherwise it is inside the scrolled content and appears after the article.
			linearMainLayout.addView(accessLayout);
		}else{
			linearLayout.addView(accessLayout);
		}
		
		// The returned tree holds the title layout first and the scroll view second; for games 93
		// and 97 the access layout comes third.
		return linearMainLayout;
	}

}
