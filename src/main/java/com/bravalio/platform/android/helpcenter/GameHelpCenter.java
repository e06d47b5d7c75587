/*
 * Keeps static navigation state for a tree of help documents: the root, the current document and
 * its parent, an optional target, the titles of the current document's siblings shown as tabs, and
 * the selected tab index. Moving to a document rebuilds the tab titles only when its parent
 * differs from the previous one. clear resets the tree, target and tab state.
 */
package com.bravalio.platform.android.helpcenter;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helpcenter.model.HelpDocument;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

/**
 * 帮助中心
 *
 */
public class GameHelpCenter {

	public static HelpDocument rootDocument;

	private static HelpDocument curDocument;
	private static HelpDocument parentDocument;
	/**
	 * Value that clear restores.
	 */
	public static int targetId=-9999;
	public static String targetTitle;
	public static HelpDocument targetDocument;
	private static ArrayList<String> tabList=new ArrayList<String>();
	private static int curTab=-1;
	
	public static HelpDocument getCurDocument() {
		return curDocument;
	}

	/**
	 * curDoc must not be null, because its title and parent are read at once. Moving between
	 * siblings keeps the existing tab list, because their parent is the same.
	 */
	public static void setCurDocument(HelpDocument curDoc) {
		curDocument=curDoc;
		XinydUtils.logD("HelpCenter: Cur "+curDocument.getTitle());
		if (parentDocument!=curDocument.getParent()) {
			updateTabList();
		}
		parentDocument=curDocument.getParent();
	}
	
	/**
	 * Picks a sibling by position in parentDocument's menu. Parent and tabs are left as they are.
	 * The call does nothing when no parent is set, and an out-of-range index is caught, leaving
	 * curDocument unchanged.
	 */
	public static void setCurDocument(int index){
		try {
			if (parentDocument!=null) {
				curDocument=parentDocument.getMenu().getMenuList().get(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void setCurTab(int tabIndex){
		curTab=tabIndex;
	}
	public static int getCurTab(){
		return curTab;
	}
	/**
	 * Tab titles follow the parent's menu order. Outside ar_SA, every "[?]" is removed from a
	 * title, or, only if there is none, every "[!]". A title with both keeps its "[!]".
	 */
	public static void updateTabList() {
		tabList.clear();
		if (curDocument!=null&&curDocument.getParent()!=null) {
			ArrayList<HelpDocument> mList=curDocument.getParent().getMenu().getMenuList();
			for (HelpDocument doc : mList) {
				String title= doc.getTitle();
				XinydUtils.logD("HelpCenter updateTabList: "+title );
				if (!Constant.language.equals("ar_SA")) {
					if (title.contains("[?]")) {
						title=title.replace("[?]", "");
					}else if (title.contains("[!]")) {
						title=title.replace("[!]", "");
					}
				}
				XinydUtils.logD("HelpCenter updateTabList after: "+title );
				tabList.add(title);
			}
		}
	}
	
	
	public static ArrayList<String> getTabList() {
		return tabList;
	}
	
	/**
	 * Returns true unless a root and a current document exist and the current one is neither the
	 * root nor the target and has a parent.
	 */
	public static boolean isRoot(){
		if (rootDocument!=null&&curDocument!=null) {
			if (rootDocument!=curDocument&&curDocument!=targetDocument&&curDocument.getParent()!=null) {
				return false;
			}
		}
		return true;
		
	}
	
	public static void clear(){
		rootDocument=null;
		curDocument=null;
		targetDocument=null;
		targetTitle=null;
		targetId=-9999;
		tabList.clear();
		curTab=-1;
	}

}
