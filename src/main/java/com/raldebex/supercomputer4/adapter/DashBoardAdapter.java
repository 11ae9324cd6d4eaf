/*
 * Fills a grid of dashboard cards from a list of DashboardBean entries, giving each card its name,
 * color, icon and background, and sizing it from the display size that onCreateViewHolder records.
 * Two cards, matched by the animation and explainer-video string resources, also work as video
 * buttons. Each one checks for its file in the app's download directory and plays it if found;
 * otherwise it toggles a single adapter-wide download state object and reports the tap to the
 * registered click listener. Other cards open an explainer list, exercise or replica screen. The
 * toggle methods save the tapped item's progress views and position so that showEndDialog can
 * later toggle that same download again.
 */
package com.raldebex.supercomputer4.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldebex.supercomputer4.BaseActivity;
import com.raldebex.supercomputer4.ImageTargets.ImageTargets;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.bean.DashboardBean;
import com.raldebex.supercomputer4.helper.MySQLiteHelper;
import com.raldebex.supercomputer4.helper.PreferencesHelper;
import com.raldebex.supercomputer4.model.ResponseString;
import com.raldebex.supercomputer4.multiDownloader.demo.entity.AnimationAppInfo;
import com.raldebex.supercomputer4.multiDownloader.demo.entity.AppInfo;
import com.raldebex.supercomputer4.multiDownloader.demo.entity.DashBoardAnimationAppInfo;
import com.raldebex.supercomputer4.multiDownloader.demo.listener.OnItemClickListener;
import com.raldebex.supercomputer4.multiDownloader.demo.service.AnimationDownloadService;
import com.raldebex.supercomputer4.multiDownloader.demo.service.DashBoardAnimationDownloadService;
import com.raldebex.supercomputer4.parse.ParseContent;
import com.raldebex.supercomputer4.receiver.NetworkStateReceiver;
import com.raldebex.supercomputer4.ui.DashBoardActivity;
import com.raldebex.supercomputer4.ui.exercises.ExerciseActivity;
import com.raldebex.supercomputer4.ui.explainer.ExplainerListActivity;
import com.raldebex.supercomputer4.ui.replica.ReplicaActivity;

import java.io.File;
import java.util.List;

public class DashBoardAdapter extends RecyclerView.Adapter<DashBoardAdapter.DashBoardViewHolder> {

    /**
     * Name of the card most recently tapped; it is set and read only inside the card click
     * handler, where it picks the screen to open.
     */
    private String ListName;
    RelativeLayout layoutProgress;
    ProgressBar progressBar;
    /**
     * Position passed to the last download toggle; showEndDialog reuses it, together with
     * layoutProgress and progressBar, to toggle that item again.
     */
    int itemposition;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    private String SUBJECT;
    /**
     * Captured once in the constructor, so the sizing of an odd last card keeps using the original
     * count even if the list later changes, while getItemCount reads the live size.
     */
    private int listSize;
    private List<DashboardBean> mDashboardList;
    private OnItemClickListener onItemClickListener;
    private OnItemClickListener mListener;
    private Activity mContext;
    private Animation animation;

    //for animation position
    private int animationPosition = 0;

    /**
     * One Intent field reused across card taps; each matching tap overwrites it before
     * startActivity.
     */
    private Intent mIntent;
    /**
     * Display size in pixels, written in onCreateViewHolder; a holder is always created before it
     * is bound, so the sizing math in onBindViewHolder reads set values.
     */
    private int width, height;
    public ParseContent pContent;
    /**
     * One download state for the animation video, shared by every bind and click instead of being
     * kept per holder; its status decides whether the download icon or the cancel icon shows.
     */
    public DashBoardAnimationAppInfo mAppInfos;

    /**
     * One download state for the explainer video, used the same way as mAppInfos.
     */
    public AnimationAppInfo mEAppInfos;
    public PreferencesHelper pHelper;
    /**
     * Directory under the app's internal files directory where a video is looked up by file name
     * to decide between play and download.
     */
    private File mDownloadDir;
    private Dialog dialog;
    private LayoutInflater mLayoutInflater;
    MySQLiteHelper mMySQLiteHelper;

    /**
     * Also creates the SQLite helper and both empty download state objects, so mAppInfos and
     * mEAppInfos are never null when binding.
     */
    public DashBoardAdapter(Activity context, List<DashboardBean> mDashboardList, String SUBJECT, ParseContent pContent, PreferencesHelper pHelper) {
        this.mContext = context;
        this.mDashboardList = mDashboardList;
        this.SUBJECT = SUBJECT;
        this.listSize = mDashboardList.size();
        this.pContent = pContent;
        this.pHelper = pHelper;
        mMySQLiteHelper = new MySQLiteHelper(mContext);
        mDownloadDir = new File(mContext.getFilesDir(), ResponseString.DOWNLOAD_DIR);
        mAppInfos = new DashBoardAnimationAppInfo();
        mEAppInfos = new AnimationAppInfo();
    }

    /**
     * Tests the lowest bit: 5 & 1 is 1, so it returns true; 4 & 1 is 0, so false. A negative odd
     * value in two's complement also has that bit set.
     */
    boolean isOdd(int val) {
        return (val & 0x01) != 0;
    }


    @Override
    public int getItemCount() {
        return mDashboardList.size();
    }

    /**
     * This must be called before any download toggle, because both toggle methods call
     * downloadButtonClicked on this listener without a null check.
     */
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final DashBoardViewHolder contactViewHolder, final int position) {

        // The typeface is created from the asset again on every bind.
        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
        contactViewHolder.textDashBoard.setTypeface(custom_font);
        contactViewHolder.textDashBoard.setText(mDashboardList.get(position).getName());
        // getShadowColor supplies a color resource id that is resolved here; the same resolved
        // color later goes into the "Color" intent extra.
        contactViewHolder.textDashBoard.setTextColor(mContext.getResources().getColor(mDashboardList.get(position).getShadowColor()));

        contactViewHolder.dashBoardImage.setImageResource(mDashboardList.get(position).getImage());
        contactViewHolder.layoutDashBoard.setBackgroundResource(mDashboardList.get(position).getBackGround());


        // Only the last card of an odd-length list gets the wide size. On a 1080x1920 display that
        // is (int)(1080/1.05 - 67) = 961 by (int)(1920/3.5) = 548. Every other card gets 540 - 67
        // = 473 by 640, where 1080/16 truncates to 67.
        if (isOdd(listSize) && (listSize == position + 1)) {
            contactViewHolder.mCardView.setLayoutParams(new FrameLayout.LayoutParams((int) (width / 1.05 - (width / 16)), (int) (height / 3.5)));
        } else {
            contactViewHolder.mCardView.setLayoutParams(new FrameLayout.LayoutParams((width / 2 - (width / 16)), height / 3));

        }

        // Both views are tagged with the bound position.
        contactViewHolder.mCardView.setTag(position);
        contactViewHolder.dashBoardImage.setTag(position);


        // Only the two video cards enter this branch. The outer test ignores case for both names.
        if (mDashboardList.get(position).getName().equalsIgnoreCase(mContext.getResources().getString(R.string.animation)) || mDashboardList.get(position).getName().equalsIgnoreCase(mContext.getResources().getString(R.string.explainer_video))) {

            if (mDashboardList.get(position).getName().equalsIgnoreCase(mContext.getResources().getString(R.string.animation))) {

                // The mere presence of a file with the parsed video name decides between showing
                // play and offering a download.
                File videolink = new File(mDownloadDir, pContent.video_name);
                if (videolink.exists()) {
                    contactViewHolder.layoutProgress.setVisibility(View.GONE);

                    contactViewHolder.dashBoardImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play_button_animation));
                } else {
                    try {
                        // The name, URL and item name are copied from pContent into the shared
                        // state on each bind, so a later toggle hands current values to the
                        // listener. A failure while copying is only printed.
                        mAppInfos.setName(pContent.video_name);
                        mAppInfos.setUrl(pContent.video_uri);
                        mAppInfos.setitemName(pContent.anim_data_name);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any status other than not-downloaded, including the downloading state that
                    // the toggle sets, shows the cancel icon with the current size text and
                    // progress.
                    if (mAppInfos.getStatus() == AppInfo.STATUS_NOT_DOWNLOAD) {
                        // show download
                        contactViewHolder.dashBoardImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.downlaod_button_animation));
                        contactViewHolder.layoutProgress.setVisibility(View.GONE);
                        contactViewHolder.progressBar.setVisibility(View.GONE);

                    } else {
                        contactViewHolder.dashBoardImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cancel_button));
                        contactViewHolder.tvDownloadPerSize.setText(mAppInfos.getDownloadPerSize());
                        contactViewHolder.progressBar.setProgress(mAppInfos.getProgress());
                        contactViewHolder.layoutProgress.setVisibility(View.VISIBLE);
                        contactViewHolder.progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            // This branch compares with equals, so it runs only when the case matches exactly.
            if (mDashboardList.get(position).getName().equals(mContext.getResources().getString(R.string.explainer_video))) {
                File videolink = new File(mDownloadDir, pContent.explainer_video_name);
                if (videolink.exists()) {
                    contactViewHolder.layoutProgress.setVisibility(View.GONE);
                    contactViewHolder.dashBoardImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play_button_explainer));
                } else {
                    // Same copy step as the animation branch, but without a try/catch around it.
                    mEAppInfos.setName(pContent.explainer_video_name);
                    mEAppInfos.setUrl(pContent.explainer_video_uri);
                    mEAppInfos.setitemName(pContent.explainer_data_name);
                    if (mEAppInfos.getStatus() == AppInfo.STATUS_NOT_DOWNLOAD) {
                        // show download
                        contactViewHolder.dashBoardImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.downlaod_button_explainer));
                        contactViewHolder.layoutProgress.setVisibility(View.GONE);
                        contactViewHolder.progressBar.setVisibility(View.GONE);

                    } else {


                        contactViewHolder.dashBoardImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cancel_button));
                        contactViewHolder.tvDownloadPerSize.setText(mEAppInfos.getDownloadPerSize());

                        contactViewHolder.progressBar.setProgress(mEAppInfos.getProgress());
                        contactViewHolder.layoutProgress.setVisibility(View.VISIBLE);

                        contactViewHolder.progressBar.setVisibility(View.VISIBLE);
                    }

                }
            }


            // The click re-reads the card name at click time, but position is the value captured
            // when the card was bound.
            contactViewHolder.dashBoardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {


                        if (mDashboardList.get(position).getName().equalsIgnoreCase(mContext.getResources().getString(R.string.animation))) {
                            File videolink = new File(mDownloadDir, pContent.video_name);
                            // A file that now exists is played by casting mContext to
                            // DashBoardActivity. If the adapter was built with another Activity,
                            // the cast throws ClassCastException, which the catch below prints.
                            if (videolink.exists()) {


                                ((DashBoardActivity) mContext).playVideoPath(videolink.getAbsolutePath(), mAppInfos.getName(), mAppInfos);


                            } else {


                                // A download toggle happens only when NetworkStateReceiver reports
                                // a connection; offline, a toast appears and the state stays as it
                                // was.
                                if (NetworkStateReceiver.isOnline(mContext)) {



                                    toggleAnimationDownload(contactViewHolder.layoutProgress, contactViewHolder.progressBar, position, mAppInfos);

                                } else {
                                    Toast.makeText(mContext, "Please check your internet and try again.", Toast.LENGTH_SHORT).show();
                                }

                            }
                        } else if (mDashboardList.get(position).getName().equalsIgnoreCase(mContext.getResources().getString(R.string.explainer_video))) {
                            File videolink = new File(mDownloadDir, pContent.explainer_video_name);
                            if (videolink.exists()) {
                                ((DashBoardActivity) mContext).playVideoPathE(videolink.getAbsolutePath(), mEAppInfos.getName(), mEAppInfos);
                            } else {

                                if (NetworkStateReceiver.isOnline(mContext)) {

                                    toggleExplainerDownload(contactViewHolder.layoutProgress, contactViewHolder.progressBar, position, mEAppInfos);


                                } else {
                                    Toast.makeText(mContext, "Please check your internet and try again.", Toast.LENGTH_SHORT).show();

                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any failure in the click, including a null click listener inside a
                        // toggle, is printed, and the tap has no other effect.
                        e.printStackTrace();
                        e.getMessage();
                    }
                }
            });


        } else {

            // Holders are recycled, so a holder last bound to a video card may still show its
            // progress overlay; hiding it keeps ordinary cards free of it.
            if (contactViewHolder.layoutProgress.getVisibility() == View.VISIBLE) {
                contactViewHolder.layoutProgress.setVisibility(View.GONE);
            }
        }


        contactViewHolder.mCardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops any entry animation still running on the card before acting on the tap.
                contactViewHolder.mCardView.clearAnimation();
                ListName = mDashboardList.get(position).getName();
                // Taps on the video cards' card area do nothing here; only their image button
                // reacts.
                if (!ListName.equalsIgnoreCase(mContext.getResources().getString(R.string.animation)) && !ListName.equals(mContext.getResources().getString(R.string.explainer_video))) {
                    // The target screen is chosen by card name. The explainer list also sets the
                    // "FromExplainerListActivity" preference to true.
                    if (ListName.equals(mContext.getResources().getString(R.string.explainer_videos))) {
                        mIntent = new Intent(mContext, ExplainerListActivity.class);
                        pHelper.setBoolean("FromExplainerListActivity", true);
                    } else if (ListName.equalsIgnoreCase(mContext.getResources().getString(R.string.exercise))) {
                        mIntent = new Intent(mContext, ExerciseActivity.class);
                        mIntent.putExtra("Exercise_Type", ResponseString.EXERCISE_EXERCISE);
                    } else if (ListName.equalsIgnoreCase(mContext.getResources().getString(R.string.slide_show))) {
                        mIntent = new Intent(mContext, ReplicaActivity.class);
                        mIntent.putExtra("Replica", mContext.getResources().getString(R.string.slide_show));
                    } else if (ListName.equalsIgnoreCase(mContext.getResources().getString(R.string.infographic))) {
                        mIntent = new Intent(mContext, ReplicaActivity.class);
                        mIntent.putExtra("Replica", mContext.getResources().getString(R.string.infographic));
                    }
                    // Every launched screen receives the tapped position, the card's resolved
                    // color and the subject string.
                    mIntent.putExtra("exerciseClickPosition", position);
                    mIntent.putExtra("Color", mContext.getResources().getColor(mDashboardList.get(position).getShadowColor()));
                    mIntent.putExtra("SUBJECT", SUBJECT);
                    mContext.startActivity(mIntent);
                }
            }


        });


        // Entry animation is applied after all binding, so it runs on the fully styled card.
        setAnimation(contactViewHolder.mCardView, position);

    }


    /**
     * Animates a card only on its first appearance while scrolling forward. animationPosition
     * steers the choice: positions 0, 1, 2, 3 get push_up_in (stays 0), push_left_in (sets 1),
     * push_right_in (stays 1) and push_down_in (sets 0). Positions 4 to 7 then repeat the cycle.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {

            // Even positions use the up and right animations, odd positions the left and down
            // ones.
            if (position % 2 == 0) {

                if (animationPosition == 0) {
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.push_up_in);
                    animationPosition = 0;
                } else {
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
                    animationPosition = 1;
                }


            } else {

                if (animationPosition == 0) {
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
                    animationPosition = 1;
                } else {
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.push_down_in);
                    animationPosition = 0;
                }


            }
            viewToAnimate.startAnimation(animation);

            // Recording the position means that scrolling back to lower positions does not replay
            // the animation.
            lastPosition = position;

        }
    }

    @Override
    public DashBoardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The item is inflated without attaching it, because RecyclerView attaches item views
        // itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_item, viewGroup, false);

        // The display size is re-read each time a holder is created and stored on the adapter for
        // binding.
        WindowManager windowmanager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        width = windowmanager.getDefaultDisplay().getWidth();
        height = windowmanager.getDefaultDisplay().getHeight();

        return new DashBoardViewHolder(itemView);
    }

    /**
     * Holds the card's views. The six lookups in initializers and the constructor run once per
     * created holder, not per bind.
     */
    public static class DashBoardViewHolder extends RecyclerView.ViewHolder {

        public TextView textDashBoard;
        public CardView mCardView;
        public ImageView dashBoardImage;
        /**
         * Instance field initializers run after super(view) returns, so itemView is already
         * assigned when these lookups run.
         */
        public LinearLayout layoutDashBoard = (LinearLayout) itemView.findViewById(R.id.layoutDashBoard);
        public RelativeLayout layoutProgress = (RelativeLayout) itemView.findViewById(R.id.layoutProgress);
        public TextView tvDownloadPerSize = (TextView) itemView.findViewById(R.id.tvDownloadPerSize_animation);
        public TextView tvStatus = (TextView) itemView.findViewById(R.id.tvStatus_animation);
        public ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar_animation);

        public DashBoardViewHolder(View view) {
            super(view);
            textDashBoard = (TextView) view.findViewById(R.id.textDashBoard);
            dashBoardImage = (ImageView) view.findViewById(R.id.dashBoardImage);
            mCardView = (CardView) view.findViewById(R.id.mCardView);
        }
    }


    /**
     * Saves the tapped item's progress views and position for showEndDialog, flips the animation
     * download state, informs the listener and rebinds the item.
     */
    private void toggleAnimationDownload(RelativeLayout layoutProgress, ProgressBar progressBar, int position, DashBoardAnimationAppInfo appInfo) {
        this.layoutProgress = layoutProgress;
        this.progressBar = progressBar;
        itemposition = position;
        // toggle between idle (0) and downloading (3)
        if (appInfo.getStatus() == AppInfo.STATUS_NOT_DOWNLOAD) {
            // Every caller in this class passes mAppInfos as appInfo, so the check and the write
            // touch the same object. Statuses other than the two compared are left unchanged.
            this.mAppInfos.setStatus(AppInfo.STATUS_DOWNLOADING);
        } else if (appInfo.getStatus() == AppInfo.STATUS_DOWNLOADING) {
            this.mAppInfos.setStatus(AppInfo.STATUS_NOT_DOWNLOAD);
        }
        // The listener is told after the status flip, using the URL, name and item name copied
        // during bind. notifyItemChanged then rebinds the card so the icon and progress follow the
        // new status.
        onItemClickListener.downloadButtonClicked(position, appInfo.getUrl(), appInfo.getName(), appInfo.getItemName());
        this.notifyItemChanged(position);
    }

    /**
     * Same flow as toggleAnimationDownload, but for the explainer video state in mEAppInfos.
     */
    private void toggleExplainerDownload(RelativeLayout layoutProgress, ProgressBar progressBar, int position, AnimationAppInfo appInfo) {
        // Overwrites the same saved views and position that the animation toggle uses, so
        // showEndDialog acts on whichever item was toggled last.
        this.layoutProgress = layoutProgress;
        this.progressBar = progressBar;
        itemposition = position;
        // toggle between idle (0) and downloading (3)
        if (appInfo.getStatus() == AppInfo.STATUS_NOT_DOWNLOAD) {
            this.mEAppInfos.setStatus(AppInfo.STATUS_DOWNLOADING);
        } else if (appInfo.getStatus() == AppInfo.STATUS_DOWNLOADING) {
            this.mEAppInfos.setStatus(AppInfo.STATUS_NOT_DOWNLOAD);
        }
        onItemClickListener.downloadButtonClicked(position, appInfo.getUrl(), appInfo.getName(), appInfo.getItemName());
        this.notifyItemChanged(position);
    }

    /**
     * Wraps DashBoardAnimationDownloadService, the service paired with DashBoardAnimationAppInfo,
     * the type of mAppInfos. pauseE and cancelE address a download by its URL alone.
     */
    private void downloadE(int position, String url, DashBoardAnimationAppInfo info) {
        DashBoardAnimationDownloadService.intentDownload(mContext, position, url, info);
    }

    private void pauseE(String url) {
        DashBoardAnimationDownloadService.intentPause(mContext, url);
    }

    private void cancelE(String url) {
        DashBoardAnimationDownloadService.intentCancel(mContext, url);
    }


    /**
     * Wraps AnimationDownloadService, paired with AnimationAppInfo, the type of mEAppInfos. pause
     * and cancel likewise identify the download only by URL.
     */
    private void download(int position, String url, AnimationAppInfo info) {
        AnimationDownloadService.intentDownload(mContext, position, url, info);
    }

    private void pause(String url) {
        AnimationDownloadService.intentPause(mContext, url);
    }

    private void cancel(String url) {
        AnimationDownloadService.intentCancel(mContext, url);
    }


    /**
     * Toggles the current download once, then asks the user through a dialog. Yes leaves for
     * ImageTargets; No toggles again and so restores the earlier status.
     */
    public void showEndDialog(Activity context, String message) {
        try {
            // The static DashBoardActivity.videoType decides which state is toggled; any value
            // other than the animation string toggles the explainer. A null videoType throws,
            // which the catch prints, and no dialog appears.
            if (DashBoardActivity.videoType.equals(mContext.getResources().getString(R.string.animation))) {

                // The saved views and itemposition come from the last toggle; if no toggle has
                // happened yet, the views are null and itemposition is 0.
                toggleAnimationDownload(layoutProgress, progressBar, itemposition, mAppInfos);
            } else {
                toggleExplainerDownload(layoutProgress, progressBar, itemposition, mEAppInfos);
            }
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Turning off both outside-touch and back-key cancelling leaves the two buttons as the
            // only way to close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    context.getResources().getColor(
                            android.R.color.transparent)));
            mLayoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View layout = mLayoutInflater.inflate(R.layout.dialog_end_video, null);
            // The minimum size comes from BaseActivity's display size: on a 1080x1920 display the
            // layout is at least (int)(1080 * 0.9) = 972 by 1920 / 4 = 480 pixels.
            layout.setMinimumWidth((int) (BaseActivity.Displaywidth * 0.9f));
            layout.setMinimumHeight((BaseActivity.DisplayHeight / 4));
            dialog.setContentView(layout);
            TextView txtHeading = (TextView) layout.findViewById(R.id.tvAnswer);
            Button btnDialogOK = (Button) layout.findViewById(R.id.btnDialogYes);
            Button btnDialogNO = (Button) layout.findViewById(R.id.btnDialogNo);


            txtHeading.setText(message);

            btnDialogOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Yes opens ImageTargets and finishes the hosting activity, so the dashboard
                    // is removed from the back stack.
                    Intent intentDash = new Intent(mContext, ImageTargets.class);
                    mContext.startActivity(intentDash);
                    mContext.finish();
                }
            });

            btnDialogNO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // No repeats the toggle, reversing the one made when the dialog opened. For
                    // example, downloading becomes not-downloaded on open and downloading again on
                    // No. The listener is called both times.
                    if (DashBoardActivity.videoType.equals(mContext.getResources().getString(R.string.animation))) {

                        toggleAnimationDownload(layoutProgress, progressBar, itemposition, mAppInfos);
                    } else {
                        toggleExplainerDownload(layoutProgress, progressBar, itemposition, mEAppInfos);
                    }
                }
            });

            dialog.show();

        } catch (Exception e) {
            // Any failure while toggling or building the dialog is printed, and the dialog may
            // then not appear.
            e.printStackTrace();
        }
    }
}
