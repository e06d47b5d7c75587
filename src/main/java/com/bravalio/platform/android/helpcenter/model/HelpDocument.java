/*
 * Represents one node of a help tree built from JSON. The "format" field picks an article
 * (HelpDocumentArticle) or a "dir" menu (HelpDocumentMenu, built with this node as its owner).
 * getId and getTitle delegate to whichever one exists. The constructor also has global side
 * effects: it sets GameHelpCenter.targetDocument when the title or id matches the requested
 * target, and it registers every article in GameHelpCenterActivity.searchMap under its article id.
 */
package com.bravalio.platform.android.helpcenter.model;

import android.text.TextUtils;

import com.bravalio.platform.android.helpcenter.GameHelpCenter;
import com.bravalio.platform.android.helpcenter.GameHelpCenterActivity;

import org.json.JSONObject;

public class HelpDocument {
	private final String FORMAT_ARTICLE = "article";
	private final String FORMAT_MENU = "dir";
	private String format = FORMAT_ARTICLE;
	
	private HelpDocument parent = null;
	private int siblingsNo = -1;
	
	private HelpDocumentArticle article;
	private HelpDocumentMenu menu;

	public HelpDocument(JSONObject json, HelpDocument parent, int siblingsNo) {
		// When "format" is missing, the node is treated as a menu, not an article.
		this.format = json.optString("format", FORMAT_MENU);
		this.parent = parent;
		this.siblingsNo = siblingsNo;
		
		if (format.equals(FORMAT_ARTICLE)) {
			article = new HelpDocumentArticle(json);
		}
		
		if (format.equals(FORMAT_MENU)) {
			menu = new HelpDocumentMenu(json, this);
		}
		
		// Title and id are checked separately, so either match makes this node the target. A later
		// matching node overwrites an earlier one.
		if (!TextUtils.isEmpty(this.getTitle())
				&& this.getTitle().equals(GameHelpCenter.targetTitle)) {
			GameHelpCenter.targetDocument = this;
		}
		
		// The -1 check stops nodes without an id from matching a targetId of -1.
		if (this.getId()!=-1 && this.getId()==GameHelpCenter.targetId) {
			GameHelpCenter.targetDocument = this;
		}
		
		if (this.isArticle()) {
			// Only articles are registered for search, keyed by article id. Menus never are.
			GameHelpCenterActivity.searchMap.put(this.getId(), this);
		}
	}
	
	public boolean isArticle() {
		return format.equals(FORMAT_ARTICLE) && article!=null;
	}
	
	public boolean isMenu() {
		return format.equals(FORMAT_MENU) && menu!=null;
	}
	
	/**
	 * For an article this is its article_id and title; otherwise it is the menu's type id and
	 * description.
	 */
	public int getId() {
		return isArticle()
				? article.getArticleId()
				: menu.getTypeId();
	}
	
	public String getTitle() {
		return isArticle()
				? article.getTitle()
				: menu.getDesc();
	}
	
	public HelpDocument getParent() {
		return parent;
	}
	
	public int getSiblingsNo() {
		return siblingsNo;
	}
	
	public void setSiblingsNo(int no) {
		siblingsNo = no;
	}
	
	public HelpDocumentArticle getArticle() {
		return article;
	}
	
	public HelpDocumentMenu getMenu() {
		return menu;
	}
	
	
}
