/*
 * Builds a full-screen help center entirely in code: a title bar with back and contact buttons, a
 * search bar with a results list, a container that shows the root menu or an article, and a
 * three-slot tab strip over a ViewPager for sibling menus. onCreate starts a background request
 * for the help directory, and decodeListJson turns the reply into GameHelpCenter.rootDocument.
 * loadDocumentObject then switches the screen between root, menu and article modes. Navigation
 * state lives in the static GameHelpCenter: the current document, current tab and tab titles. Page
 * swipes and tab clicks both go through setTabHostTabs, and for "ar_SA" the sibling order is
 * mirrored.
 */
package com.bravalio.platform.android.helpcenter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.helpcenter.adapter.HelpCenterSearchResultAdapter;
import com.bravalio.platform.android.helpcenter.model.HelpDocument;
import com.bravalio.platform.android.helper.widget.FragmentMenuListView;
import com.bravalio.platform.android.helper.widget.GameHelperBackButton;
import com.bravalio.platform.android.helper.widget.GameHelperBodyLayout;
import com.bravalio.platform.android.helper.widget.GameHelperConnectButton;
import com.bravalio.platform.android.helper.widget.GameHelperLine;
import com.bravalio.platform.android.helper.widget.GameHelperMainLayout;
import com.bravalio.platform.android.helper.widget.GameHelperMenuLayout;
import com.bravalio.platform.android.helper.widget.GameHelperSearchButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchCancelButton;
import com.bravalio.platform.android.helper.widget.GameHelperSearchEditText;
import com.bravalio.platform.android.helper.widget.GameHelperSearchLayout;
import com.bravalio.platform.android.helper.widget.GameHelperSearchLeftImageView;
import com.bravalio.platform.android.helper.widget.GameHelperTabHost;
import com.bravalio.platform.android.helper.widget.GameHelperTabHostIndicator;
import com.bravalio.platform.android.helper.widget.GameHelperTabTextView;
import com.bravalio.platform.android.helper.widget.GameHelperTitleLayout;
import com.bravalio.platform.android.helper.widget.GameHelperTitleTextView;
import com.bravalio.platform.android.helper.widget.GameHelperViewPager;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHelpCenterActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener{
    /**
     * Fixed view ids. FRAGMENT_PARENT_LAYOUT_ID is both mainMenuLayout's id and the container that
     * tabHost.setup and every fragment replace target, so it must stay unique within this layout.
     */
    public final static int FRAGMENT_PARENT_LAYOUT_ID = 32784;
    public final static int VIEWPAGER_ID = 32785;
    public final static int TITLELAYOUT_ID = 32786;
	private TextView titleText = null;
	private FragmentTabHost tabHost = null;
	private ViewPager viewPager = null;
	private LinearLayout mainMenuLayout = null;
	/**
	 * Article id to document lookup used by searchContentByKeyword; ids missing from it are left
	 * out of results. It is static and is replaced with an empty map when the screen closes
	 * through back at root or the contact button.
	 */
	public static HashMap<Integer,HelpDocument> searchMap = new HashMap<Integer, HelpDocument>();

	private final static String FRAGMENT_TAG = "gamehelpertag";
	private LinearLayout searchLayout = null;
	private ListView searchResultListView = null;
	/**
	 * The search adapter is built over this list in onCreate. Updates clear and refill it in
	 * place, then notify the adapter.
	 */
	private ArrayList<HelpDocument> searchResultList = new ArrayList<HelpDocument>();
	private HelpCenterSearchResultAdapter searchResultAdapter = null;
	private GameHelperSearchEditText searchEdit = null;
	private GameHelperSearchCancelButton cancelBtn = null;
	private GameHelperSearchButton searchButton = null;
	
	
	/**
	 * The three tab label views, in strip order; setTabHostTabs writes into slots 0 to 2 and hides
	 * the slots it does not need.
	 */
	private ArrayList<GameHelperTabTextView> cachedIndicatorViews = null;
	private ArrayList<TabHost.TabSpec> tabHostTabSpecs = null;
	//可滑动帮助页面片段集合
	private ArrayList<HelpCenterFragment> fragments = null;
	
	//可滑动帮助页面适配器
	private MyFragmentPageAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	// Immersive sticky mode only exists from API 19, so other games or older devices get plain
    	// fullscreen with layout behind the status bar.
    	if (Constant.gameID == 134 && Build.VERSION.SDK_INT >= 19) {
    		getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							// Hide nav bar
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							// Hide status bar
							| View.SYSTEM_UI_FLAG_FULLSCREEN);
    	} else {
    		getWindow().getDecorView().setSystemUiVisibility(
    				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
    	}

		RelativeLayout mainLayout = new GameHelperMainLayout(this);
		
		LinearLayout titleLayout = new GameHelperTitleLayout(this);
		titleLayout.setId(TITLELAYOUT_ID);
		
		Button backBtn = new GameHelperBackButton(this);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so the button steps up one document level and only
				// closes the screen at the root.
				GameHelpCenterActivity.this.onBackPressed();
			}
		});
		
		titleText = new GameHelperTitleTextView(this);
		titleLayout.addView(titleText);
		
		TextView connectBtn = new GameHelperConnectButton(this);
		connectBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The contact button clears the shared target and search state, returns result
				// code 1014 with extra "id" = "1", and passes that same "1" to the listener's
				// onJumpTo before finishing.
				Constant.helperTargetTiele = "";
				Constant.helperTargetId = -1;
				Constant.targetDocumentObject = null;
				searchMap = new HashMap<Integer, HelpDocument>();
				searchResultList = new ArrayList<HelpDocument>();
				
				Intent connectIntent = new Intent();
				connectIntent.putExtra("id", "1");
				GameHelpCenterActivity.this.setResult(1014, connectIntent);
				if (Constant.onCloseHelperActivityListener != null) Constant.onCloseHelperActivityListener.onJumpTo(connectIntent.getStringExtra("id"));
				
				GameHelpCenterActivity.this.finish();
			}
		});
		
		LinearLayout bodyLayout = new GameHelperBodyLayout(this);
		
		searchLayout = new GameHelperSearchLayout(this);
		GameHelperSearchLeftImageView searchLeftImageView = new GameHelperSearchLeftImageView(this);
		searchLayout.addView(searchLeftImageView);
		// Live search runs only when Constant.gameID is 128 or 132; other games search only
		// through the search button. cancelBtn is created after this listener, so it is
		// null-checked. Emptying the text empties and hides the results for every game.
		searchEdit = new GameHelperSearchEditText(this, new GameHelperSearchEditText.onGameHelperSearchListener() {
			@Override
			public void onTextChanged(CharSequence text) {
				String s = text.toString();
				if (!TextUtils.isEmpty(s)) {
					if ((Constant.gameID == 128 || Constant.gameID == 132) && cancelBtn != null) {
						if (!cancelBtn.isShown()) {
							cancelBtn.setVisibility(View.VISIBLE);
							searchResultListView.setVisibility(View.VISIBLE);
						}
						
						searchContentByKeyword(s);
					}
				} else {
					if (cancelBtn != null && (Constant.gameID == 128 || Constant.gameID == 132) && cancelBtn.isShown()) {
						cancelBtn.setVisibility(View.GONE);
					}
					
					searchResultList.clear();
					searchResultList.addAll(new ArrayList<HelpDocument>());
					searchResultAdapter.notifyDataSetChanged();
					
					searchResultListView.setVisibility(View.GONE);
				}
			}
		});
		searchLayout.addView(searchEdit);
		
		cancelBtn = new GameHelperSearchCancelButton(this);
		cancelBtn.setVisibility(View.GONE);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});
		searchLayout.addView(cancelBtn);
		
		searchButton = new GameHelperSearchButton(this);
		// Returning false leaves the touch unconsumed, so the click listener below still fires.
		searchButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				XinydUtils.logD("onTouch: ");
				return false;
			}
		});
		// Unlike live search, this path has no game id check. An empty box clears and hides the
		// results instead of sending a request.
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XinydUtils.logD("onClick: ");
				String s = searchEdit.getText().toString();
				if (!TextUtils.isEmpty(s)) {
					searchResultListView.setVisibility(View.VISIBLE);
					searchContentByKeyword(s);
				} else {
					searchResultList.clear();
					searchResultList.addAll(new ArrayList<HelpDocument>());
					searchResultAdapter.notifyDataSetChanged();
					
					searchResultListView.setVisibility(View.GONE);
				}
			}
		});
		searchLayout.addView(searchButton);
				
		GameHelperLine line = new GameHelperLine(this);
		
		searchResultListView = new FragmentMenuListView(this, true);
		searchResultAdapter = new HelpCenterSearchResultAdapter(this, searchResultList);
		searchResultListView.setAdapter(searchResultAdapter);
		searchResultAdapter.notifyDataSetChanged();
		
		mainMenuLayout = new GameHelperMenuLayout(this);
		mainMenuLayout.setId(FRAGMENT_PARENT_LAYOUT_ID);
		
		viewPager = new GameHelperViewPager(this);
		// The adapter reads the fragments field each time it is called, so it can be created
		// before that list exists. The pager stays empty until initViewPager fills it.
		adapter = new MyFragmentPageAdapter(getSupportFragmentManager());
		//初始化可滑动针对数据
		fragments = new ArrayList<HelpCenterFragment>();
		adapter.notifyDataSetChanged();
		viewPager.setAdapter(adapter);
		viewPager.setId(VIEWPAGER_ID);
		
		tabHost = new GameHelperTabHost(this);
		// The tab host shares FRAGMENT_PARENT_LAYOUT_ID with loadDocumentObject's fragment swaps.
		// Tab pages come from the ViewPager, and tabs only act as a selector.
		tabHost.setup(this, getSupportFragmentManager(), FRAGMENT_PARENT_LAYOUT_ID);
		
		// The strip always has three slots, which show a window of at most three sibling titles
		// around the current page.
		cachedIndicatorViews = new ArrayList<GameHelperTabTextView>();
		GameHelperTabTextView tabTextView1 = new GameHelperTabTextView(this);
		GameHelperTabTextView tabTextView2 = new GameHelperTabTextView(this);
		GameHelperTabTextView tabTextView3 = new GameHelperTabTextView(this);
		cachedIndicatorViews.add(tabTextView1);
		cachedIndicatorViews.add(tabTextView2);
		cachedIndicatorViews.add(tabTextView3);
		RelativeLayout indicator1 = new GameHelperTabHostIndicator(this);
		indicator1.addView(tabTextView1);
		RelativeLayout indicator2 = new GameHelperTabHostIndicator(this);
		indicator2.addView(tabTextView2);
		RelativeLayout indicator3 = new GameHelperTabHostIndicator(this);
		indicator3.addView(tabTextView3);

		tabHostTabSpecs = new ArrayList<TabHost.TabSpec>();
		tabHostTabSpecs.add(tabHost.newTabSpec("tag1").setIndicator(indicator1));
		tabHostTabSpecs.add(tabHost.newTabSpec("tag2").setIndicator(indicator2));
		tabHostTabSpecs.add(tabHost.newTabSpec("tag3").setIndicator(indicator3));
		
		// Each tab registers HelpCenterFragment with no arguments. What a tab means is decided in
		// onTabChanged from its index, not from its tag.
		tabHost.addTab(tabHostTabSpecs.get(0), HelpCenterFragment.class, null);
		tabHost.addTab(tabHostTabSpecs.get(1), HelpCenterFragment.class, null);
		tabHost.addTab(tabHostTabSpecs.get(2), HelpCenterFragment.class, null);
		tabHost.setOnTabChangedListener(this);
		
	    viewPager.addOnPageChangeListener(this);
		
		bodyLayout.addView(searchLayout);
		bodyLayout.addView(line);
		bodyLayout.addView(searchResultListView);
		bodyLayout.addView(mainMenuLayout);
		bodyLayout.addView(tabHost);
		bodyLayout.addView(viewPager);
		
		mainLayout.addView(titleLayout);
		mainLayout.addView(bodyLayout);
		mainLayout.addView(backBtn);
		mainLayout.addView(connectBtn);
		
		setContentView(mainLayout);	
		
		// On API 11 and later the default AsyncTask executor is serial, so a fresh cached pool
		// keeps this request from waiting behind other tasks.
		GetDocumentInfoTask task = new GetDocumentInfoTask();
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(Executors.newCachedThreadPool());
		} else {
			task.execute();
		}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		
		if (getWindow().superDispatchTouchEvent(ev))
			return true;
		return onTouchEvent(ev);
	}
	
	@Override
	public void onBackPressed() {
		if(!GameHelpCenter.isRoot()) {
			XinydUtils.logD("HelpCenter OnBack "+GameHelpCenter.getCurDocument().getTitle());
			loadDocumentObject(GameHelpCenter.getCurDocument().getParent());
		} else {
			setResult(RESULT_OK);
			if (Constant.onCloseHelperActivityListener != null) Constant.onCloseHelperActivityListener.onFinished();
			
			Constant.helperTargetTiele = "";
			Constant.helperTargetId = -1;
			Constant.targetDocumentObject = null;
			searchMap = new HashMap<Integer, HelpDocument>();
			searchResultList = new ArrayList<HelpDocument>();
			
			this.finish();			
		}
	}
	
	/**
	 * Compares the touch point with the view's window-space bounds using strict inequalities, so a
	 * touch exactly on an edge counts as outside. Example: an EditText at (100,200), sized 300x80,
	 * keeps the keyboard for a touch at (150,240) and hides it for one at (150,300). Focus on
	 * anything other than an EditText never hides it.
	 */
	public  boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// A swipe passes the page index, which is already in display order, straight to
		// setTabHostTabs.
		setTabHostTabs(position);
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onTabChanged(String tabId) {
        XinydUtils.logD("onTabChanged: " + tabHost.getCurrentTab());
		int position = tabHost.getCurrentTab();
		if (position == GameHelpCenter.getCurTab()) {
			// 进去滑动的
			return;
		}
		// For example, with only two siblings the third slot is hidden but still exists, so its
		// index is rejected.
		if (position >= GameHelpCenter.getTabList().size()) {
			// 防止崩溃
			return;
		}
		
		// posNum is the current sibling index in display order. The slot layout depends on where
		// it sits: first gives [cur,next,next2], last gives [cur-2,cur-1,cur] (or [cur-1,cur] with
		// two titles), middle gives [prev,cur,next]. Example: five siblings, posNum 4, slot 0
		// tapped gives targetPosition 2.
		int posNum = GameHelpCenter.getCurDocument().getSiblingsNo();
		if (Constant.language.equals("ar_SA")) {
			posNum = GameHelpCenter.getTabList().size() - 1 - posNum;
		}
		int targetPosition = posNum;
		if (posNum == 0) {
			if (position == 1) {
				targetPosition += 1;
			} else if (position == 2) {
				targetPosition += 2;
			}
		} else if (posNum == GameHelpCenter.getTabList().size() - 1) {
			if (position == 0) {
				if (posNum >= 2) {
					targetPosition -= 2;
				} else {
					targetPosition -= 1;
				}
			} else if (position == 1) {
				targetPosition -= 1;
			}
		} else if (posNum > 0 && posNum < GameHelpCenter.getTabList().size() - 1) {
			if (position == 0) {
				targetPosition -= 1;
			} else if (position == 2) {
				targetPosition += 1;
			}
		}
		
		XinydUtils.logD("onTabChanged: cur" + GameHelpCenter.getCurDocument().getTitle() + targetPosition);
		// The document index is stored in source order, so for "ar_SA" the display index is
		// mirrored back; with five siblings, display 1 becomes 3.
		GameHelpCenter.setCurDocument(Constant.language.equals("ar_SA") ? GameHelpCenter.getTabList().size() - 1 - targetPosition : targetPosition);
		setTabHostTabs(targetPosition);
		viewPager.setCurrentItem(targetPosition);
	}
	
	@Override
	protected void onResume() {
		// Before the directory request finishes, both may be null and nothing is loaded.
		// onPostExecute performs the first load in that case.
		if (GameHelpCenter.getCurDocument() != null) {
			loadDocumentObject(GameHelpCenter.getCurDocument());
		} else if (GameHelpCenter.rootDocument != null) {
			loadDocumentObject(GameHelpCenter.rootDocument);
		}
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Shared navigation state is reset here, so a later opening starts from a fresh directory.
		viewPager.removeOnPageChangeListener(this);
		GameHelpCenter.clear();
		super.onDestroy();
	}

	/**
	 * Sets the title, then records the document as current, then chooses a mode. Root shows the
	 * menu container and search. A menu document shows the tab strip and a pager over its parent's
	 * menu list. An article shows in the menu container without search.
	 */
	public void loadDocumentObject(HelpDocument document) {
		XinydUtils.logD("load object:" + document.getTitle());
		String titleString = document.getTitle();
		// A title containing either marker loses its first three characters, which matches a
		// marker at the start: "[?]Login" becomes "Login".
		if (titleString.contains("[?]")) {
			titleString = titleString.substring(3);
		} else if (titleString.contains("[!]")) {
			titleString = titleString.substring(3);
		}
		titleText.setText(titleString);
		GameHelpCenter.setCurDocument(document);
		if (document == GameHelpCenter.rootDocument) {
			mainMenuLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.GONE);
			tabHost.setVisibility(View.GONE);
			searchResultListView.setVisibility(View.GONE);
			
			try {
				XinydUtils.logD("main menu transaction1");
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				Fragment curFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
				ft.replace(FRAGMENT_PARENT_LAYOUT_ID, new HelpCenterFragment(GameHelpCenter.rootDocument), FRAGMENT_TAG).commitAllowingStateLoss();
				if (curFragment != null) {
					ft.remove(curFragment);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if (document.isMenu()) {
			XinydUtils.logD("menu transaction2");
			tabHost.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			mainMenuLayout.setVisibility(View.GONE);
			// Leaving the root empties the search box, so no old query is left when the user comes
			// back.
			searchEdit.setText("");
			searchLayout.setVisibility(View.GONE);
			searchResultListView.setVisibility(View.GONE);
			try {
				int size = document.getParent().getMenu().getMenuList().size();
				XinydUtils.logD("sibling size:" + size);
				int siblingsNo = 0;
				// Mirrors the sibling index for right-to-left order: with five siblings, source
				// index 1 becomes display index 3.
				if(Constant.language.equals("ar_SA")){
					siblingsNo = size -  document.getSiblingsNo()-1;
				}else{
					siblingsNo= document.getSiblingsNo();
				}
				// The strip is set before the pager is rebuilt, so titles and the current tab
				// already match the page that initViewPager selects.
				setTabHostTabs(siblingsNo);
				initViewPager(document,siblingsNo);
				try {
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					Fragment curFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
					ft.replace(FRAGMENT_PARENT_LAYOUT_ID, new HelpCenterFragment(document), FRAGMENT_TAG);
					if (curFragment != null) {
						ft.remove(curFragment);
					}
					ft.commitAllowingStateLoss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			tabHost.refreshDrawableState();
		} else if (document.isArticle()) {
			XinydUtils.logD("document transaction1");
			mainMenuLayout.setVisibility(View.VISIBLE);
			tabHost.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			searchEdit.setText("");
			searchLayout.setVisibility(View.GONE);
			searchResultListView.setVisibility(View.GONE);
			
			// For game id 134, articles show their parent's title rather than their own.
			if (Constant.gameID == 134 && document.getTitle() != null) {
				titleText.setText(document.getParent().getTitle());
			}
			
			try {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				Fragment curFragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
				ft.replace(FRAGMENT_PARENT_LAYOUT_ID, new HelpCenterFragment(document), FRAGMENT_TAG).commitAllowingStateLoss();
				if (curFragment != null) {
					ft.remove(curFragment);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * 初始化AdapterFragment数据
	 * @param document 当前帮助文档
	 * @param index 当前页索引
	 */
	private void initViewPager(HelpDocument document,int index){
	  	// Pages are added in display order, reversed for "ar_SA", so a page index matches the
	  	// display index used by setTabHostTabs. Setting the adapter again together with
	  	// POSITION_NONE makes the pager drop pages from the previous menu.
	  	ArrayList<HelpDocument> list =document.getParent().getMenu().getMenuList();
		fragments.clear();
		if(Constant.language.equals("ar_SA")){
			for (int a = list.size()-1 ; a >= 0; a--) {
				fragments.add(new HelpCenterFragment(list.get(a)));
				adapter.notifyDataSetChanged();
			}
		}else{
			for (int a = 0 ; a < list.size(); a++) {
				fragments.add(new HelpCenterFragment(list.get(a)));
				adapter.notifyDataSetChanged();
			}
		}
		 viewPager.setAdapter(adapter);
		 viewPager.setCurrentItem(index);
	}
	
	/**
	 * position is a display-order sibling index. Example with titles A to E: 0 gives [A,B,C] with
	 * slot 0 selected, 2 gives [B,C,D] with slot 1, and 4 gives [C,D,E] with slot 2. With two
	 * titles, position 1 gives [A,B] with slot 1. The selected title also becomes the screen
	 * title.
	 */
	private void setTabHostTabs(int position) {
		// The list is copied so that reversing it for "ar_SA" leaves the shared tab list
		// unchanged.
		ArrayList<String> tabList = (ArrayList<String>) GameHelpCenter.getTabList().clone();
		if(Constant.language.equals("ar_SA")){
			Collections.reverse(tabList);
		}
		int size = tabList.size();
		XinydUtils.logD("setTabHostTabs,selected position:" + position);
		ArrayList<String> curShowedTabList = new ArrayList<String>();
		curShowedTabList.add(tabList.get(position));
		if (position > 0) {
			curShowedTabList.add(0, tabList.get(position - 1));
		}
		if (position < size - 1) {
			curShowedTabList.add(curShowedTabList.size(), tabList.get(position + 1));
		}
		int curSize = curShowedTabList.size();
		// The starting value 2 survives only for the last position when there are at least three
		// titles.
		int selectedIndex = 2;
		if (curSize < 3) {
			if (position == 0) {
				if (size >= 3) {
					curShowedTabList.add(curShowedTabList.size(), tabList.get(2));
				}
				selectedIndex = 0;
			} else {
				if (size >= 3) {
					curShowedTabList.add(0, tabList.get(position - 2));
				} else {
					selectedIndex = 1;
				}
			}
		} else {
			selectedIndex = 1;
		}
		
		for (int i = 0; i < 3; i++) {
			GameHelperTabTextView tabView = cachedIndicatorViews.get(i);
			if (i < curShowedTabList.size()) {
				tabView.setVisibility(View.VISIBLE);
				String showText = curShowedTabList.get(i);
				if (showText.contains("[?]")) {
					showText = showText.substring(3);
				} else if (showText.contains("[!]")) {
					showText = showText.substring(3);
				}
				tabView.managerTextView(i == selectedIndex ? true : false, showText);
				if (i == selectedIndex) {
					titleText.setText(showText);
				}
			} else {
				tabView.setVisibility(View.GONE);
			}
		}
		
		// The slot is recorded before setCurrentTab so onTabChanged treats the callback it
		// triggers as already handled.
		GameHelpCenter.setCurTab(selectedIndex);
		GameHelpCenter.setCurDocument(Constant.language.equals("ar_SA") ? size - 1 - position : position);
		tabHost.setCurrentTab(selectedIndex);
	}
	/**
	 * 解析帮助目录JSON，生成根文档
	 * @param json
	 * @throws NullPointerException
	 * @throws JSONException
	 */
	private void decodeListJson(JSONObject json) throws NullPointerException, JSONException{
		if (json == null) {
			return;
		}
		// The directory is a JSON string nested inside the reply and is parsed a second time. If
		// the key is missing, "" is parsed and throws JSONException, which doInBackground catches
		// and reports as failure.
		String listJsonStr = json.optString("help_system_list", "");
		JSONObject listJson = new JSONObject(listJsonStr);
		// The root document is built with no parent.
		GameHelpCenter.rootDocument = new HelpDocument(listJson, null, 0);
	}
	
	private class GetDocumentInfoTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			HashMap<String, String> requestMap = new HashMap<String, String>();
			try {
				String httpResult = XinydNetwork.makeRequest(Constant.platformURL,
						requestMap, "get_help_system_dir");
				XinydUtils.logE("get_help_system_dir: " + httpResult);
				JSONObject result = new JSONObject(httpResult);
				
				int errorCode = result.optInt("error_code", -1);
				if (errorCode != 0) {				
					return false;
				} else {
					decodeListJson(result);
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		

		@Override
		protected void onPostExecute(Boolean result) {
			if (result && GameHelpCenter.rootDocument != null) {
				// A preset target document opens directly; otherwise the root opens. On failure
				// the caller gets RESULT_CANCELED and the listener's onError, and the screen
				// closes.
				loadDocumentObject(GameHelpCenter.targetDocument == null ? GameHelpCenter.rootDocument : GameHelpCenter.targetDocument);
			} else {
				GameHelpCenterActivity.this.setResult(RESULT_CANCELED);
				if (Constant.onCloseHelperActivityListener != null) Constant.onCloseHelperActivityListener.onError();
				GameHelpCenterActivity.this.finish();
				
			}

			super.onPostExecute(result);
		}
	}

	public MyFragmentPageAdapter getAdapter() {
		return adapter;
	}

	public TextView getTitleText() {
		return titleText;
	}
	
	/**
	 * Each call starts its own thread, so live search starts one request per text change. A reply
	 * is used only when error_code is 0 and the echoed keyword equals this call's keyword.
	 * Returned ids map through searchMap in reply order: for ids [12, 40] with only 12 known, one
	 * result is shown.
	 */
	public void searchContentByKeyword(final String keyword) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HashMap<String, String> requestMap = new HashMap<String, String>();
					requestMap.put("keyword", keyword);
					String httpResult = XinydNetwork.makeRequest(Constant.platformURL, requestMap, "search_content_by_keyword");
					XinydUtils.logE("search_content_by_keyword: " + httpResult);
					JSONObject result = new JSONObject(httpResult);
					final ArrayList<HelpDocument> helpDocumentArrayList = new ArrayList<HelpDocument>();
					int errorCode = result.optInt("error_code", -1);
					if (errorCode != 0) {
						return;
					}
					
					String curKeyword = result.optString("keyword");
					if (!curKeyword.equals(keyword)) {
						return;
					}
					
					JSONArray jsonArray = result.optJSONArray("article_ids");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							int articalId = jsonArray.optInt(i);
							HelpDocument document = searchMap.get(articalId);
							if (document != null) {
								helpDocumentArrayList.add(document);
							}
						}
					}
					
					// The list backs the adapter, so it is changed and re-notified on the UI
					// thread. On any error the list keeps its previous contents.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							searchResultList.clear();
							searchResultList.addAll(helpDocumentArrayList);
							searchResultAdapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		thread.start();
	}
	
	private boolean checkKey(String text, String keyword) {
		// Case-insensitive containment: "Account Login" with "login" returns true.
		int offset = text.toUpperCase().indexOf(keyword.toUpperCase());
		if (offset > -1) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 自定义滑动页面适配器
	 */
	public class MyFragmentPageAdapter extends FragmentStatePagerAdapter{

		public MyFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * POSITION_NONE makes each notifyDataSetChanged discard and recreate every page, so the
		 * pager always reflects the current fragments list.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
		
		@Override
		public Fragment getItem(int position) {
			XinydUtils.logE("adapter get fragment object title:" + fragments.get(position).document.getTitle());
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// An exception while saving state is printed instead of crashing the activity.
		try {
			super.onSaveInstanceState(outState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
