/*
 * Holds one help article: its ids and version from the menu JSON, plus its text, which is fetched,
 * cached and split into text pieces and downloaded inline images. showContent binds a TextView and
 * starts loading. setContent reads the local cache when its version matches and otherwise calls
 * setContentFromWeb, and both paths end in setImageString. Network and image work runs on new
 * threads, and TextView and title updates are posted through runOnUiThread when an activity is
 * known; once texts and imageStrings are both set, showContent redraws from them without loading
 * again.
 */
package com.bravalio.platform.android.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Document extends DocumentObject {
	private String documentId = "";//由定制好的ID，记录文件的唯一信息 
	private String version = "";//版本号
	/**
	 * This private field hides the protected articleId of DocumentObject; getArticleId and
	 * searchMap use this one.
	 */
	private int articleId;//真正第三方管理的ID
	
	private String documentContent = "";//文章的内容
	private String type = "";
	
	private TextView lastCachedTextView = null;//上一次显示内容时缓存的textview
	
	private String loadingString = "";//正在加载中的提示字符串
	
	/**
	 * When set, imageStrings holds one span per image marker and texts holds one more piece than
	 * that, so imageStrings[i] sits between texts[i] and texts[i+1].
	 */
	private ArrayList<SpannableString> imageStrings = null;//文章的图片内容
	private ArrayList<String> texts = null;//文章打散后的文字
	/**
	 * Set on the caller's thread before the worker starts and cleared in the worker's finally
	 * block, so a second call made while parsing returns at once.
	 */
	private boolean isSettingImageString;//防止多次设置图片的变量
	private Activity mActivity = null;
	/**
	 * Missing JSON fields fall back to "" or -1. A title equal to Constant.helperTargetTiele or an
	 * article id equal to Constant.helperTargetId makes this the target document, and the id check
	 * runs second.
	 */
	public Document(JSONObject object,Menu parentMenu,int siblingsNo){
		isSettingImageString = false;
		setParentMenu(parentMenu);
		String title = object.optString("title", "");
		setTitle(title);
		documentId =  object.optString("id", "");
		if(!TextUtils.isEmpty(title)&&title.equals(Constant.helperTargetTiele)){
			Constant.targetDocumentObject = this;
		}
		articleId = object.optInt("article_id", -1);
		XinydUtils.logE("article_id: " + articleId);
		XinydUtils.logE("title: " + title);
		if(articleId != -1&&articleId == Constant.helperTargetId){
			Constant.targetDocumentObject = this;
		}
		version = object.optString("version", "");
		setSiblingsNo(siblingsNo);
		
		loadingString = XinydUtils.getMessage("loading");
		
		boolean isHot = false,isNew = false;
		if(object.optInt("is_hot", 0) == 1)isHot = true;
		if(object.optInt("is_new", 0) == 1)isNew = true;
		XinydUtils.logE("is_hot: " + isHot + ", is_new: " + isNew);
		setIsHot(isHot);
		setIsNew(isNew);
		
		// Keyed by article id, so documents without article_id all share key -1 and the last one
		// built holds it.
		GameHelperDocumentActivity.searchMap.put(articleId, this);
	}
	public int getArticleId(){
		return articleId;
	}
	public String getDocumentId() {
		return documentId;
	}
	public String getVersion() {
		return version;
	}
	public void setDocumentContent(String documentContent){
		this.documentContent = documentContent;
	}
	public String getType(){
		return type;
	}
	//获取文章的内容，并设置文章
	private void setContent(){
		// Reads the cache on the calling thread and uses it only when its version matches this
		// document's; otherwise it fetches. The key joins article id and language, so article 42
		// with language "en" gives "help_system_article_42_en".
		String key = "help_system_article_" + articleId + "_" + Constant.language;
		if(XinydFileUtils.canFindArticleInLocal(key)){
			//本地有缓存 优先去读本地内容
			String cacheString = XinydFileUtils.getContentFromFiles(key);
			try {
				JSONObject root = new JSONObject(cacheString);
				// The cache holds the whole reply stored by setContentFromWeb, so the first
				// element of its help_system_content array is this article.
				JSONArray jsonArray = new JSONArray(root.optString("help_system_content", ""));
				JSONObject jsonObject = jsonArray.optJSONObject(0);
				if(jsonObject.optString("version", "-1").equals(version)){
					//本地缓存版本没有变
					XinydUtils.logE("本地有缓存,version未改变");
					documentContent = jsonObject.optString("content", "");
					documentContent += "\n\n";
					type = jsonObject.optString("type", "");
					// A type containing "?" or "!" loses its first three characters, so "!! Tips"
					// becomes "Tips". Such a type shorter than three characters throws and is
					// caught below.
					if(type.contains("?")||type.contains("!")){
						type = type.substring(3);
					}
					if(mActivity instanceof GameHelperDocumentActivity){
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								GameHelperDocumentActivity activity = (GameHelperDocumentActivity)mActivity;
								activity.getTitleText().setText(type);
							}
						});
					}
					setImageString();
				}else{
					//本地缓存版本已经改变
					XinydUtils.logE("本地有缓存,version改变");
					setContentFromWeb(key);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			XinydUtils.logE("本地无缓存");
			setContentFromWeb(key);
		}
	}
	/**
	 * Requests the article on a new thread. "ids" is a JSON array holding documentId, and
	 * "article_ids" is added only while a target id is set.
	 */
	private void setContentFromWeb(final String key){
		new Thread(){
			@Override
			public void run(){
				try{
					HashMap<String, String> map = new HashMap<String, String>();
					JSONArray jsonArray = new JSONArray();
					jsonArray.put(documentId);
					map.put("ids", jsonArray.toString());
					if(Constant.helperTargetId != -1){
						map.put("article_ids", String.valueOf(articleId));
					}
					String postString = XinydNetwork.makeRequest(Constant.platformURL, map, "get_content_of_help_system");
					XinydUtils.logE("get_content_of_help_system: " + postString);
					JSONObject root = new JSONObject(postString);
					// Only a reply with error_code 0 is cached and parsed; any other reply leaves
					// documentContent as it was.
					if(root.optInt("error_code", -1) == 0){
						XinydFileUtils.cacheDocumentContent(key, postString);
						jsonArray = new JSONArray(root.optString("help_system_content", ""));
						JSONObject jsonObject = jsonArray.optJSONObject(0);
						documentContent = jsonObject.optString("content", "");
						documentContent += "\n\n";
						type = jsonObject.optString("type", "");
						if(type.contains("?")||type.contains("!")){
							type = type.substring(3);
						}
						if(mActivity instanceof GameHelperDocumentActivity){
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									GameHelperDocumentActivity activity = (GameHelperDocumentActivity)mActivity;
									activity.getTitleText().setText(type);
								}
							});
						}
					}
					// Runs even after a failed reply. With empty content, setImageString finds no
					// marker and replaces the loading string with the empty text.
					setImageString();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	//设置文章的内容以及相应的图片，该函数将文章的文字内容以及希望显示图片的位置用数组进行存储
	private void setImageString(){
		if(isSettingImageString)
			return;
		isSettingImageString = true;
		new Thread(){
			@Override
			public void run(){
				try{
					// Works on a snapshot of documentContent, where a marker runs from "[image]"
					// to the next "}". For "A[image]{u}B" this gives texts ["A", "B"] and one
					// marker "[image]{u}".
					String content = documentContent;
					int startIndex = content.indexOf("[image]");
					int endIndex = -1;
					if(startIndex == -1){
						//没有图片 直接把内容打印出来即可
						XinydUtils.logE("document has no image");
						setTextToTextView(content);
						return;
					}else{
						//有图片，需要把文字和图片分别存储 
						XinydUtils.logE("document have image");
						ArrayList<String> imageUrls = new ArrayList<String>();
						texts = new ArrayList<String>();
						while(startIndex != -1){
							String tempText = content.substring(0, startIndex);
							texts.add(tempText);
							content = content.substring(startIndex);
							endIndex = content.indexOf("}") + 1;
							if(endIndex == 0)break;
							String url = content.substring(0, endIndex);
							imageUrls.add(url);
							content = content.substring(endIndex);
							startIndex = content.indexOf("[image]");
						}
						texts.add(content);
						// Draws the text with a loading picture in each image position before any
						// download starts.
						setTextAndTempImage(imageUrls.size());//让内容和图片网络加载前显示的位置(loading...)
						ArrayList<URL> urls = getUrls(imageUrls);
						if(urls.size() == imageUrls.size()){
							//成功从文章中取出了所有的图片ul
							imageStrings = new ArrayList<SpannableString>();
							for(int i =0;i<urls.size();i++){
								// Each of these becomes an empty span: a null URL, a failed
								// encoding, a failed download or an undecodable image. This keeps
								// imageStrings index-aligned with texts.
								URL tempUrl = urls.get(i) == null ? null : CodeChinese(urls.get(i));//对中文的URL进行转码
								if(tempUrl == null){
									imageStrings.add(new SpannableString(""));
									continue;
								}
								try{
									HttpURLConnection conn = (HttpURLConnection)tempUrl.openConnection();
									conn.setConnectTimeout(10000);
									conn.setRequestMethod("GET");
									conn.connect();
									
									Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
									if(bitmap!=null){
										Bitmap big = largerBitmap(bitmap);
										ImageSpan imageSpan = new ImageSpan(mActivity,big);
									    SpannableString spanString = new SpannableString("[pic]");
									    spanString.setSpan(imageSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//将图片指定给content
									    imageStrings.add(spanString);
									}else{
										imageStrings.add(new SpannableString(""));
									}
								}catch (Exception e) {
									e.printStackTrace();
									imageStrings.add(new SpannableString(""));
								}
							}
							setTextAndImage();
						}else{
							return;
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs on every exit, including the early returns, so a later call can parse
					// again.
					isSettingImageString = false;
				}
				
			}
		}.start();
	}
	//从一个装有图片格式字符串的数组中提取出图片的url
	private ArrayList<URL> getUrls(ArrayList<String> strings){
		// Strips the first 8 characters and the last one from each marker, so "[image]{u}" gives
		// "u". Markers of 9 characters or fewer give "", and a string that is not a valid URL adds
		// null, keeping one entry per marker.
		if(strings == null||strings.size() == 0)return null;
		ArrayList<URL> urls = new ArrayList<URL>();
		for(String temp:strings){
			String urlString = temp.length()>9?temp.substring(8,temp.length()-1):"";
			try{
				URL url = new URL(urlString);
				urls.add(url);
			}catch (Exception e) {
				e.printStackTrace();
				urls.add(null);
			}
		}
		return urls;
	}
	
	/**
	 * 刷新显示内容
	 */
	public void showContent(Activity activity,TextView textView){
		// A null view is ignored and a null activity keeps the earlier one. If texts and images
		// are both loaded they are redrawn; otherwise the loading string is shown, and the text is
		// fetched when empty or parsed when already present.
		if(textView == null)return;
		lastCachedTextView = textView;
		if(activity!=null){
			mActivity = activity;
		}
		if(mActivity instanceof GameHelperDocumentActivity){
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					GameHelperDocumentActivity activity = (GameHelperDocumentActivity)mActivity;
					activity.getTitleText().setText(type);
				}
			});
		}
		if(imageStrings != null&&texts!= null){
			//如果成功加载出了图片
			setTextAndImage();
		}else{
			setTextToTextView(loadingString);
			if(TextUtils.isEmpty(documentContent)){
				setContent();
			}else{
				setImageString();
			}
		}
	}
	/**
	 * Posts to the UI thread when an activity is known and otherwise sets the text on the calling
	 * thread.
	 */
	@SuppressWarnings("deprecation")
	private void setTextToTextView(final CharSequence str){
		try{
			if(mActivity!=null){
				mActivity.runOnUiThread(new Runnable() {
					@SuppressLint("NewApi")
					@Override
					public void run() {
						if(lastCachedTextView!= null)lastCachedTextView.setText(str);
					}
				});
			}else{
				if(lastCachedTextView!= null)lastCachedTextView.setText(str);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Shows texts[0], then appends each later piece, putting the loading picture before it when i
	 * >= texts.size() - length. With 3 pieces and 2 images, size - length is 1, so pieces 1 and 2
	 * each get a placeholder first.
	 */
	private void setTextAndTempImage(final int length){
		if(texts == null||texts.size() == 0){
			setTextToTextView(loadingString);
			return;
		}
		if(mActivity!=null){
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					try{
						Bitmap bm = BitmapFactory.decodeResource(mActivity.getResources(),mActivity.getResources().getIdentifier("document_loading","drawable" ,Constant.resPackageName));
						// This already runs on the UI thread, so runOnUiThread inside
						// setTextToTextView sets this text at once and the appends below follow
						// it.
						setTextToTextView(texts.get(0));
						ImageSpan imageSpan = new ImageSpan(mActivity,bm);
					    SpannableString spanString = new SpannableString("[pic]");
					    spanString.setSpan(imageSpan, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//将图片指定给content
					    XinydUtils.logE("text size:" + texts.size() + ",image count:" + length);
						for(int i =1;i<texts.size() ;i++){
							XinydUtils.logE("i = :" + i);
							if(lastCachedTextView!= null){
								if(texts.size() - length <= i){
									lastCachedTextView.append(spanString);
									XinydUtils.logE("add loading pic i=" + i);
								}
								lastCachedTextView.append(texts.get(i));
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
						setTextToTextView(loadingString);
					}
					
				}
			});
		}
	}
	//设置加载出的文字和图片到texview中去
	private void setTextAndImage(){
		// Writes texts[0], then for each image i appends imageStrings[i] and texts[i+1]. An
		// exception midway is printed and leaves what was appended so far.
		if(imageStrings != null&&texts!= null&&texts.size()!=0){
			if(mActivity!=null){
				mActivity.runOnUiThread(new Runnable() {
					
					@SuppressLint("NewApi")
					public void run() {
						int textCount = texts.size();
						int imageCount = imageStrings.size(); 
						try{
							setTextToTextView(texts.get(0));
							for(int i =0;i<imageStrings.size();i++){
								if(lastCachedTextView!= null){
									lastCachedTextView.append(imageStrings.get(i));
									lastCachedTextView.append(texts.get(i+1));
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
							
						}
						
					}
				});
			}
		}else{
			setTextToTextView(loadingString);
		}
			
	}
	
	/**
	 * 使图片的宽度自适应屏幕的宽度 等比例放大缩小
	 */
	private Bitmap largerBitmap(Bitmap bm){
		// Scales both sides by 0.8 of the screen width divided by the bitmap width. A
		// 432-pixel-wide image on a 1080-pixel screen gets scale 2.0 and becomes 864 wide.
		WindowManager manager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		
		int screenW = manager.getDefaultDisplay().getWidth();
		int width = bm.getWidth();
		int height = bm.getHeight();
		
		XinydUtils.logE("screenW: " + 0.5F * screenW);
		XinydUtils.logE("bitmapWidth: " + width);
		
		float scale = 0.8F * screenW / width;
		
		XinydUtils.logE("scale: " + scale);
		
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		bm=Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return bm;
	}
	
	/**
	 * 判断当前的URL有没有中文字符，有中文的话则对其进行转码
	 */
	private URL CodeChinese(URL url){
		// Only URLs containing a character from U+4E00 to U+9FA5 change. The part after the last
		// "/" is UTF-8 URL-encoded, and every occurrence of it in the URL is replaced. A failure
		// returns null; other URLs are returned as passed.
		String urlStr = url.toString();
		Pattern pat=Pattern.compile("[\u4E00-\u9FA5]");//匹配中文字符
		Matcher mc=pat.matcher(urlStr);
		if (mc.find()){ 
			try{
				String[] split = urlStr.split("/");
				String lastPart = split[split.length -1];
				String newLastPart = URLEncoder.encode(lastPart,"UTF-8");
				String newUrlString = urlStr.replace(lastPart, newLastPart);
				XinydUtils.logE("encode chinese url : " + newUrlString);
				URL newUrl = new URL(newUrlString);
				return newUrl;
			}catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return url;
	}

}
