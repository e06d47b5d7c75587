/*
 * Shows one help-document node as a fragment: a menu becomes a list driven by the menu adapter,
 * and an article becomes a title bar above scrollable content with an access section. Showing an
 * article also starts a background request that records an access for its id. With no document, or
 * one that is neither a menu nor an article, the default fragment view is returned.
 */
package com.bravalio.platform.android.helpcenter;

import android.os.Bundle;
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
import com.bravalio.platform.android.helpcenter.adapter.HelpCenterFragmentMenuAdapter;
import com.bravalio.platform.android.helpcenter.model.HelpDocument;
import com.bravalio.platform.android.helpcenter.model.HelpDocumentArticle;
import com.bravalio.platform.android.helpcenter.model.HelpDocumentMenu;
import com.bravalio.platform.android.helper.widget.FragmentDocumentAccessLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentContentTextView;
import com.bravalio.platform.android.helper.widget.FragmentDocumentMainLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleTextView;
import com.bravalio.platform.android.helper.widget.FragmentMenuListView;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

public class HelpCenterFragment extends Fragment {
    /**
     * Stays null after the no-argument constructor, which Android also uses when it recreates a
     * fragment, so such an instance shows the default view.
     */
    HelpDocument document = null;

    public HelpCenterFragment() {
    }

    public HelpCenterFragment(HelpDocument doc) {
        document = doc;
        XinydUtils.logE("object fragment new instance:" + (doc == null ? "null object" : doc.getTitle()));
    }


    /**
     * The menu check comes first, so a document reporting both kinds is shown as a menu.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (document != null) {
            XinydUtils.logE("Document fragment on create view,object title:" + document.getTitle());
            if (document.isMenu()) {
                XinydUtils.logE("perpareMenu");
                return perpareMenuView(document.getMenu());
            } else if (document.isArticle()) {
                XinydUtils.logE("perpareDocument");
                // The access request is sent each time this view is created for an article.
                logAccessNum(document.getId());
                return perpareDocumentView(document.getArticle());
            }
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private View perpareMenuView(HelpDocumentMenu menu) {
        ListView listView = new FragmentMenuListView(getActivity(), false);
        HelpCenterFragmentMenuAdapter mAdatper = new HelpCenterFragmentMenuAdapter(getActivity(), menu);
        listView.setAdapter(mAdatper);
        XinydUtils.logE("HelpCenter: " + "prepareMenu " + menu.getDesc() + " " + menu.getList().size());
        // A fragment's returned view must not already have a parent, so the list is detached from
        // any parent first.
        ViewGroup mParent = (ViewGroup) listView.getParent();
        if (mParent != null) {
            mParent.removeView(listView);
        }
        return listView;
    }
    
    /**
     * The request runs on a new thread, since Android does not allow network calls on the main
     * thread. The response is only logged, and failures are printed.
     */
    private void logAccessNum(final int article_id){
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
            		HashMap<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("article_id", String.valueOf(article_id));
                    String json = XinydNetwork.makeRequest(Constant.platformURL, paramsMap, "add_help_system_accessnum");
                    XinydUtils.logE("article_id: "+article_id+",add_help_system_accessnum: "+json);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
    	}).start();
    }

    private View perpareDocumentView(HelpDocumentArticle doc) {
        LinearLayout mainlayout = new FragmentDocumentMainLayout(getActivity());

        LinearLayout hlayout = new FragmentDocumentTitleLayout(getActivity());
        TextView tv_title = new FragmentDocumentTitleTextView(getActivity());
        tv_title.setText(doc.getTitle());
        hlayout.addView(tv_title);

        ScrollView scrollview = new ScrollView(getActivity());

        // For game IDs 93, 97 and 128, the scroll area gets a fixed height from getPXWidth(…,
        // 1420) instead of filling the layout.
        if (Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 128) {
            scrollview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(getActivity(), 1420)));
        } else {
            scrollview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }


        LinearLayout contentLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(lp);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        FragmentDocumentContentTextView tv_content = new FragmentDocumentContentTextView(getActivity());
        contentLayout.addView(tv_content);
        if (doc != null) {
            doc.showContent(getActivity(), tv_content);
        }

        // The access section is given the article id as a string.
        FragmentDocumentAccessLayout alayout = new FragmentDocumentAccessLayout(getActivity(), String.valueOf(doc.getArticleId()));

        mainlayout.addView(hlayout);
        mainlayout.addView(scrollview);
        // A ScrollView holds a single direct child, so the text and the access section are
        // collected in contentLayout.
        scrollview.addView(contentLayout);
        // For 93 and 97 the access section sits below the scroll area and stays visible. For all
        // other IDs, including 128, it is placed at the end of the scrolling content.
        if (Constant.gameID == 93 || Constant.gameID == 97) {
            mainlayout.addView(alayout);
        } else {
            contentLayout.addView(alayout);
        }

        return mainlayout;
    }

}
