/*
 * Chapter dashboard that loads a chapter's tiles from a JSON asset and tracks two video downloads.
 * onCreate picks the asset from the stored folder name and reads the subject, chapter name and
 * tile list. onResume registers one local receiver per download action and rebuilds a two-column
 * grid around DashBoardAdapter. A download click starts DownloadService and records the tile name
 * in the static videoType. The receivers copy progress broadcasts into the adapter's mAppInfos or
 * mEAppInfos and refresh that tile, and the back key reads those same records to choose between a
 * cancel dialog and leaving for ImageTargets.
 */
package com.raldebex.supercomputer4.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.raldebex.supercomputer4.BaseActivity;
import com.raldebex.supercomputer4.ImageTargets.ImageTargets;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.adapter.DashBoardAdapter;
import com.raldebex.supercomputer4.bean.DashboardBean;
import com.raldebex.supercomputer4.downloaderTask.DownloadService;
import com.raldebex.supercomputer4.helper.PreferencesHelper;
import com.raldebex.supercomputer4.model.ResponseCode;
import com.raldebex.supercomputer4.model.ResponseString;
import com.raldebex.supercomputer4.multiDownloader.demo.entity.AnimationAppInfo;
import com.raldebex.supercomputer4.multiDownloader.demo.entity.AppInfo;
import com.raldebex.supercomputer4.multiDownloader.demo.entity.DashBoardAnimationAppInfo;
import com.raldebex.supercomputer4.multiDownloader.demo.listener.OnItemClickListener;
import com.raldebex.supercomputer4.multiDownloader.demo.util.Utils;
import com.raldebex.supercomputer4.ui.videoPlayer.VideoPlayer;
import com.raldebex.supercomputer4.util.Util;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashBoardActivity extends BaseActivity implements OnItemClickListener<AnimationAppInfo> {
    private RecyclerView mRecyclerView;
    private Bundle mBundle;
    private File mDownloadDir;
    private List<DashboardBean> mDashboardList;
    private DashBoardAdapter mSettingAdapter;
    private String CHAPTER_NAME, SUBJECT, fileFolderName, json;
    private DashBoardAnimationDownloadReceiver mReceiver;
    private DashBoardEAnimationDownloadReceiver mEReceiver;
    private GridLayoutManager Glm;
    /**
     * Static, so every instance shares it; set from the clicked tile's name and cleared in
     * onCreate.
     */
    public static String videoType;
    private DashBoardAdapter.DashBoardViewHolder contactViewHolder;
    private DashBoardAdapter.DashBoardViewHolder contactViewHolderE;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // videoType selects which download's status to check. While a status is between 1 and 5
        // (after the 0 set on interruption, before the 6 set on completion), back shows a cancel
        // dialog instead of leaving. Back is handled here either way, so it never reaches the
        // default handling that would finish the screen under the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Compared against string resources, so only tiles named exactly like the animation or
            // explainer-video text get the in-progress check. Any other name, or the empty value
            // set in onCreate, leaves at once.
            if (videoType.equals(getApplicationContext().getResources().getString(R.string.animation))) {
                if (mSettingAdapter.mAppInfos.getStatus() > AppInfo.STATUS_NOT_DOWNLOAD && mSettingAdapter.mAppInfos.getStatus() < AppInfo.STATUS_COMPLETE) {
                    mSettingAdapter.showEndDialog(DashBoardActivity.this,getString(R.string.cancel_video_text));
                } else{
                    Intent intent = new Intent(DashBoardActivity.this, ImageTargets.class);
                    startActivity(intent);
                    unRegisterService();
                    finish();
                }
            } else if (videoType.equals(getApplicationContext().getResources().getString(R.string.explainer_video))) {
                if (mSettingAdapter.mEAppInfos.getStatus() > AppInfo.STATUS_NOT_DOWNLOAD && mSettingAdapter.mEAppInfos.getStatus() < AppInfo.STATUS_COMPLETE){
                    mSettingAdapter.showEndDialog(DashBoardActivity.this,getString(R.string.cancel_video_text));
                }
                else{
                    Intent intent = new Intent(DashBoardActivity.this, ImageTargets.class);
                    startActivity(intent);
                    unRegisterService();
                    finish();
                }
            } else {
                Intent intent = new Intent(DashBoardActivity.this, ImageTargets.class);
                startActivity(intent);
                unRegisterService();
                finish();
            }
            return true;
        }
        // Keys other than back keep the default behaviour.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation, so a back press before any download click takes the plain-leave
        // branch in onKeyDown.
        videoType = "";
        // Download folder inside the app's private files directory.
        mDownloadDir = new File(mContext.getFilesDir(), ResponseString.DOWNLOAD_DIR);
        mBundle = getIntent().getExtras();
        // The stored USER_DATA value names the chapter asset. A value of ch1 loads the chapters
        // folder prefix followed by ch1.txt, and the same value is passed to storeFileFolderName.
        fileFolderName = pHelper.getString(ResponseString.USER_DATA, "");
        pHelper.storeFileFolderName(fileFolderName, this);
        String filePath = ResponseString.FILE_ANDROID_ASSETS_FOLDER_CHAPTERS + fileFolderName + ".txt";
        json = Util.loadJSONFromAsset(filePath, DashBoardActivity.this);
        // Any failure while parsing is printed and swallowed, leaving SUBJECT, CHAPTER_NAME and
        // mDashboardList at whatever they held, which is null on a first creation; setupView reads
        // all three.
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject object = new JSONObject(json);
            JSONArray jsonArray = object.getJSONArray(mResponseString.DASHBOARD_ITEMS);
            // The subject is both stored through pHelper and kept in SUBJECT, which
            // setDashboardData and the adapter receive.
            pHelper.setSubjectName(jsonObject.getString(mResponseString.SUBJECT), this);
            SUBJECT = jsonObject.getString(mResponseString.SUBJECT);
            CHAPTER_NAME = jsonObject.getString(mResponseString.CHAPTER_NAME);
            pContent.mDataComputation(json);
            // Tiles come from the DASHBOARD_ITEMS array, built together with the subject.
            mDashboardList = pContent.setDashboardData(jsonArray, SUBJECT);

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Runs on every onResume, so each return to the screen inflates the layout again and builds a
     * new adapter over the same tile list.
     */
    private void setupView() {
        setContentView(R.layout.activity_dashboard);
        setActionBar(DashBoardActivity.this, CHAPTER_NAME);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        // Two-column grid; with an odd tile count the last tile takes the whole row, the size
        // DashBoardAdapter gives it.
        Glm = new GridLayoutManager(DashBoardActivity.this, 2);
        Glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 5 tiles, positions 0 to 3 get span 1 and position 4 gets span 2; with 4
                // tiles every position gets span 1.
                return (mDashboardList.size() % 2 == 1 && position == mDashboardList.size() - 1) ? 2 : 1;
            }
        });
        mRecyclerView.setLayoutManager(Glm);
        // The receivers and onKeyDown reach the download records through mSettingAdapter, so after
        // a resume they act on the newest adapter.
        mSettingAdapter = new DashBoardAdapter(DashBoardActivity.this, mDashboardList, SUBJECT, pContent, pHelper);
        mSettingAdapter.setOnItemClickListener(this);
        // After the adapter is set, change animations are turned off so the frequent
        // notifyItemChanged calls from progress broadcasts redraw a tile in place instead of
        // fading it.
        mRecyclerView.setAdapter(mSettingAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        // Receivers are registered before the view is built; the null checks inside keep repeated
        // resumes from registering a second copy.
        super.onResume();
        RegisterService();
        RegisterServiceE();
        setupView();

    }

    /**
     * The explainer receiver listens on the action ending in broad_caste and the animation
     * receiver on the one ending in broad_cast, so the two downloads are kept apart only by that
     * trailing letter.
     */
    private void RegisterServiceE() {
        if (mEReceiver == null) {
            mEReceiver = new DashBoardEAnimationDownloadReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.raldebex.supercomputer4.multiDownloader.demo:action_download_broad_caste");
            LocalBroadcastManager.getInstance(this).registerReceiver(mEReceiver, intentFilter);
        }

    }

    private void RegisterService() {
        if (mReceiver == null) {
            mReceiver = new DashBoardAnimationDownloadReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.raldebex.supercomputer4.multiDownloader.demo:action_download_broad_cast");
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
        }

    }

    @Override
    protected void onDestroy() {
        unRegisterService();
        super.onDestroy();
    }

    /**
     * Called before each finish() in onKeyDown, and when the screen is destroyed.
     */
    public void unRegisterService() {
        // Either receiver may still be null if the screen is destroyed before its first onResume.
        if (mReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        if (mEReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mEReceiver);


    }

    @Override
    public void onItemClick(View v, int position, AnimationAppInfo animationAppInfo) {

    }

    /**
     * Keeps the view holder the caller hands over; setViewE does the same for the explainer tile.
     */
    public void setView(DashBoardAdapter.DashBoardViewHolder mViewHolder) {
        this.contactViewHolder = mViewHolder;
    }

    public void setViewE(DashBoardAdapter.DashBoardViewHolder mViewHolder) {
        this.contactViewHolderE = mViewHolder;
    }


    /**
     * The tile position travels to DownloadService as an extra and comes back in the progress
     * broadcasts, where the receivers use it to refresh that tile. The tile name goes out both as
     * videoType and as the Explainer extra.
     */
    @Override
    public void downloadButtonClicked(int position, String url, String videoname, String itemName) {
        videoType = mDashboardList.get(position).getName();
        Intent intent = new Intent(DashBoardActivity.this, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("position", position);
        intent.putExtra("videoname", videoname);
        intent.putExtra("itemName", itemName);
        intent.putExtra("Explainer", videoType);
        startService(intent);

    }

    /**
     * Applies animation download broadcasts to mAppInfos. A normal update needs a position extra:
     * it reads the percentage, the position and the downloaded and total counts, marks the record
     * complete and shows a toast at exactly 100, then writes the percentage and size text and
     * refreshes the tile. An interrupted broadcast writes the reported percentage and sets the
     * record back to not downloaded.
     */
    public class DashBoardAnimationDownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // These starting values are what each variable keeps when its extra is absent.
            long Percentage = 0, position = -1, Progress = -1, TotalProgress = -1;
            if (!intent.getBooleanExtra("ifInterrupted", false)) {
                if (intent.hasExtra("position")) {
                    Percentage = intent.getLongExtra("percentage", 0);
                    position = intent.getLongExtra("position", -1);
                    Progress = intent.getLongExtra("progressivedownload", -1);
                    TotalProgress = intent.getLongExtra("totaldownload", -1);
                    // A broadcast with percentage 100 sets STATUS_COMPLETE, so a later back press
                    // leaves the screen instead of asking to cancel; a broadcast with 99 only
                    // updates progress.
                    if (Percentage == 100) {
                        Toast.makeText(DashBoardActivity.this, "Download complete", Toast.LENGTH_SHORT).show();
                        mSettingAdapter.mAppInfos.setStatus(AppInfo.STATUS_COMPLETE);
                        mSettingAdapter.notifyItemChanged((int) position);
                    }
                    if (mSettingAdapter.mAppInfos != null) {
                        mSettingAdapter.mAppInfos.setProgress((int) Percentage);
                        // The size text is built from the downloaded and total counts the service
                        // sent.
                        mSettingAdapter.mAppInfos.setDownloadPerSize(Utils.getDownloadPerSize(Progress, TotalProgress));
                        mSettingAdapter.notifyItemChanged((int) position);
                    }
                }
            } else {
                if (intent.hasExtra("ifInterrupted")) {
                    if (intent.getBooleanExtra("ifInterrupted", false)) {
                        position = intent.getIntExtra("position", -1);
                        Percentage = intent.getLongExtra("percentage", 0);
                        mSettingAdapter.mAppInfos.setProgress((int) Percentage);
                        // Going back to STATUS_NOT_DOWNLOAD makes the back key leave without the
                        // cancel dialog, while the stored percentage still shows how far the
                        // download got.
                        mSettingAdapter.mAppInfos.setStatus(AppInfo.STATUS_NOT_DOWNLOAD);
                        mSettingAdapter.notifyItemChanged((int) position);
                    }
                }

            }
        }
    }

    /**
     * Same handling as the animation receiver, applied to mEAppInfos, the record onKeyDown checks
     * when videoType is the explainer-video text.
     */
    public class DashBoardEAnimationDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long Percentage = 0, position = -1, Progress = -1, TotalProgress = -1;

            if (!intent.getBooleanExtra("ifInterrupted", false)) {
                if (intent.hasExtra("position")) {
                    Percentage = intent.getLongExtra("percentage", 0);
                    position = intent.getLongExtra("position", -1);
                    Progress = intent.getLongExtra("progressivedownload", -1);
                    TotalProgress = intent.getLongExtra("totaldownload", -1);
                    if (Percentage == 100) {
                        Toast.makeText(DashBoardActivity.this, "Download complete", Toast.LENGTH_SHORT).show();
                        mSettingAdapter.mEAppInfos.setStatus(AppInfo.STATUS_COMPLETE);
                        mSettingAdapter.notifyItemChanged((int) position);
                    }
                    if (mSettingAdapter.mEAppInfos != null) {
                        mSettingAdapter.mEAppInfos.setProgress((int) Percentage);
                        mSettingAdapter.mEAppInfos.setDownloadPerSize(Utils.getDownloadPerSize(Progress, TotalProgress));
                        mSettingAdapter.notifyItemChanged((int) position);
                    }
                }
            } else {
                if (intent.hasExtra("ifInterrupted")) {
                    if (intent.getBooleanExtra("ifInterrupted", false)) {
                        position = intent.getIntExtra("position", -1);
                        Percentage = intent.getLongExtra("percentage", 0);
                        mSettingAdapter.mEAppInfos.setProgress((int) Percentage);
                        mSettingAdapter.mEAppInfos.setStatus(AppInfo.STATUS_NOT_DOWNLOAD);
                        mSettingAdapter.notifyItemChanged((int) position);
                    }
                }

            }
        }
    }

    /**
     * Opens the player in demo mode on the given path without checking that a file exists, and
     * stores the path itself as the animation camp name.
     */
    public void playVideoURI(String videoCmpltPath) {
        try {
            System.out.println("video complete path:- " + videoCmpltPath);
            pHelper.setAnimationCampName(videoCmpltPath, this);
            Intent i = new Intent(this, VideoPlayer.class);
            i.putExtra("VideoPath", videoCmpltPath);
            i.putExtra("TYPE", ResponseCode.APP_TYPE_DEMO);
            startActivity(i);


        } catch (Exception e) {

            Toast.makeText(this, "Please try again", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }


    }

    /**
     * Opens the player in online mode only when a file exists at the path, storing camName first;
     * a missing file only shows a toast.
     */
    public void playVideoPath(String videoCmpltPath, String camName, DashBoardAnimationAppInfo mAppInfos) {
        try {
            System.out.println("video complete path:- " + videoCmpltPath);
            File f = new File(videoCmpltPath);
            if (f.exists()) {

                pHelper.setAnimationCampName(camName, this);
                Intent i = new Intent(this, VideoPlayer.class);
                i.putExtra("VideoPath", videoCmpltPath);
                i.putExtra("TYPE", ResponseCode.APP_TYPE_ONLINE);
                startActivity(i);

            } else {
                Toast.makeText(this, "File does not exists", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {

            Toast.makeText(this, "Please try again", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Same as playVideoPath, for callers holding an AnimationAppInfo.
     */
    public void playVideoPathE(String videoCmpltPath, String camName, AnimationAppInfo mAppInfos) {
        try {
            System.out.println("video complete path:- " + videoCmpltPath);
            File f = new File(videoCmpltPath);
            if (f.exists()) {

                pHelper.setAnimationCampName(camName, this);
                Intent i = new Intent(this, VideoPlayer.class);
                i.putExtra("VideoPath", videoCmpltPath);
                i.putExtra("TYPE", ResponseCode.APP_TYPE_ONLINE);
                startActivity(i);

            } else {
                Toast.makeText(this, "File does not exists", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {

            Toast.makeText(this, "Please try again", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    public void EAppInfoData(DashBoardAnimationAppInfo mEAppInfos) {

        DashBoardActivity.mEAppInfos = mEAppInfos;
    }

    public void AppInfoData(AnimationAppInfo mAppInfos) {

        DashBoardActivity.mAppInfos = mAppInfos;
    }

    /**
     * Walks from the runtime class up through its superclasses until one declares a field named
     * mResumed, makes it accessible and returns its value. If no class in the chain declares it,
     * or every access fails, the result is false.
     */
    protected boolean isActivityVisible() {
        if (this != null) {
            Class c = this.getClass();
            while (c != null) {
                try {
                    Field f = c.getDeclaredField("mResumed");
                    f.setAccessible(true);
                    return (Boolean) f.get(this);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    c = c.getSuperclass();
                }
            }
        }
        return false;
    }
}
