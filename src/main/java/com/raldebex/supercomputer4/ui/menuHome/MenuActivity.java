/*
 * Builds one of two screens from the shared static ResponseCode.MENU_POSITION: a WebView over an
 * asset page, or an empty-aware list filled from the inherited mMySQLiteHelper.
 */
package com.raldebex.supercomputer4.ui.menuHome;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.webkit.WebView;

import com.raldebex.supercomputer4.BaseActivity;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.adapter.VideolistAdapter;
import com.raldebex.supercomputer4.adapter.notification.NotificationAdapter;
import com.raldebex.supercomputer4.model.ResponseCode;
import com.raldebex.supercomputer4.model.ResponseString;
import com.raldebex.supercomputer4.util.MyEmptyRecyclerView;

/**
 * Shows the menu entry chosen in ResponseCode.MENU_POSITION: 1-4 a page from
 * FILE_ANDROID_ASSETS_WEB, 5 the downloaded videos, 6 the notifications, 7 the Motivation Pro
 * messages. An empty list shows textview_empty instead.
 */
public class MenuActivity extends BaseActivity {

    /**
     * Indexed by MENU_POSITION, in the order of BaseActivity.showPopUpMenu.
     */
    private static final String[] MENU_NAMES = {"Scan", "Help", "About Us", "Privacy Policy", "Credits",
            "Downloads", "Notifications", "Motivation Pro"};
    /**
     * Pages for positions 1 to 4, so position p loads MENU_PAGES[p - 1]; position 2, About Us,
     * gives about_us.html.
     */
    private static final String[] MENU_PAGES = {"help.html", "about_us.html", "privacy_policy.html", "credits.html"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Read from a static field rather than the intent, so the caller sets it before this
        // screen starts; a value outside 0 to 7 makes the MENU_NAMES lookup throw.
        int position = ResponseCode.MENU_POSITION;
        setActionBar(this, MENU_NAMES[position]);

        // Position 0 fills neither view; only its title is set.
        if (position >= 1 && position <= 4) {
            WebView webView = (WebView) findViewById(R.id.webView);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(ResponseString.FILE_ANDROID_ASSETS_WEB + MENU_PAGES[position - 1]);
        } else if (position >= 5) {
            MyEmptyRecyclerView recyclerView = (MyEmptyRecyclerView) findViewById(R.id.mRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Set before the adapter: the empty check does nothing until an adapter is present, so
            // it first takes effect when setAdapter runs below.
            recyclerView.setEmptyview(findViewById(R.id.textview_empty));
            if (position == 5) {
                recyclerView.setAdapter(new VideolistAdapter(mMySQLiteHelper.getAllVideos(), this));
            } else if (position == 6) {
                recyclerView.setAdapter(new NotificationAdapter(mMySQLiteHelper.getAllNotifications(), this));
            } else {
                // Every position above 6 lands here, so 7 shows its rows with the same adapter as
                // the general notifications.
                recyclerView.setAdapter(new NotificationAdapter(mMySQLiteHelper.getAllMoticationalProNotifications(), this));
            }
        }
    }
}
