/*
 * Builds a help-document tree node from JSON. Each entry of its "list" array that has its own
 * "list" becomes a nested Menu, and any other entry becomes a Document, each given this node as
 * parent and its array index as sibling number. The constructor checks whether "desc" or
 * "article_id" matches the target in Constant before it builds its children, so a matching
 * descendant later overwrites targetDocumentObject.
 */
package com.bravalio.platform.android.helper;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Menu extends DocumentObject {
	private ArrayList<DocumentObject> subObjects = null;
	
	public Menu(JSONObject jsonObject , Menu _parentMenu , int _siblingsNo) {		
		setParentMenu(_parentMenu);
		
		subObjects = new ArrayList<DocumentObject>();
		
		String desc = jsonObject.optString("desc", "");
		if(Constant.gameID == 127) {
			if(_parentMenu != null) {
				setTitle(desc);

			} else {
				 
				setTitle(XinydUtils.getMessage("help_system_title"));
				
			}
		} else {
			setTitle(desc);
		}
		
		if (!TextUtils.isEmpty(desc) && desc.equals(Constant.helperTargetTiele)) {
			Constant.targetDocumentObject = this;
		}
		
		articleId = jsonObject.optInt("article_id", -1);
		if (articleId != -1 && articleId == Constant.helperTargetId) {
			Constant.targetDocumentObject = this;
		}
		JSONArray tempArray = jsonObject.optJSONArray("list");
		XinydUtils.logD("tempArray.length() : " + tempArray.length());
		
		setSiblingsNo(_siblingsNo);
		
		if(tempArray == null ) {
			throw new IllegalArgumentException("参数错误");
		}
		
		// An entry that throws, such as a null one, is logged and skipped, so sibling numbers may
		// have gaps.
		for(int iPos = 0 ; iPos < tempArray.length() ; iPos ++) {
			try {
				JSONObject tempJsonObject = tempArray.optJSONObject(iPos);
				if(tempJsonObject.optJSONArray("list") != null) {
					subObjects.add(new Menu(tempJsonObject , this , iPos));
					
				} else {
					subObjects.add(new Document(tempJsonObject , this , iPos));
					
				}
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	}

	public ArrayList<DocumentObject> getSubObjects() {
		return subObjects;
	}	
	
	
}
