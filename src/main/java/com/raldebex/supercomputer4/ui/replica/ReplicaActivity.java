/*
 * Pages through a list of asset image names kept by PreferencesHelper, picking the infographic or
 * slide-show list by comparing the intent's title with the infographic string. The anonymous
 * PagerAdapter reads the images field, so the list is loaded before the adapter is set. Each page
 * builds its ImageView on demand, and the pager removes it when it discards that page.
 */
package com.raldebex.supercomputer4.ui.replica;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldebex.supercomputer4.BaseActivity;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.helper.PreferencesHelper;
import com.raldebex.supercomputer4.model.ResponseString;
import com.raldebex.supercomputer4.util.Util;

import java.util.List;

/**
 * The chapter's slide show or infographic (extra "Replica"), one image per page in list order.
 */
public class ReplicaActivity extends BaseActivity {

    private List<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replica);
        // The extra must be a non-empty string: a missing or empty value makes the substring calls
        // below throw.
        String replica = getIntent().getStringExtra("Replica");
        // Same title form as the other screens: "SLIDE SHOW" becomes "Slide show".
        setActionBar(this, replica.substring(0, 1) + replica.substring(1).toLowerCase());
        // Any value other than the infographic string selects the slide-show list, not just the
        // slide-show title.
        if (replica.equals(getString(R.string.infographic))) {
            images = PreferencesHelper.getExerciseInfographicList(this);
        } else {
            images = PreferencesHelper.getExerciseSlideShowList(this);
        }

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ReplicaActivity.this);
                // Decodes the asset again each time a page is created, with no cache; a missing
                // file gives a blank page rather than an error.
                imageView.setImageDrawable(Util.getBitmapFromAsset(
                        ResponseString.FILE_ANDROID_ASSETS_FOLDER + images.get(position), ReplicaActivity.this));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so identity is the
                // match.
                return view == object;
            }
        });
    }
}
