/*
 * Runs an in-game help browser: a background task fetches the help-system menu tree, then the
 * screen shows either the root menu with a search box, a sub-menu as a tab strip plus a swipeable
 * pager of its sibling entries, or a single document. Shown content lives in one container
 * fragment tagged FRAGMENT_TAG, replaced on every load, and currentDocumentObject records what is
 * on screen so back navigation can climb to its parent or close the activity. The tab strip is a
 * sliding window of at most three siblings around currentPosition, kept in step with the pager by
 * onTabChanged and onPageSelected. Search sends keywords to the server, keeps the returned article
 * ids in a small static cache, and resolves ids to documents through the static searchMap.
 */
package com.bravalio.platform.android.helper;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTabHost;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.helper.adapter.SearchResultAdapter;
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
import com.bravalio.platform.android.helper.widget.NoResultTextView;
import com.bravalio.platform.android.log.Debounce;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHelperDocumentActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
		TabHost.OnTabChangeListener {

    /**
     * Bound for resultCache: once an eleventh keyword is stored, the entry inserted first is
     * evicted.
     */
    private static final int CACHE_MAX_SIZE = 10;

	/**
	 * These ids let the tab host, the fragment transactions and the layout find their views;
	 * FRAGMENT_PARENT_LAYOUT_ID is the container that both the tab host and loadDocumentObject put
	 * fragments into.
	 */
	public static final int FRAGMENT_PARENT_LAYOUT_ID = 0x8010;
	public static final int VIEWPAGER_ID = 0x8011;
	public static final int TITLELAYOUT_ID = 0x8012;

	private static final String FRAGMENT_TAG = "gamehelpertag";

	/**
	 * Static map from article id to Document, used to turn server or cached ids into displayable
	 * results; ids with no entry here are silently dropped. It is replaced with an empty map
	 * whenever the activity is closed through the back or connect paths.
	 */
	public static HashMap<Integer, Document> searchMap = new HashMap<Integer, Document>();
    /**
     * Insertion-ordered map, so eviction is first-in-first-out: a cache hit does not move a
     * keyword to the end. Being static, cached keywords outlive this activity instance.
     */
    private static LinkedHashMap<String, ArrayList<Integer>> resultCache =
            new LinkedHashMap<String, ArrayList<Integer>>() {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, ArrayList<Integer>> eldest) {
                    return size() > CACHE_MAX_SIZE;
                }
            };

	/**
	 * Root of the menu tree, built by decodeListJson on the background thread; stays null until
	 * the fetch succeeds.
	 */
	private Menu mainMenu = null;
	/**
	 * Object currently on screen; back navigation reads its parent and onResume reloads it.
	 */
	private DocumentObject currentDocumentObject = null;

	private TextView titleText = null;

	private FragmentTabHost tabHost = null;
	private ViewPager viewPager = null;

	private LinearLayout mainMenuLayout = null;
	private LinearLayout searchLayout = null;
	private ListView searchResultListView = null;
    private TextView noResultTextView = null;
	private ArrayList<Document> searchResultList = new ArrayList<Document>();
	private SearchResultAdapter searchResultAdapter = null;
	private GameHelperSearchEditText searchEdit = null;
	private GameHelperSearchCancelButton cancelBtn = null;
	private GameHelperSearchButton searchButton = null;

	/**
	 * Text views of the three tabs; index i always belongs to tab i, which is how the window
	 * helpers address them.
	 */
	private ArrayList<GameHelperTabTextView> cachedIndicatorViews = null;
	private ArrayList<TabHost.TabSpec> tabHostTabSpecs = null;

	private ArrayList<DocumentObjectFragment> fragments = null;
	private MyFragmentPageAdapter adapter = null;
	// changes whenever a new set of pages is loaded, so page ids stay unique
	private long pagerGeneration = 0;

	/**
	 * Titles of the current menu's siblings in pager order, reversed for ar_SA; null until a
	 * sub-menu is first loaded, which onTabChanged uses as its guard.
	 */
	private ArrayList<String> channelTitle = null;

	// ensure selected textview is at the center
	private int currentPosition = -1;

    /**
     * Keyword searches are routed through this shared instance by attemptSearch instead of being
     * run directly.
     */
    private final Debounce debounce = new Debounce(500);

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Full-screen flags go on the decor view before any layout is built.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
		// For one game id on KitKat and later, these flags are replaced with a different fixed
		// set.
		if(Constant.gameID == 134 && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			getWindow().getDecorView().setSystemUiVisibility(0x1006);
		
		// The whole view tree is built in code; ids are assigned only where a view must be found
		// again later.
		RelativeLayout mainLayout = new GameHelperMainLayout(this);
		LinearLayout titleLayout = new GameHelperTitleLayout(this);
		titleLayout.setId(TITLELAYOUT_ID);

		// back button
		Button backButton = new GameHelperBackButton(this);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the helper when there is nowhere to climb: main menu, nothing loaded, no
				// parent, or the object the caller asked to open. Shared targets and search state
				// are reset so the next launch starts fresh; otherwise the parent menu is shown.
				// Same rule as onBackPressed.
				if (currentDocumentObject == mainMenu || currentDocumentObject == null
						|| currentDocumentObject.getParentMenu() == null
						|| currentDocumentObject == Constant.targetDocumentObject) {
					setResult(Activity.RESULT_OK);
					if (Constant.onCloseHelperActivityListener != null) Constant.onCloseHelperActivityListener.onFinished();
					Constant.helperTargetTiele = "";
					Constant.helperTargetId = -1;
					Constant.targetDocumentObject = null;
                    searchMap = new HashMap<>();
                    searchResultList = new ArrayList<Document>();
					GameHelperDocumentActivity.this.finish();
				} else {
					loadDocumentObject(currentDocumentObject.getParentMenu());
				}
			}
		});

		titleText = new GameHelperTitleTextView(this);
		titleLayout.addView(titleText);

		// connect button
		GameHelperConnectButton connectButton = new GameHelperConnectButton(this);
		// Returns result code 1014 with an "id" extra of "1" and passes that id to the listener's
		// onJumpTo after clearing the same shared target state as closing does.
		connectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Constant.helperTargetTiele = "";
				Constant.helperTargetId = -1;
				Constant.targetDocumentObject = null;
                searchMap = new HashMap<>();
                searchResultList = new ArrayList<Document>();
				
				Intent result = new Intent();
				result.putExtra("id", "1");
				setResult(1014, result);
				if (Constant.onCloseHelperActivityListener != null) Constant.onCloseHelperActivityListener.onJumpTo(result.getStringExtra("id"));
				GameHelperDocumentActivity.this.finish();
			}
		});

		LinearLayout bodyLayout = new GameHelperBodyLayout(this);
		
		// search layout
		searchLayout = new GameHelperSearchLayout(this);
		ImageView searchImageLeft = new GameHelperSearchLeftImageView(this);
		searchLayout.addView(searchImageLeft);
		searchEdit = new GameHelperSearchEditText(this, new GameHelperSearchEditText.onGameHelperSearchListener() {
			
			@Override
			public void onTextChanged(CharSequence s) {
				// Live search while typing happens only for the three listed game ids; other games
				// must press the search button. Clearing the text empties and hides the results
				// for every game.
				String keyword = s.toString();
				if(!TextUtils.isEmpty(keyword)) {
					if(Constant.gameID == 128 || Constant.gameID == 132 || Constant.gameID == 127) {
						// Null check covers callbacks fired before cancelBtn is created further
						// down in onCreate.
						if(cancelBtn != null) {
							//show cancel button
							if(!cancelBtn.isShown()) {
								cancelBtn.setVisibility(LinearLayout.VISIBLE);
								searchResultListView.setVisibility(LinearLayout.VISIBLE);
							}
							
							attemptSearch(keyword);
							
							//hide search icon
							searchImageLeft.setVisibility(ImageView.GONE);
						}
					}	
				} else {
					//hide cancel button
					if(cancelBtn != null && (Constant.gameID == 128 || Constant.gameID == 132 ||
											 Constant.gameID == 127)) {
						if(cancelBtn.isShown())
							cancelBtn.setVisibility(LinearLayout.GONE);
						
						//show search icon
						searchImageLeft.setVisibility(ImageView.VISIBLE);
					}
					// Clearing the shared list in place keeps the adapter, which holds this same
					// list, in sync.
					searchResultList.clear();
					searchResultList.addAll(new ArrayList<Document>());
					searchResultAdapter.notifyDataSetChanged();
					searchResultListView.setVisibility(LinearLayout.GONE);
				}
			}
		});
		searchLayout.addView(searchEdit);
		
		//cancel button
		cancelBtn = new GameHelperSearchCancelButton(this);
		cancelBtn.setVisibility(Button.GONE);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});
		searchLayout.addView(cancelBtn);
		
		searchButton = new GameHelperSearchButton(this);
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Explicit search works for every game, unlike typing, and an empty keyword just
				// hides the result list.
				String keyword = searchEdit.getText().toString();
				if(!TextUtils.isEmpty(keyword)) {
					searchResultListView.setVisibility(LinearLayout.VISIBLE);
					attemptSearch(keyword);
				} else {
					searchResultList.clear();
					searchResultList.addAll(new ArrayList<Document>());
					searchResultAdapter.notifyDataSetChanged();
					searchResultListView.setVisibility(LinearLayout.GONE);
				}
			}
		});
		searchLayout.addView(searchButton);
		
		// line
		GameHelperLine line = new GameHelperLine(this);

		// keyword list
		searchResultListView = new FragmentMenuListView(this, true);
		searchResultAdapter = new SearchResultAdapter(this, searchResultList);
		searchResultListView.setAdapter(searchResultAdapter);
		searchResultAdapter.notifyDataSetChanged();
		
		noResultTextView = new NoResultTextView(this);

		// main menu
		mainMenuLayout = new GameHelperMenuLayout(this);
		mainMenuLayout.setId(FRAGMENT_PARENT_LAYOUT_ID);

		// current page
		viewPager = new GameHelperViewPager(this);

		adapter = new MyFragmentPageAdapter(GameHelperDocumentActivity.this.getSupportFragmentManager());
		fragments = new ArrayList<DocumentObjectFragment>();
		adapter.notifyDataSetChanged();
		viewPager.setAdapter(adapter);
		viewPager.setId(VIEWPAGER_ID);

		// tabhost
		tabHost = new GameHelperTabHost(this);
		// The tab host shares its fragment container with mainMenuLayout; its own tab fragments
		// are created with null arguments, and tab clicks only steer the pager through
		// onTabChanged.
		tabHost.setup(this, this.getSupportFragmentManager(), FRAGMENT_PARENT_LAYOUT_ID);

		// tabHost textview
		cachedIndicatorViews = new ArrayList<GameHelperTabTextView>();
		// Exactly three tabs exist for the screen's lifetime; menus with fewer siblings leave the
		// extra tabs holding their old text.
		final GameHelperTabTextView tabTextView1 = new GameHelperTabTextView(this);
		final GameHelperTabTextView tabTextView2 = new GameHelperTabTextView(this);
		final GameHelperTabTextView tabTextView3 = new GameHelperTabTextView(this);
		cachedIndicatorViews.add(tabTextView1);
		cachedIndicatorViews.add(tabTextView2);
		cachedIndicatorViews.add(tabTextView3);

		RelativeLayout tabHost1Layout = new GameHelperTabHostIndicator(this);
		tabHost1Layout.addView(tabTextView1);
		RelativeLayout tabHost2Layout = new GameHelperTabHostIndicator(this);
		tabHost2Layout.addView(tabTextView2);
		RelativeLayout tabHost3Layout = new GameHelperTabHostIndicator(this);
		tabHost3Layout.addView(tabTextView3);

		tabHostTabSpecs = new ArrayList<TabHost.TabSpec>();
		tabHostTabSpecs.add(tabHost.newTabSpec("tag1").setIndicator(tabHost1Layout));
		tabHostTabSpecs.add(tabHost.newTabSpec("tag2").setIndicator(tabHost2Layout));
		tabHostTabSpecs.add(tabHost.newTabSpec("tag3").setIndicator(tabHost3Layout));

		tabHost.addTab(tabHostTabSpecs.get(0), DocumentObjectFragment.class, null);
		tabHost.addTab(tabHostTabSpecs.get(1), DocumentObjectFragment.class, null);
		tabHost.addTab(tabHostTabSpecs.get(2), DocumentObjectFragment.class, null);

		tabHost.setOnTabChangedListener(this);
		viewPager.addOnPageChangeListener(this);

		// Order here is the on-screen order; loadDocumentObject and the search handlers switch
		// visibility to decide which of these sections show.
		bodyLayout.addView(searchLayout);
		bodyLayout.addView(line);
        bodyLayout.addView(noResultTextView);
		bodyLayout.addView(searchResultListView);
		bodyLayout.addView(mainMenuLayout);
		bodyLayout.addView(tabHost);
		bodyLayout.addView(viewPager);

		mainLayout.addView(titleLayout);
		mainLayout.addView(bodyLayout);
		mainLayout.addView(backButton);
		mainLayout.addView(connectButton);
		setContentView(mainLayout);

		// The menu list is fetched off the main thread; on Honeycomb and later a fresh cached pool
		// is used so the task does not queue behind other AsyncTasks on the default serial
		// executor.
		GetDocumentInfoTask getTask = new GetDocumentInfoTask();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			getTask.executeOnExecutor(Executors.newCachedThreadPool());
		} else {
			getTask.execute();
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down, the keyboard is hidden if an EditText has focus and the touch falls
		// outside it; the event is still dispatched so the tapped view gets it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isShouldHideInput(view, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null)
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev))
			return true;
		return onTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		// Mirrors the on-screen back button: close at the top level, otherwise show the parent
		// menu.
		if (currentDocumentObject == mainMenu || currentDocumentObject == null
				|| currentDocumentObject.getParentMenu() == null
				|| currentDocumentObject == Constant.targetDocumentObject) {
			setResult(Activity.RESULT_OK);
			if (Constant.onCloseHelperActivityListener != null) Constant.onCloseHelperActivityListener.onFinished();
			Constant.helperTargetTiele = "";
			Constant.helperTargetId = -1;
			Constant.targetDocumentObject = null;
            searchMap = new HashMap<>();
            searchResultList = new ArrayList<Document>();
			this.finish();
		} else {
			loadDocumentObject(currentDocumentObject.getParentMenu());
		}
	}

	public TextView getTitleText() {
		return titleText;
	}

	/**
	 * whether hidden the softKeyboard
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int right = left + v.getWidth();
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			// 如果点击位置在输入框上下左右范围内
			return !(event.getX() > left && event.getX() < right && event.getY() > top && event
					.getY() < bottom);
		}
		return false;
	}

	@Override
	public void onTabChanged(String tabId) {

		// Ignored until a sub-menu has set channelTitle, and for tabs past the last title, such as
		// the third tab when there are only two siblings.
		int tabPosition = tabHost.getCurrentTab();
		if (channelTitle == null || tabPosition >= channelTitle.size()) {
			return;
		}

		// change currentPosition when tabHost clicked to ensure always selected
		// textview at center
		if (currentPosition == 0) {
			if (tabPosition == 1)
				currentPosition += 1;
			else if (tabPosition == 2)
				currentPosition += 2;
		} else if (currentPosition == channelTitle.size() - 1) {
			if (tabPosition == 0)
				currentPosition -= (currentPosition >= 2) ? 2 : 1;
			else if (tabPosition == 1)
				currentPosition -= 1;
		} else if (currentPosition > 0 && currentPosition < channelTitle.size() - 1) {
			if (tabPosition == 0)
				currentPosition -= 1;
			else if (tabPosition == 2)
				currentPosition += 1;
		}

		refreshTabHost(currentPosition);
		String title = channelTitle.get(currentPosition);
		String curTitle = title;
		// Markers are removed by dropping the first three characters, which assumes the marker
		// starts the title.
		if (title.contains("[?]") || title.contains("[!]")) {
			curTitle = title.substring(3);
		}

		titleText.setText(curTitle);
		// Moving the pager also fires onPageSelected, which refreshes the tabs and title again for
		// the same position.
		viewPager.setCurrentItem(currentPosition);
	}

	@Override
	public void onPageSelected(int position) {
		// Swipes change the selection directly, so currentPosition and the tab window follow the
		// pager here.
		currentPosition = position;
		refreshTabHost(position);

		String title = channelTitle.get(position);
		String curTitle = title;
		if (title.contains("[?]") || title.contains("[!]")) {
			curTitle = title.substring(3);
		}
		titleText.setText(curTitle);

	}

	@Override
	protected void onResume() {
		// Reloads whatever was last shown; on first launch neither field is normally set yet, and
		// onPostExecute loads the first screen instead.
		if (currentDocumentObject != null) {
			loadDocumentObject(currentDocumentObject);
		} else if (mainMenu != null) {
			loadDocumentObject(mainMenu);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		viewPager.removeOnPageChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	// show the given main menu, sub menu or document
	public void loadDocumentObject(DocumentObject object) {
		String title = "";
		XinydUtils.logD("load object:" + object.getTitle());
		if (object instanceof Menu) {
			title = object.getTitle();
		} else if (object instanceof Document) {
			title = ((Document) object).getType();
		}
		
		String curTitle = title;
		if (title.contains("[?]") || title.contains("[!]")) {
			curTitle = title.substring(3);
		}
		titleText.setText(curTitle);

		// load main menu
		if (object == mainMenu) {
			mainMenuLayout.setVisibility(LinearLayout.VISIBLE);
			searchLayout.setVisibility(LinearLayout.VISIBLE);
			tabHost.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			searchResultListView.setVisibility(LinearLayout.GONE);
			// reload framgment
			XinydUtils.logD("main menu transaction1");
			try {
				FragmentTransaction transaction = this.getSupportFragmentManager()
						.beginTransaction();
				Fragment oldFragment = this.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);

				transaction.replace(FRAGMENT_PARENT_LAYOUT_ID,
						new DocumentObjectFragment(mainMenu),FRAGMENT_TAG).commitAllowingStateLoss();

				if (oldFragment != null) {
					transaction.remove(oldFragment);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (object instanceof Menu) {
			XinydUtils.logD("menu transaction2");
			tabHost.setVisibility(View.VISIBLE);
			viewPager.setVisibility(View.VISIBLE);
			mainMenuLayout.setVisibility(LinearLayout.GONE);
			searchEdit.setText("");
			searchLayout.setVisibility(LinearLayout.GONE);
			searchResultListView.setVisibility(LinearLayout.GONE);

			// Built before the tabs are set, because setTabHostTabs selects a tab and that can
			// fire onTabChanged, which reads channelTitle.
			initChannelTitle(object);

			try {
				int selectedPosition = 0;
				ArrayList<DocumentObject> subObjects = object.getParentMenu().getSubObjects();
				int size = subObjects.size();
				XinydUtils.logD("sibling size:" + size);

				// For ar_SA the index is mirrored to match the reversed pager order: five siblings
				// with sibling number 1 gives position 3.
				if(Constant.language.equals("ar_SA")) {
					selectedPosition = size - object.getSiblingsNo() - 1;
				}else {
					selectedPosition = object.getSiblingsNo();
				}

				XinydUtils.logD("objectSiblingsNo: " + selectedPosition);
				currentPosition = selectedPosition;

				// Picks the three-tab window: at 0 the first up to three siblings with tab 0
				// selected; at the last index the final three with tab 2, or the final two with
				// tab 1; otherwise the neighbours on each side with the middle tab.
				if (selectedPosition == 0) {
					if(size > 2) {
						setTabHostTabs(new DocumentObject[] { subObjects.get(0),
								subObjects.get(1), subObjects.get(2) }, 0);
					} else if(size > 1) {
						setTabHostTabs(new DocumentObject[] { subObjects.get(0),
								subObjects.get(1)}, 0);
					} else {
						setTabHostTabs(new DocumentObject[] { subObjects.get(0)}, 0);
					}

				} else if (selectedPosition == size - 1) {
					if(size > 2) {
						setTabHostTabs(new DocumentObject[] { subObjects.get(selectedPosition - 2),
								subObjects.get(selectedPosition - 1), subObjects.get(selectedPosition) },
								2);
					} else {
						setTabHostTabs(new DocumentObject[] { subObjects.get(selectedPosition - 1),
							subObjects.get(selectedPosition)},
							1);
					}

				} else {
					setTabHostTabs(new DocumentObject[] { subObjects.get(selectedPosition - 1),
							subObjects.get(selectedPosition), subObjects.get(selectedPosition + 1) },
							1);

				}

				// initialize viewpager
				initViewPager(object, selectedPosition);
				try {
					FragmentTransaction transaction = this.getSupportFragmentManager()
							.beginTransaction();
					Fragment oldFragment = this.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);

					// The container also receives this menu's fragment while hidden, so
					// FRAGMENT_TAG always names the fragment of the latest object.
					transaction.replace(FRAGMENT_PARENT_LAYOUT_ID,
							new DocumentObjectFragment(object),FRAGMENT_TAG).commitAllowingStateLoss();

					if (oldFragment != null) {
						transaction.remove(oldFragment);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			tabHost.refreshDrawableState();
		} else if (object instanceof Document) {
			XinydUtils.logD("document transaction1");
			// Documents reuse the menu container for their fragment, with tabs, pager and search
			// hidden.
			mainMenuLayout.setVisibility(LinearLayout.VISIBLE);
			tabHost.setVisibility(View.GONE);
			viewPager.setVisibility(View.GONE);
			searchEdit.setText("");
			searchLayout.setVisibility(LinearLayout.GONE);
			searchResultListView.setVisibility(LinearLayout.GONE);

			try {

				FragmentTransaction transaction = this.getSupportFragmentManager()
						.beginTransaction();
				Fragment oldFragment = this.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);

				transaction.replace(FRAGMENT_PARENT_LAYOUT_ID, new DocumentObjectFragment(object),FRAGMENT_TAG)
						.commitAllowingStateLoss();

				if (oldFragment != null) {
					transaction.remove(oldFragment);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// Set last, after the screen has switched, so back navigation and onResume see the object
		// actually displayed.
		this.currentDocumentObject = object;
	}

	/**
	 * Collects the titles of the object's siblings. For ar_SA they are reversed and kept raw;
	 * otherwise the first marker kind found is removed everywhere in the title, so "[?]Quests"
	 * becomes "Quests".
	 */
	private void initChannelTitle(DocumentObject object) {
		channelTitle = new ArrayList<String>();

		ArrayList<DocumentObject> subObjects = object.getParentMenu().getSubObjects();

		if(Constant.language.equals("ar_SA")){
			for (int i = subObjects.size() - 1; i >= 0; i--) {
				channelTitle.add(subObjects.get(i).getTitle());
			}
		}else{
			for (int i = 0; i < subObjects.size(); i++) {
				XinydUtils.logD("initChannelTitle: " + subObjects.get(i).getTitle());
				String after_title = subObjects.get(i).getTitle();
				if(after_title.contains("[?]"))
					after_title = after_title.replace("[?]","");
				else if(after_title.contains("[!]"))
					after_title = after_title.replace("[!]","");
				XinydUtils.logD("initChannelTitle after: " + after_title);
				channelTitle.add(after_title);
			}
		}		
	}

	/**
	 * Rebuilds the pager with one new fragment per sibling in display order and bumps
	 * pagerGeneration so every page id changes; FragmentPagerAdapter looks up cached fragments by
	 * item id, so without the bump it would reuse pages of the previous menu. Setting the adapter
	 * again makes the pager rebuild from the new list.
	 */
	private void initViewPager(DocumentObject object, int selectPos) {

		ArrayList<DocumentObject> subObjects = object.getParentMenu().getSubObjects();
		fragments = new ArrayList<DocumentObjectFragment>();
		pagerGeneration++;

		if(Constant.language.equals("ar_SA")) {
			for (int i = subObjects.size() - 1; i >= 0; i--) {
				fragments.add(new DocumentObjectFragment(subObjects.get(i)));
				adapter.notifyDataSetChanged();
			}
		} else {
			for (int i = 0; i < subObjects.size(); i++) {
				fragments.add(new DocumentObjectFragment(subObjects.get(i)));
				adapter.notifyDataSetChanged();
			}
		}

		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(selectPos);
	}

	public class MyFragmentPageAdapter extends FragmentPagerAdapter {

		public MyFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Positions come from the pager and must be below getCount, the current fragments
			// size.
			XinydUtils.logD("adapter get fragment object title:" + fragments.get(i).object.getTitle());
			return fragments.get(i);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public long getItemId(int position) {
			// Generation fills the high 32 bits and position the low ones: generation 3, position
			// 2 gives 3 * 2^32 + 2 = 12884901890, distinct from every id of earlier generations.
			return (pagerGeneration << 32) + position;
		}
	}

	/**
	 * Same window rule as the sub-menu branch of loadDocumentObject, but reading channelTitle;
	 * positions at or past its size are ignored.
	 */
	private void refreshTabHost(int position) {
		int size = channelTitle.size();
		if (position >= size)
			return;
		if (position == 0) {
			if(size > 2) {
				refreshTabHostTextView(
						new String[] { channelTitle.get(0), channelTitle.get(1),
								channelTitle.get(2) }, 0);
			} else if(size > 1) {
				refreshTabHostTextView(
						new String[] { channelTitle.get(0), channelTitle.get(1)}, 0);
			} else {
				refreshTabHostTextView(new String[] { channelTitle.get(0)}, 0);
			}

		} else if (position == size - 1) {
			if(size > 2) {
				refreshTabHostTextView(
						new String[] { channelTitle.get(position - 2),
								channelTitle.get(position - 1), channelTitle.get(position) }, 2);
			} else {
				refreshTabHostTextView(
						new String[] { channelTitle.get(position - 1), channelTitle.get(position) }, 1);
			}

		} else {
			refreshTabHostTextView(new String[] { channelTitle.get(position - 1),
					channelTitle.get(position), channelTitle.get(position + 1) }, 1);
		}
	};

	private void refreshTabHostTextView(String[] texts, int selectPos) {
		// Only as many tab views as texts are updated, and selecting the tab afterwards keeps the
		// tab host in step with the highlighted text.
		for (int i = 0; i < texts.length; i++) {
			cachedIndicatorViews.get(i).managerTextView((i == selectPos), texts[i]);
		}
		tabHost.setCurrentTab(selectPos);
	}

	private void setTabHostTabs(DocumentObject[] objects, int selectedPosition) {

		XinydUtils.logD("setTabHostTabs,selected position:" + selectedPosition);
		for (DocumentObject object : objects) {
			XinydUtils.logD("object title:" + object.getTitle());
		}

		// Titles carrying a marker lose their first three characters before display.
		for (int i = 0; i < objects.length; i++) {
			GameHelperTabTextView textView = cachedIndicatorViews.get(i);
			String title = objects[i].getTitle();
			if(title.contains("[?]") || title.contains("[!]"))
				title = title.substring(3);
			textView.managerTextView(i == selectedPosition, title);
		}

		tabHost.setCurrentTab(selectedPosition);
	}

	private void decodeListJson(JSONObject jsonObject) throws NullPointerException, JSONException {
		if (jsonObject == null) {
			return;
		}

		// The list arrives as a JSON string inside the response and is parsed a second time; a
		// missing key yields an empty string, whose parse throws and makes the fetch report
		// failure.
		String helpSys = jsonObject.optString("help_system_list", "");
		JSONObject listJson = new JSONObject(helpSys);

		// The root menu is built with a null parent, which is what lets back navigation stop and
		// close at the top.
		mainMenu = new Menu(listJson, null, 0);
	}

    private void attemptSearch(final String keyword) {

        // Old results and the no-result hint are cleared at once, before the debounced search
        // runs.
        searchResultList.clear();
        searchResultList.addAll(new ArrayList<Document>());
        searchResultAdapter.notifyDataSetChanged();
        noResultTextView.setVisibility(View.GONE);

        debounce.attempt(new Runnable() {
            @Override
            public void run() {
                searchContentByKeyword(keyword);
            }
        });
    }

    /**
     *
     * @param keyword search keyword
     * @return cache result, if exists
     */
    private ArrayList<Document> searchFromCache(String keyword) {
        // Returns null when the keyword was never cached, telling the caller to query the server;
        // a cached keyword whose ids are all missing from searchMap returns an empty list instead.
        ArrayList<Integer> ids = resultCache.get(keyword);
        ArrayList<Document> documents = new ArrayList<Document>();
        if(ids != null) {
            for(int i = 0; i < ids.size(); i++) {
                int docId = ids.get(i);
                Document document = searchMap.get(docId);
                if(document != null) documents.add(document);
            }
            return documents;
        }
        return null;
    }

	private void searchContentByKeyword(final String keyword) {

        // cache first
        ArrayList<Document> helpDocuments = searchFromCache(keyword);
        if(helpDocuments != null) {
            updateResultListView(helpDocuments);
            return;
        }

		// The request runs on its own thread so the UI thread does not block on network access.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {	
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("keyword", keyword);

					XinydUtils.logD("search_content_by_keyword,keyword:" + keyword);
					String retString = XinydNetwork.makeRequest(Constant.platformURL, params,
							"search_content_by_keyword");
					XinydUtils.logD("search_content_by_keyword,result: " + retString);
					JSONObject jsonObject = new JSONObject(retString);

					final ArrayList<Document> helpDocumentArrayList = new ArrayList<Document>();
					// A reply is used only when error_code is 0 and the echoed keyword matches
					// this request, so replies that do not belong to this keyword are dropped.
					if (jsonObject.optInt("error_code", -1) == 0
							&& jsonObject.optString("keyword").equals(keyword)) {

                        JSONArray idsArray = jsonObject.optJSONArray("article_ids");
                        ArrayList<Integer> articleIds = new ArrayList<Integer>();

                        if(idsArray != null) {
                            for(int i = 0; i < idsArray.length(); i++) {
                                int id = idsArray.optInt(i);
                                articleIds.add(id);
                                Document doc = searchMap.get(id);
                                if(doc != null) helpDocumentArrayList.add(doc);
                            }

                            // cache result
                            resultCache.put(keyword, articleIds);
                        }

						// The adapter and its list are touched only on the UI thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								updateResultListView(helpDocumentArrayList);
							}
						});

					} 

				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}).start();
	
	}

    private void updateResultListView(ArrayList<Document> helpDocumentArrayList) {
        // Contents are replaced in place so the adapter keeps its reference to the same list.
        searchResultList.clear();
        searchResultList.addAll(helpDocumentArrayList);
        searchResultAdapter.notifyDataSetChanged();

        // The no-result hint is used by only one game id.
        if(Constant.gameID == 127) {
            if(helpDocumentArrayList.size() == 0) noResultTextView.setVisibility(View.VISIBLE);
            else noResultTextView.setVisibility(View.GONE);
        }
    }

	/**
	 * Fetches the help-system list in the background and then opens the first screen or closes the
	 * helper.
	 */
	private class GetDocumentInfoTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			HashMap<String, String> loadParams = new HashMap<String, String>();
			try {
				String result = XinydNetwork.makeRequest(Constant.platformURL, loadParams,
                        "get_list_of_help_system");
				XinydUtils.logD("get_list_of_help_system: " + result);

				JSONObject jsonObject = new JSONObject(result);

				// A missing error_code defaults to -1, so it counts as failure like any non-zero
				// code.
				if (0 != jsonObject.optInt("error_code", -1)) {
					return false;
				}
				decodeListJson(jsonObject);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread. On failure the caller gets RESULT_CANCELED and the listener's
			// onError before the activity closes; on success the object requested by the caller
			// opens, or the root menu if none was set.
			if (!result || mainMenu == null) {
				setResult(Activity.RESULT_CANCELED);
				if (Constant.onCloseHelperActivityListener != null) Constant.onCloseHelperActivityListener.onError();
				GameHelperDocumentActivity.this.finish();
			} else {
				loadDocumentObject((Constant.targetDocumentObject == null) ? mainMenu
						: Constant.targetDocumentObject);
			}

			super.onPostExecute(result);
		}

	}

}
