/*
 * Holds one help article's metadata from JSON and renders its body, with inline images, into a
 * TextView. showContent is the entry point: it records the target view and activity, then either
 * renders already-parsed parts or shows the loading text and fetches content. Content comes from a
 * local cache file when the cached version matches, otherwise from a network request on a
 * background thread that also saves the response to the cache. setImageString splits the body on
 * "[image]{url}" tokens into texts and image URLs, shows a placeholder image for each, downloads
 * and scales each picture, then redraws. The fields texts, imageStrings and documentContent are
 * shared between worker threads and UI-thread runnables.
 */
package com.bravalio.platform.android.helpcenter.model;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.helper.GameHelperDocumentActivity;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpDocumentArticle {
	/**
	 * articleId names the cache file and is sent as "article_ids". documentId is sent in the "ids"
	 * request array.
	 */
	private int articleId = -1;
	
	private int documentId = -1;
	private String version = "";
	private String title;
	private String documentContent = "";
	private String type = "";
	private boolean mIsHot = false;
	private boolean mIsNew = false;
	
	/**
	 * The view most recently given to showContent. Background work writes into whichever view is
	 * current when it finishes.
	 */
	private TextView lastCachedTextView = null;
	private String loadingString = "";
	/**
	 * After a split, texts holds one more entry than the images: texts[i] comes before image i and
	 * texts[i+1] after it. When both lists are non-null, showContent renders straight away without
	 * loading.
	 */
	private ArrayList<SpannableString> imageStrings = null;
	private ArrayList<String> texts = null;
	private Activity mActivity = null;
	/**
	 * Stops a second setImageString from starting while one is running. It is cleared in the
	 * worker's finally block.
	 */
	private boolean isSettingImageString = false;
	
	public HelpDocumentArticle(JSONObject json) {
		XinydUtils.logE("HelpCenter: New Article" + json.toString());
		String tempTitle = json.optString("title", "");
		setTitle(tempTitle);
		documentId = json.optInt("id", -1);
		articleId = json.optInt("article_id", -1);
		
		XinydUtils.logE("article_id: " + articleId);
		XinydUtils.logE("title: " + tempTitle);
		version = json.optString("version", "");
		loadingString = XinydUtils.getMessage("loading");
		// Only the value 1 counts as true. A missing key or any other number gives false.
		boolean hot = (json.optInt("is_hot", 0) == 1 ? true : false);
		boolean isNew = (json.optInt("is_new", 0) == 1 ? true : false);
		XinydUtils.logE("is_hot: " + hot + ", is_new: " + isNew);
		setIsHot(hot);
		setIsNew(isNew);
	}
	
	public int getArticleId() {
		return articleId;
	}
	
	public int getDocumentId() {
		return documentId;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setDocumentContent(String content) {
		documentContent = content;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getType() {
		return type;
	}
	
	public void setIsHot(boolean value) {
		mIsHot = value;
	}
	
	public boolean getIsHot() {
		return mIsHot;
	}
	
	public void setIsNew(boolean value) {
		mIsNew = value;
	}
	
	public boolean getIsNew() {
		return mIsNew;
	}
	
	private void setContent() {
		// For example, articleId 12 and language "en" give the cache name
		// "help_system_article_12_en".
		String fileName = "help_system_article_" + String.valueOf(articleId) + "_" + Constant.language;
		boolean isFileExit = XinydFileUtils
				.canFindArticleInLocal(fileName);
		JSONArray content;
		if (!isFileExit) {
			XinydUtils.logE("本地无缓存");
			setContentFromWeb(fileName);
		} else {
			String content_string = XinydFileUtils
					.getContentFromFiles(fileName);
			try {
				JSONObject json_request = new JSONObject(content_string);
				String help_system_content= json_request.optString("help_system_content", "");
				content = new JSONArray(help_system_content);
				JSONObject articleJson = content.optJSONObject(0);
				String local_version = articleJson.optString("version", "-1");	
			
				// The cache is used only when its stored version equals the version from the menu
				// JSON. Otherwise the article is fetched again and the cache is overwritten.
				if (local_version.equals(version)) {
					XinydUtils.logE("本地有缓存,version未改变");
					documentContent = articleJson.optString("content", "");
					// Two newlines are added after the body, at the end of the shown text.
					documentContent += "\n\n";
					type = articleJson.optString("type", "");
					
					// If the type contains "?" or "!", the first three characters are dropped, the
					// length of a marker such as "[?]".
					if (type.contains("?") || type.contains("!"))
					{
						type = type.substring(3);
					}
					if (mActivity instanceof GameHelperDocumentActivity)
					{
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								((GameHelperDocumentActivity)  mActivity).getTitleText().setText(type);
							}
						});
					}
					setImageString();
				} else {
					XinydUtils.logE("本地有缓存,version改变");
					setContentFromWeb(fileName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs the request on a new thread. "ids" is a JSON array holding documentId, e.g. "[34]".
	 * "article_ids" is added only when Constant.helperTargetId is not -1.
	 */
	private void setContentFromWeb(final String fileName)
	{
		new Thread() {
			@Override
			public void run() {
				try {
					HashMap<String, String> params = new HashMap<String, String>();

					JSONArray ids = new JSONArray();
					ids.put(documentId);
					params.put("ids", ids.toString());
					
					if (Constant.helperTargetId != -1) {
						params.put("article_ids", String.valueOf(articleId));
					}
					
					String content_string = XinydNetwork.makeRequest(
							Constant.platformURL, params,
							"get_content_of_help_system");

					XinydUtils.logE("get_content_of_help_system: "
							+ content_string);

					JSONObject json_request = new JSONObject(content_string);
					// Only error_code 0 saves the response and replaces the content. On other
					// codes setImageString still runs with the earlier documentContent.
					if (json_request.optInt("error_code", -1) == 0) {
						XinydFileUtils.cacheDocumentContent(fileName,
								content_string);
						String help_system_content= json_request.optString("help_system_content", "");

						JSONArray contentArray = new JSONArray(help_system_content);
						JSONObject articleJson = contentArray.optJSONObject(0);
						documentContent = articleJson.optString("content", "");
						documentContent += "\n\n";
						type = articleJson.optString("type", "");
						if (type.contains("?") || type.contains("!"))
						{
							type = type.substring(3);
						}
						if (mActivity instanceof GameHelperDocumentActivity)
						{
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									
									((GameHelperDocumentActivity)  mActivity).getTitleText().setText(type);
								}
							});
						}
					}
					setImageString();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		}.start();
	}
	
	private void setImageString()
	{
		// If parsing is already running, a repeated showContent returns here. The running worker
		// then draws into lastCachedTextView when done.
		if (isSettingImageString)
				return;
		isSettingImageString = true;
		new Thread() {
			@Override
			public void run() {
				try {
					String content = documentContent;
					
					int index = content.indexOf("[image]");
					if (index == -1)
					{
						XinydUtils.logE("document has no image");
						setTextToTextView(content);

						return;
					}

					XinydUtils.logE("document have image");
					ArrayList<String> imageStringList = new ArrayList<String>();
					
					texts = new ArrayList<String>();
					// For example, "A[image]{u1}B[image]{u2}C" gives texts ["A","B","C"] and image
					// strings ["[image]{u1}","[image]{u2}"]. A token with no "}" takes the rest of
					// the content, leaving a final text of "".
					while(index!=-1)
					{
						
						texts.add(content.substring(0, index));
						String tempString = content.substring(index);
						int imageEnd = tempString.indexOf("}")+1;
						if (imageEnd == 0)
						{
							imageEnd = tempString.length();
						}
						String imageString = tempString.substring(0,imageEnd);
						imageStringList.add(imageString);
						content = tempString.substring(imageEnd);
						index = content.indexOf("[image]");
					}
					
					texts.add(content);
					// Placeholders are drawn first, so text shows while the images download.
					setTextAndTempImage(imageStringList.size());
					// getUrls returns one entry per image string, with null for unparseable ones.
					// Its size matches here, so each result keeps its slot.
					ArrayList<URL> urls = getUrls(imageStringList);
					if (urls.size()==imageStringList.size())
					{
						imageStrings = new ArrayList<SpannableString>();
						for (URL url : urls)
						{
							if (url != null)
							{
								url = CodeChinese(url);
							}
							// A null URL, or a failed encode in CodeChinese, becomes an empty span
							// so imageStrings stays aligned with texts.
							if(url==null)
							{
								imageStrings.add(new SpannableString(""));
								continue;
							}
							try {
		                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		                        // Only a 10-second connect timeout is set on the download.
		                        conn.setConnectTimeout(10000);
		                        conn.setRequestMethod("GET");
		                        conn.connect();
		                        InputStream is = conn.getInputStream();
		                        Bitmap bitmap = BitmapFactory.decodeStream(is);
		                        if (bitmap != null) {
		                        	ImageSpan span = new ImageSpan(mActivity, largerBitmap(bitmap));	
		    						// The bitmap span covers the five characters "[pic]", so the
		    						// picture is drawn in place of that text.
		    						SpannableString spanString = new SpannableString("[pic]");
		    						
		    						spanString.setSpan(span, 0, spanString.length(),  
		    						        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  		    						
		    						imageStrings.add(spanString);
		    						
		    		            }
		                        else
		                        {
		                        	imageStrings.add(new SpannableString(""));
		                        }
		                    } catch (Exception e) {
		    					e.printStackTrace();
		    					// A failed download also adds an empty span, so the image count
		    					// and positions stay aligned.
		    					imageStrings.add(new SpannableString(""));
		    				}
										
						}
						setTextAndImage();
					}			
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					isSettingImageString = false;
				}
			}
		}.start();
	}

	private ArrayList<URL> getUrls(ArrayList<String> imageList)
	{
		if (imageList==null || imageList.size()==0)
			return null;	
		ArrayList<URL> urls = new ArrayList<URL>();		
		URL url = null;
		for (int i=0;i< imageList.size();i++)
		{
			String imageString = imageList.get(i);
			String imageUrlString = "";
			// strip the leading "[image]{" and the closing "}"
			if (imageString.length()>9)
			{
				imageUrlString = imageString.substring(8, imageString.length() - 1);
			}
			
			try {
				url = new URL(imageUrlString);
				urls.add(url);
			} catch (Exception e) {
				e.printStackTrace();
				urls.add(null);
			}

		}
		
		return urls;
	}
	
	/**
	 * Does nothing when textView is null. A null activity keeps the one already stored. If content
	 * is loaded but not yet split, it is split again instead of refetched.
	 */
	public void showContent(Activity activity, TextView textView)
	{
		if (textView==null)
			return;
		lastCachedTextView = textView;		
		if (activity!=null)
		{
			mActivity = activity;
		}
		if (mActivity instanceof GameHelperDocumentActivity)
		{
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					((GameHelperDocumentActivity)  mActivity).getTitleText().setText(type);
				}
			});
		}
		
		if (imageStrings == null || texts == null)
		{
			setTextToTextView(loadingString);

			if (TextUtils.isEmpty(documentContent))
			{
				setContent();
			}
			else
			{
				setImageString();
			}
		}
		else
		{
			setTextAndImage();
		}	
		
	}
	/**
	 * Posts to the UI thread when an activity is known. Otherwise it sets the text on the calling
	 * thread.
	 */
	private void setTextToTextView(final CharSequence cs)
	{
		try {
			if (mActivity!=null)
			{
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (lastCachedTextView!=null)
						{
							lastCachedTextView.setText(cs);
						}
					}
				});	
			}
			else
			{
				if (lastCachedTextView!=null)
				{
					lastCachedTextView.setText(cs);
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The placeholder is added before texts[i] when i is at least texts.size() - imageNum. The
	 * split makes texts.size() equal imageNum + 1, so every text after the first gets one. For
	 * example, 3 texts and 2 images put placeholders before texts[1] and texts[2]. One span
	 * object, drawn from the "document_loading" drawable, is reused for all of them.
	 */
	private void setTextAndTempImage(final int imageNum)
	{
		if (texts==null || texts.size()==0 ) {
			setTextToTextView(loadingString);
			return;
		}
		if (mActivity!=null)
		{
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(),
								mActivity.getResources().getIdentifier("document_loading", "drawable", Constant.resPackageName));
						setTextToTextView(texts.get(0));
						ImageSpan span = new ImageSpan(mActivity, bitmap);	
						SpannableString spanString = new SpannableString("[pic]");						
						spanString.setSpan(span, 0, spanString.length(),  
						        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
						XinydUtils.logE("text size:" + texts.size() + ",image count:" + imageNum);
						for (int i = 1;i<texts.size(); i ++)
						{
							XinydUtils.logE("i = :" + i);
							if (lastCachedTextView!=null)
							{
								
								if ((texts.size() -imageNum) <= i)
								{
									lastCachedTextView.append(spanString);
									 XinydUtils.logE("add loading pic i=" + i);
								}
								lastCachedTextView.append(texts.get(i));
								
							}								
						}
					} catch (Exception e) {
						e.printStackTrace();
						setTextToTextView(loadingString);
					}
					
				}
			});	
		}		
		
	}
	/**
	 * Rebuilds the view as texts[0], image 0, texts[1], image 1, and so on. This relies on texts
	 * having at least one more entry than imageStrings, which the split provides.
	 */
	private void setTextAndImage()
	{
		if (imageStrings==null || texts==null || texts.size()==0) {
			setTextToTextView(loadingString);
			return;
		}
		if (mActivity!=null)
		{
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {					
					int textSize = texts.size();
					int imageSize = imageStrings.size();
					try
					{						
						setTextToTextView(texts.get(0));
						for (int i =0;i<imageStrings.size();i++)
						{							
							if (lastCachedTextView!=null)
							{
								lastCachedTextView.append(imageStrings.get(i));
								lastCachedTextView.append(texts.get(i+1));							
							}
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			});	
		}
		
	}
	
	private Bitmap largerBitmap(Bitmap bitmap)
	{
		Matrix matrix = new Matrix();
		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		int screenW = wm.getDefaultDisplay().getWidth();
		
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		XinydUtils.logE("screenW: " +screenW*0.5f);
		XinydUtils.logE("bitmapWidth: " +bitmapWidth);
		// The image is scaled so its width is 80% of the screen width. For example, a 1080 px
		// screen and a 432 px bitmap give a scale of 2.0, so the image is 864 px wide. Height uses
		// the same factor, and wider bitmaps shrink.
		float scale = (float) (screenW * 0.8f) / bitmapWidth;
		XinydUtils.logE("scale: " + scale);
		
		matrix.postScale(scale, scale);		
		return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
	}
	
    /**
     * Acts only when the URL holds a character in U+4E00 to U+9FA5. The last "/"-separated segment
     * is then UTF-8 URL-encoded, and every occurrence of that segment's text in the URL is
     * replaced. Returns null if rebuilding the URL fails, and the original URL when no such
     * character is found.
     */
    private URL CodeChinese(URL url) {
        String beforeEncode = url.toString();
        
        String regex = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(beforeEncode);
        if (m.find()) {
        	try {
            		String[] split = beforeEncode.split("/");
            		String lastS = split[split.length - 1];
            		String afterEncode = beforeEncode.replace(lastS,URLEncoder.encode(lastS, "UTF-8"));

            		XinydUtils.logE("encode chinese url : " + afterEncode);
            		return new URL(afterEncode);
			} catch (Exception e) {
				e.printStackTrace();
			}	  
        	return null;
		}

        return url;
    }
}
