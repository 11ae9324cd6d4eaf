package com.raldebex.supercomputer4.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.bean.ItemBean;
import com.raldebex.supercomputer4.helper.MySQLiteHelper;
import com.raldebex.supercomputer4.model.ResponseString;
import com.raldebex.supercomputer4.ui.menuHome.MenuActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists downloaded videos as animated cards, each with a delete button that removes both the file
 * and its database row.
 */
public class VideolistAdapter extends RecyclerView.Adapter<VideolistAdapter.VideoViewHolder> {

    List<ItemBean> mVideoBeanList = new ArrayList<ItemBean>();
    private Context mContext;
    MySQLiteHelper mySQLiteHelper;

    public VideolistAdapter(List<ItemBean> videoList, Context context) {
        this.mContext = context;
        this.mVideoBeanList = videoList;
        mySQLiteHelper = new MySQLiteHelper(context);

    }

    private int lastPosition = -1;

    @Override
    public int getItemCount() {
        return mVideoBeanList.size();
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder contactViewHolder, final int position) {

        // The font is read from assets on every bind.
        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
        contactViewHolder.VideoName.setTypeface(custom_font);
        contactViewHolder.VideoName.setText(mVideoBeanList.get(position).getItemName());
        contactViewHolder.FileName.setText(mVideoBeanList.get(position).getFileName());
        contactViewHolder.VideoName.setTextColor(mContext.getResources().getColor(R.color.colorAnimation));
        // Tags hold the position at bind time. Recycled views get new tags on rebind.
        contactViewHolder.DeleteButton.setTag(position);
        contactViewHolder.mCardView.setTag(position);
        setAnimation(contactViewHolder.mCardView, position);

        contactViewHolder.DeleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Both strings are the same download directory. The file to delete is found by
                // comparing full paths against the name shown in FileName.
                String mImagePath = mContext.getFilesDir() + File.separator + ResponseString.DOWNLOAD_DIR;
                String mFileName = mContext.getFilesDir() + File.separator + ResponseString.DOWNLOAD_DIR;
                File imgFile = new File(mImagePath);
                if (imgFile.isDirectory()) {
                    String[] myImages = imgFile.list();
                    for (int i = 0; i < myImages.length; i++) {
                        File myImage = new File(imgFile, myImages[i]);
                        // The literal "/" matches the path that File builds, because Android's
                        // separator is "/". For example, <filesDir>/<DOWNLOAD_DIR>/clip.mp4.
                        if (myImage.toString().equals(mFileName + "/" + contactViewHolder.FileName.getText().toString())) {

                            myImage.delete();

                            try {
                                // The row is removed only when tableVideos exists. Any exception
                                // is swallowed, so the file stays deleted and the toast and
                                // restart still happen.
                                if (mySQLiteHelper.tableExists(mySQLiteHelper.getReadableDatabase(), "tableVideos")) {
                                    Log.d("table_msg", "Video table exists");
                                    mySQLiteHelper.deleteVideo(contactViewHolder.FileName.getText().toString());
                                    Log.d("table_msg", "Video deleted: " + contactViewHolder.FileName.getText().toString());
                                } else {
                                    Log.d("table_msg", "Video table not exists");
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }


                            Toast.makeText(mContext, contactViewHolder.VideoName.getText().toString() + " deleted.", Toast.LENGTH_SHORT).show();

                            // The list is refreshed by starting MenuActivity again. This adapter's
                            // own list is not changed.
                            Intent refreshVideoList = new Intent(mContext, MenuActivity.class);
                            mContext.startActivity(refreshVideoList);

                        }
                    }
                }
            }
        });

    }

    private Animation animation;

    /**
     * Only positions above lastPosition are animated.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // Even positions slide in from the left, odd ones from the right
        if (position > lastPosition) {
            if (position % 2 == 0) {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
            } else {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
            }
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.downloaded_videos_list_item, viewGroup, false);
        itemView.setTag(viewType);
        return new VideoViewHolder(itemView);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        protected TextView VideoName;
        protected TextView FileName;
        protected ImageView DeleteButton;
        protected CardView mCardView;

        public VideoViewHolder(View v) {
            super(v);
            VideoName = (TextView) v.findViewById(R.id.tvName_animation);
            FileName = (TextView) v.findViewById(R.id.tvFileName_animation);
            DeleteButton = (ImageView) v.findViewById(R.id.btnDelete_animation);
            mCardView = (CardView) v.findViewById(R.id.list_mCardView_animation);
        }
    }
}
