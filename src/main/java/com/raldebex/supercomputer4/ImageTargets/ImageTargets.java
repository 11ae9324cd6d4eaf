package com.raldebex.supercomputer4.ImageTargets;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Xml;

import com.raldebex.supercomputer4.BaseActivity;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.model.ResponseString;
import com.raldebex.supercomputer4.ui.DashBoardActivity;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import arengine.CameraStandIn;

/**
 * The page scanner. While resumed it asks the camera every SCAN_MILLIS which page is in front of
 * it; a page listed in the target data set is stored under USER_DATA (the chapter file's name that
 * DashBoardActivity reads) and opens that chapter's dashboard. Any other page is ignored.
 */
public class ImageTargets extends BaseActivity {

    private static final long SCAN_MILLIS = 500;

    private final List<String> targets = new ArrayList<>();
    private final Handler handler = new Handler();

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            String page = CameraStandIn.getPageInFront();
            if (page != null && targets.contains(page)) {
                pHelper.setString(ResponseString.USER_DATA, page);
                startActivity(new Intent(ImageTargets.this, DashBoardActivity.class));
                finish();
            } else {
                handler.postDelayed(this, SCAN_MILLIS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_targets);
        setActionBar(this, "Scan");
        loadTargets();
    }

    /**
     * Reads the name of every ImageTarget in the data set, e.g.
     * &lt;ImageTarget name="chapter1" .../&gt;. A missing data set leaves nothing to recognise.
     */
    private void loadTargets() {
        try (InputStream in = getAssets().open(ResponseString.ASSETS_DATA_SET_STRING)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "ImageTarget".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    if (name != null) {
                        targets.add(name);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.postDelayed(scan, SCAN_MILLIS);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(scan);
        super.onPause();
    }
}
