/*
 * Turns one JSON menu object into help entries. "desc" becomes the description, and each object in
 * the required "list" array becomes a HelpDocument under the given parent. All built entries go
 * into list in array order. Those whose isMenu() is true also go into menuList, where each is
 * renumbered by its position in that list.
 */
package com.bravalio.platform.android.helpcenter.model;

import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpDocumentMenu {
	private ArrayList<HelpDocument> list = new ArrayList<HelpDocument>();
	private ArrayList<HelpDocument> menuList = new ArrayList<HelpDocument>();
	private String desc;
	private int orderId;
	private int typeId;
	/**
	 * Throws IllegalArgumentException when "list" is missing or is not an array. An entry whose
	 * construction throws is printed and skipped, so list can be shorter than the array.
	 */
	public HelpDocumentMenu(JSONObject root, HelpDocument parentDuc){
		HelpDocument tempduc;
		JSONArray tempArray;
		JSONObject tempObject;
		int siblingNo;
		XinydUtils.logD("HelpCenter: New Menu" + root.toString());
		setDesc(root.optString("desc", ""));
		XinydUtils.logD("desc: " + root.optString("desc", ""));
		tempArray = root.optJSONArray("list");
		if(tempArray == null)
			throw new IllegalArgumentException("参数错误");
		XinydUtils.logD("tempArray.length() : " + tempArray.length());
		for(siblingNo = 0; siblingNo<tempArray.length(); siblingNo++){
			try{
				tempObject = tempArray.optJSONObject(siblingNo);
				if(tempObject != null){
					tempduc = new HelpDocument(tempObject, parentDuc, siblingNo);
					list.add(tempduc);
					if(tempduc.isMenu()){
						menuList.add(tempduc);
						// For entries [document, menu, menu], the two menus are built with indexes
						// 1 and 2 and then reset to 0 and 1.
						tempduc.setSiblingsNo(menuList.size() - 1);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				continue;
			}
		}
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDesc() {
		return desc;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getTypeId() {
		return typeId;
	}
	public ArrayList<HelpDocument> getList() {
		return list;
	}
	public ArrayList<HelpDocument> getMenuList() {
		return menuList;
	}

}
