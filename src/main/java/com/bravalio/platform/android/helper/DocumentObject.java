/*
 * Shared base of articles and menus, holding the title, parent menu, hot and new flags and the
 * index among siblings. Parceling writes and reads only mData, so the title, parent, flags and
 * sibling index are not carried through a Parcel. CREATOR always rebuilds a plain DocumentObject.
 */
package com.bravalio.platform.android.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文章和文件夹的相同类
 */
public class DocumentObject implements Parcelable{
	private String title = "";
	private Menu parentMenu = null;
	private boolean mIsHot = false;
	private boolean mIsNew = false;
	
	private int mData;//仅作parceable对象必要的变量
	/**
	 * Stays -1 until a subclass or owner sets the sibling position.
	 */
	private int siblingsNo = -1;
	
	/**
	 * Document declares its own private articleId, so this is not the field Document reads.
	 */
	protected int articleId = -1;//document文章ID
	
	public int getSiblingsNo() {
		return siblingsNo;
	}
	public void setSiblingsNo(int siblingsNo) {
		this.siblingsNo = siblingsNo;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Menu getParentMenu() {
		return parentMenu;
	}
	public void setParentMenu(Menu parentMenu) {
		this.parentMenu = parentMenu;
	}
	protected DocumentObject(){
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mData);
	}
	public static final Parcelable.Creator<DocumentObject> CREATOR = new Parcelable.Creator<DocumentObject>() {
		public DocumentObject createFromParcel(Parcel in) {
		    return new DocumentObject(in);
		}
		
		public DocumentObject[] newArray(int size) {
		    return new DocumentObject[size];
		}
	};
	private DocumentObject(Parcel in) {
        mData = in.readInt();
    }
	
	public void setIsHot(boolean isHot){
		this.mIsHot = isHot;
	}
	public boolean getIsHot(){
		return mIsHot;
	}
	public void setIsNew(boolean isNew){
		this.mIsNew = isNew;
	}
	public boolean getIsNew(){
		return mIsNew;
	}
}
