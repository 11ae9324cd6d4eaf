/*
 * Shows a list of explainer videos as animated cards, each with a play or download button whose
 * icon comes from the item's saved state and whether its file exists in the app's download folder.
 * Binding records the chosen drawable name on the AppInfo, and the click handler resolves that
 * name back to a drawable to decide whether to play or download. Download clicks flip the item's
 * status in toggleDownload, rebind the row through notifyItemChanged and then report to the
 * OnItemClickListener. Every bound holder is also handed to ExplainerListActivity, which this
 * adapter expects its context to be for playback calls.
 */
package com.raldebex.supercomputer4.adapter.explainer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.helper.PreferencesHelper;
import com.raldebex.supercomputer4.model.ResponseString;
import com.raldebex.supercomputer4.multiDownloader.demo.entity.AppInfo;
import com.raldebex.supercomputer4.multiDownloader.demo.listener.OnItemClickListener;
import com.raldebex.supercomputer4.multiDownloader.demo.service.DownloadService;
import com.raldebex.supercomputer4.receiver.NetworkStateReceiver;
import com.raldebex.supercomputer4.ui.explainer.ExplainerListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter works on its own copy of the AppInfo list, so statuses and drawable names set during
 * binding live on the shared AppInfo objects but not in the caller's list order.
 */
public class ExplainerListAdapter extends RecyclerView.Adapter<ExplainerListAdapter.ExplainerListViewHolder> {

    private List<AppInfo> mAppInfos;
    private List<ExplainerListViewHolder> mViewList;
    public  int width, height;
    public int mColor;
    private PreferencesHelper pHelper;
    private Activity mContext;
    /**
     * Alternates between 0 and 1 to rotate the entrance animations; see setAnimation.
     */
    private int animationPosition=0;
    private Animation animation;
    /**
     * Highest position animated so far; only positions beyond it animate, so scrolling back up
     * shows no animation.
     */
    private int lastPosition = -1;
    private File mDownloadDir;
    /**
     * Static, so each new adapter replaces the array seen by every other user; slots stay null
     * until their row is bound.
     */
    public static String[] VideoLink;
    private OnItemClickListener mListener;

    /**
     * mContext ends up holding the context argument, because the later assignment replaces the
     * value taken from c; the size argument is not read.
     */
    public ExplainerListAdapter(Activity c, List<AppInfo> appInfos, int Color, Activity context, PreferencesHelper helper, int size, WindowManager windowManager) {
        mContext = c;
        width = windowManager.getDefaultDisplay().getWidth();
        height = windowManager.getDefaultDisplay().getHeight();
        mViewList = new ArrayList<>();
        mViewList.clear();
        mAppInfos=new ArrayList<>();
        mAppInfos.clear();
        this.mAppInfos.addAll(appInfos);
        this.mContext = context;
        this.pHelper = helper;
        mColor=Color;
        // Sized to the initial item count, so binding a position past it would throw
        // ArrayIndexOutOfBoundsException.
        VideoLink = new String[appInfos.size()];
        // Downloaded videos live under the app's internal files directory, in the subfolder named
        // by ResponseString.DOWNLOAD_DIR.
        mDownloadDir = new File(mContext.getFilesDir(), ResponseString.DOWNLOAD_DIR);
    }

    @Override
    public int getItemCount() {
        return mAppInfos.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(final ExplainerListViewHolder contactViewHolder, final int position) {
        // Recycled holders are added again on every bind, so the list passed to the activity can
        // hold the same holder more than once.
        mViewList.add(contactViewHolder);
        ((ExplainerListActivity) mContext).setView(mViewList);
        // The font is loaded from assets on every bind.
        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
        contactViewHolder.tvName.setTypeface(custom_font);
        contactViewHolder.tvName.setText(mAppInfos.get(position).getItemName());
        contactViewHolder.tvName.setTextColor(mColor);
        contactViewHolder.main_layout_view.setBackgroundResource(R.drawable.rounded_animation_dialog);
        contactViewHolder.mCardView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contactViewHolder.mCardView.setTag(position);

        contactViewHolder.btnDownload.setTag(position);

        // Records the local path this item's video would have, whether or not the file exists yet.
        VideoLink[position] = new File(mDownloadDir, mAppInfos.get(position).getName()).toString();

        contactViewHolder.progressBar.setProgress(mAppInfos.get(position).getProgress());
        File videolink = new File(mDownloadDir, mAppInfos.get(position).getName());
        // An existing file wins over any saved status: the item is marked downloaded and shows the
        // play icon with no progress.
        if (videolink.exists()) {
            mAppInfos.get(position).setStatus(AppInfo.STATUS_DOWNLOADED);
            mAppInfos.get(position).setResourceIdName("play_button_explainer");
            contactViewHolder.btnDownload.setImageDrawable(mContext.getResources().getDrawable(R.drawable.play_button_explainer));
            contactViewHolder.layoutProgress.setVisibility(View.GONE);
            contactViewHolder.progressBar.setVisibility(View.GONE);
        } else {
            // A name without ".mp4" is treated as a remote stream, so it gets the play icon and
            // its click plays the URL directly.
            if (!mAppInfos.get(position).getName().contains(".mp4")) {
                contactViewHolder.layoutProgress.setVisibility(View.GONE);
                mAppInfos.get(position).setResourceIdName("play_button_explainer");
                contactViewHolder.btnDownload.setImageResource(R.drawable.play_button_explainer);
            } else {
                // For a missing .mp4 file the status picks the icon: while downloading the button
                // shows cancel, so the next click pauses through toggleDownload.
                if (mAppInfos.get(position).getStatus() == AppInfo.STATUS_DOWNLOADING) {
                    contactViewHolder.layoutProgress.setVisibility(View.VISIBLE);
                    contactViewHolder.progressBar.setVisibility(View.VISIBLE);
                    contactViewHolder.progressBar.setProgress(mAppInfos.get(position).getProgress());
                    mAppInfos.get(position).setResourceIdName("cancel_button");
                    contactViewHolder.btnDownload.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cancel_button));
                    contactViewHolder.tvDownloadPerSize.setText(mAppInfos.get(position).getDownloadPerSize());
                } else if (mAppInfos.get(position).getStatus() == AppInfo.STATUS_PAUSED) {
                    contactViewHolder.layoutProgress.setVisibility(View.GONE);
                    mAppInfos.get(position).setResourceIdName("downlaod_button_explainer");
                    contactViewHolder.btnDownload.setImageDrawable(mContext.getResources().getDrawable(R.drawable.downlaod_button_explainer));
                } else {
                    contactViewHolder.layoutProgress.setVisibility(View.GONE);
                    mAppInfos.get(position).setResourceIdName("downlaod_button_explainer");
                    // Without a file, any status other than 3 or 4 is reset to 0, so the next
                    // click starts from the 0 branch of toggleDownload.
                    mAppInfos.get(position).setStatus(AppInfo.STATUS_NOT_DOWNLOAD);
                    contactViewHolder.btnDownload.setImageDrawable(mContext.getResources().getDrawable(R.drawable.downlaod_button_explainer));
                }
            }
        }


        // The click reads position and the holder captured at bind time; a rebind replaces this
        // listener with one holding fresh values.
        contactViewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored drawable name decides whether the button plays or downloads
                if (contactViewHolder.btnDownload.getResources().getIdentifier(mAppInfos.get(position).getResourceIdName(), "drawable", mContext.getPackageName()) == R.drawable.play_button_explainer) {
                    if (!mAppInfos.get(position).getName().contains(".mp4")) {
                        ((ExplainerListActivity) mContext).playVideoURI(mAppInfos.get(position).getUrl());
                    } else {
                        File file = new File(mDownloadDir, mAppInfos.get(position).getName());
                        if (file.exists()) {
                            ((ExplainerListActivity) mContext).playVideoPath(file.getAbsolutePath(), mAppInfos.get(position).getName());
                        }
                    }

                } else {
                    // Without a network connection only a toast is shown, and the status stays
                    // unchanged.
                    if (!NetworkStateReceiver.isOnline(mContext)) {
                        Toast.makeText(mContext, R.string.error_internet, Toast.LENGTH_LONG).show();
                    } else {
                        toggleDownload(contactViewHolder.layoutProgress, contactViewHolder.progressBar, position, mAppInfos.get(position));
                    }
                }
            }
        });

        setAnimation(contactViewHolder.mCardView, position);
    }

    /**
     * With animationPosition starting at 0, positions 0, 1, 2, 3 get push_up_in, push_left_in,
     * push_right_in and push_down_in, after which the flag is back at 0 and the cycle repeats from
     * position 4.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            if(position%2==0){
                if ( animationPosition==0 ) {
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.push_up_in);
                    animationPosition = 0;
                }else{
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
                    animationPosition = 1;
                }
            }else{
                if ( animationPosition==0 ) {
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
                    animationPosition = 1;
                }else{
                    animation = AnimationUtils.loadAnimation(mContext, R.anim.push_down_in);
                    animationPosition = 0;
                }
            }
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Looks up every child view once per inflated row so binding does not repeat findViewById.
     */
    public static class ExplainerListViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout main_layout_view,layoutProgress;
        public CardView mCardView;
        public TextView tvName,tvDownloadPerSize,tvStatus;
        public ImageView btnDownload;
        public ProgressBar progressBar;

        public ExplainerListViewHolder(View v) {
            super(v);
            main_layout_view=(RelativeLayout)itemView.findViewById(R.id.main_layout_view_animation);
            mCardView = (CardView) itemView.findViewById(R.id.list_mCardView_animation);
            tvName=(TextView)itemView.findViewById(R.id.tvName_animation);
            btnDownload=(ImageView)itemView.findViewById(R.id.btnDownload_animation);
            layoutProgress=(RelativeLayout)itemView.findViewById(R.id.layoutProgress);
            tvDownloadPerSize=(TextView)itemView.findViewById(R.id.tvDownloadPerSize_animation);
            tvStatus=(TextView)itemView.findViewById(R.id.tvStatus_animation);
            progressBar=(ProgressBar)itemView.findViewById(R.id.progressBar_animation);
        }
    }

    @Override
    public ExplainerListViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.explainer_list_item, viewGroup, false);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        width = windowManager.getDefaultDisplay().getWidth();
        height = windowManager.getDefaultDisplay().getHeight();
        // The item view is tagged with its view type; this adapter never overrides
        // getItemViewType, so the tag is the default type.
        itemView.setTag(viewType);
        return new ExplainerListViewHolder(itemView);
    }

    /**
     * Statuses 1 and 3 cancel, 4 restarts, and 6 plays. Any other status plays if the file exists
     * and downloads otherwise.
     */
    private void downloadVideoRequest(int position, AppInfo appInfo) {
        // The file path is built up front because both the COMPLETE branch and the fallback branch
        // play from it.
        File file = new File(mDownloadDir, appInfo.getName());
        if (appInfo.getStatus() == AppInfo.STATUS_CONNECTING) {
            cancel(appInfo.getUrl());
        } else if (appInfo.getStatus() == AppInfo.STATUS_DOWNLOADING) {
            cancel(appInfo.getUrl());
        } else if (appInfo.getStatus() == AppInfo.STATUS_PAUSED) {
            // A paused item is handed back to DownloadService with its position and URL, just as a
            // fresh download is.
            download(position, appInfo.getUrl(), appInfo);
        } else if (appInfo.getStatus() == AppInfo.STATUS_COMPLETE) {
            ((ExplainerListActivity) mContext).playVideoPath(file.getAbsolutePath(), appInfo.getItemName());
        } else {
            if (file.exists()) {
                ((ExplainerListActivity) mContext).playVideoPath(file.getAbsolutePath(), appInfo.getItemName());
            } else {
                download(position, appInfo.getUrl(), appInfo);
            }
        }
    }

    /**
     * Only the three states NOT_DOWNLOAD, DOWNLOADING and PAUSED change here; any other status
     * keeps its value but still triggers the rebind and the listener call.
     */
    private void toggleDownload(RelativeLayout layoutProgress, ProgressBar progressBar, int position, AppInfo appInfo) {

        if (appInfo.getStatus() == AppInfo.STATUS_NOT_DOWNLOAD) {
            layoutProgress.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            appInfo.setStatus(AppInfo.STATUS_DOWNLOADING);

        } else if (appInfo.getStatus() == AppInfo.STATUS_DOWNLOADING) {
            // INVISIBLE keeps the progress row's space in the layout, but the rebind that follows
            // sets it to GONE for a paused item.
            layoutProgress.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            appInfo.setStatus(AppInfo.STATUS_PAUSED);
        } else if (appInfo.getStatus() == AppInfo.STATUS_PAUSED) {
            layoutProgress.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            appInfo.setStatus(AppInfo.STATUS_DOWNLOADING);
        }

        // Rebinding makes onBindViewHolder choose the icon for the new status, e.g. NOT_DOWNLOAD
        // becomes DOWNLOADING, the row shows the cancel icon and the next click pauses it.
        notifyItemChanged(position);
        // setOnItemClickListener must be called before any download click, since mListener is used
        // here without a null check.
        mListener.downloadButtonClicked(position, appInfo.getUrl(), appInfo.getName(), appInfo.getItemName());
    }

    /**
     * The URL serves as the tag that DownloadService uses to track each download.
     */
    private void download(int position, String tag, AppInfo info) {
        DownloadService.intentDownload(mContext, position, tag, info);
    }

    private void pause(String tag) {
        DownloadService.intentPause(mContext, tag);
    }

    private void cancel(String tag) {
        DownloadService.intentCancel(mContext, tag);
    }

}
