package com.raldebex.supercomputer4.adapter.exercise;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.bean.OptionSelectBean;
import com.raldebex.supercomputer4.model.ResponseString;
import com.raldebex.supercomputer4.parse.ParseContent;
import com.raldebex.supercomputer4.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Shows the answer options for one question. parentPagerIndex is the key used to look up this
 * question's selection in ParseContent.optionSelectBeanMap.
 */
public class ExerciseAdapter extends BaseAdapter {
    private List<String> myList = new ArrayList<String>();
    private Context mContext;
    private Drawable imageDrawable;
    private LayoutInflater inflater;

    private ViewPager pager;

    private int parentPagerIndex;

    private String correctAnswer;

    private class MyViewHolder {

        TextView tvRightAnswerOption;
        ImageView imgResultBox;
        ImageView imgRightAnswerOption;
        LinearLayout mLayoutOption;

        public MyViewHolder(View item) {
            tvRightAnswerOption = (TextView) item.findViewById(R.id.tvRightAnswerOption);
            imgResultBox = (ImageView) item.findViewById(R.id.imgResultBox);
            imgRightAnswerOption = (ImageView) item.findViewById(R.id.imgRightAnswerOption);
            mLayoutOption = (LinearLayout) item.findViewById(R.id.mLayoutOption);
        }

    }

    public ExerciseAdapter(Context context, List<String> mList, String correctAns, int parentPager, ViewPager pager) {
        this.myList = mList;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.correctAnswer = correctAns;
        this.parentPagerIndex = parentPager;

        this.pager = pager;

    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public String getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;

        // A new view is inflated only when none is recycled. The holder is kept in the tag so
        // later calls skip findViewById.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.exercise_item, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        if (myList.get(index).contains("rawdata/")) {
            // Option holds the text and an asset image path, separated by a space
            StringTokenizer tokens = new StringTokenizer(myList.get(index), " ");
            // Only the first two tokens are used, so the label itself cannot contain a space. For
            // example, "A rawdata/x.png" gives label "A" and asset FILE_ANDROID_ASSETS_FOLDER +
            // "rawdata/x.png". With fewer than two tokens, nextToken throws
            // NoSuchElementException.
            String first = tokens.nextToken();
            String second = tokens.nextToken();

            // Visibility is set in both branches because a recycled row may still show the
            // previous option's image.
            mViewHolder.imgRightAnswerOption.setVisibility(View.VISIBLE);
            Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
            mViewHolder.tvRightAnswerOption.setTypeface(custom_font);
            mViewHolder.tvRightAnswerOption.setText(Html.fromHtml(first));

            imageDrawable = Util.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + second, mContext);
            mViewHolder.imgRightAnswerOption.setImageDrawable(imageDrawable);
        } else {

            mViewHolder.imgRightAnswerOption.setVisibility(View.GONE);
            Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
            mViewHolder.tvRightAnswerOption.setTypeface(custom_font);
            mViewHolder.tvRightAnswerOption.setText(Html.fromHtml(myList.get(index)));
        }

        // Only the selected option shows the right or wrong box. Every other row, including all
        // rows of an unanswered question, is reset to default_box, so recycled rows never keep an
        // old result.
        if (ParseContent.optionSelectBeanMap.containsKey(parentPagerIndex)) {
            OptionSelectBean mOptionSelectBean = ParseContent.optionSelectBeanMap.get(parentPagerIndex);
            if (index == mOptionSelectBean.getIndex()) {
                if (mOptionSelectBean.isCorrectAnswer()) {
                    mViewHolder.imgResultBox.setBackgroundResource(R.drawable.right_box);
                }
                if (!mOptionSelectBean.isCorrectAnswer()) {
                    mViewHolder.imgResultBox.setBackgroundResource(R.drawable.wrong_box);
                }
            } else {
                mViewHolder.imgResultBox.setBackgroundResource(R.drawable.default_box);
            }
        } else {
            mViewHolder.imgResultBox.setBackgroundResource(R.drawable.default_box);
        }

        return convertView;
    }


}
