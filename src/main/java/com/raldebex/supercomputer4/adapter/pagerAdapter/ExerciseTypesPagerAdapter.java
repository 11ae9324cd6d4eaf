/*
 * Builds one ViewPager page per question in the list, showing a heading, an optional numbered HTML
 * question, an optional asset image and a ListView of options backed by ExerciseAdapter. Tapping
 * an option compares it case-insensitively with the question's right answer, plays a random right
 * or wrong sound through the hosting BaseActivity, marks the tapped row's result box and resets
 * the other visible rows. Each tap is stored in ParseContent's static maps keyed by page position.
 * The "playStar" preference flag is set on a right answer and blocks further taps while it stays
 * set.
 */
package com.raldebex.supercomputer4.adapter.pagerAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.raldebex.supercomputer4.BaseActivity;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.adapter.exercise.ExerciseAdapter;
import com.raldebex.supercomputer4.bean.OptionSelectBean;
import com.raldebex.supercomputer4.bean.QuestionBean;
import com.raldebex.supercomputer4.helper.PreferencesHelper;
import com.raldebex.supercomputer4.model.ResponseString;
import com.raldebex.supercomputer4.parse.ParseContent;
import com.raldebex.supercomputer4.util.Util;

import java.util.List;
import java.util.Random;

public class ExerciseTypesPagerAdapter extends PagerAdapter{

	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private List<QuestionBean> mQuestionBeanList;


	/**
	 * Shared by all pages, so it holds whether the most recent tap on any page was right.
	 */
	private boolean mStatusOfAnswer=false;
	/**
	 * Sound indices run from IndexStart up to, but not including, the end value. A right answer
	 * uses nextInt(8), giving 0..7, and a wrong one uses nextInt(5), giving 0..4, so both arrays
	 * are used whole.
	 */
	private int IndexStart=0;
	private int IndexEndRight=8;
	private int IndexEndWrong=5;
	private ViewPager pager;
	private PreferencesHelper pHelper;

	/**
	 * The right array needs at least 8 names and the wrong array at least 5, since indices up to 7
	 * and 4 are drawn.
	 */
	private String[] mRightSoundsFileName ;
	private String[] mWrongSoundsFileName ;

	/**
	 * The context is cast to BaseActivity when an option is tapped, so it must be one; pager is
	 * handed to each page's ExerciseAdapter.
	 */
	public ExerciseTypesPagerAdapter(Context context,List<QuestionBean> QuestionBeanList,ViewPager pager,PreferencesHelper pHelper,String[] mRightSoundsFileName,String[] mWrongSoundsFileName){
		mContext=context;
		mLayoutInflater=LayoutInflater.from(mContext);    	
		mQuestionBeanList=QuestionBeanList;

		this.pager=pager;
		this.pHelper=pHelper;

		this.mRightSoundsFileName=mRightSoundsFileName;
		this.mWrongSoundsFileName=mWrongSoundsFileName;
	}

	@Override
	public int getCount() {
		// One page per question.
		return mQuestionBeanList.size();		
	}

	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		// Inflated without attaching; the view is added to the container only after every setup
		// step succeeds.
		View itemView = mLayoutInflater.inflate(R.layout.exercise_pager_item,container, false);

		try {

			final Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(),ResponseString.FONT_TYPE);
			final List<String> optionList=mQuestionBeanList.get(position).getOptionList();
			final String correctAnswer=mQuestionBeanList.get(position).getRightAnswer();
			// One Random per page, used only to pick sound files.
			final Random mRandom=new Random();

			TextView txtHead=(TextView) itemView.findViewById(R.id.txtHead);
			TextView txtQuestionion=(TextView) itemView.findViewById(R.id.txtQuestionion);
			final ListView mOptionListView=(ListView)itemView.findViewById(R.id.optionListView);
			LinearLayout layoutImage=(LinearLayout) itemView.findViewById(R.id.layoutImage);
			ImageView image=(ImageView) itemView.findViewById(R.id.image);

			txtHead.setTypeface(custom_font);
			txtQuestionion.setTypeface(custom_font);

			// The adapter gets the page position and pager as well as the options and right
			// answer.
			mOptionListView.setAdapter(new ExerciseAdapter(mContext, optionList,correctAnswer,position,pager));

			txtHead.setText(mQuestionBeanList.get(position).getHead());

			// A whitespace-only question hides the view; otherwise, question number 3 and text
			// "What is RAM?" show as "3. What is RAM?" parsed as HTML.
			if(mQuestionBeanList.get(position).getQuestion().trim().length()>0){
				txtQuestionion.setText(Html.fromHtml(mQuestionBeanList.get(position).getQuestionNo()+ ". "+mQuestionBeanList.get(position).getQuestion()));		
			}else{
				txtQuestionion.setVisibility(View.GONE);
			}
			// With an empty link the image layout keeps its layout-defined visibility; otherwise
			// the image loads from the assets folder prefix plus the link.
			if(!mQuestionBeanList.get(position).getImageLink().equals("")){
				layoutImage.setVisibility(View.VISIBLE);
				Drawable imageBitmap=Util.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER+mQuestionBeanList.get(position).getImageLink(),mContext);
				image.setImageDrawable(imageBitmap);
			}
			mOptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int optionIndex, long id) {

					// Taps are ignored while the "playStar" flag is set
					if(!pHelper.getBoolean("playStar",false))
					{

						// Result box of the tapped row only.
						ImageView imageView= (ImageView) view.findViewById(R.id.imgResultBox);

						// A new bean is made per tap, recording the tapped index and, below,
						// whether it was right.
						OptionSelectBean optionSelectBeanObj=new OptionSelectBean();
						optionSelectBeanObj.setIndex(optionIndex);

						// Case-insensitive, so "cpu" matches a right answer of "CPU".
						if(optionList.get(optionIndex).equalsIgnoreCase(correctAnswer)){
							// Setting the flag makes the guard above ignore later taps.
							pHelper.setBoolean("playStar",true);
							imageView.setBackgroundResource(R.drawable.right_box);

							mStatusOfAnswer=true;
							((BaseActivity)mContext).mPlayAudio(mContext,mRightSoundsFileName[mRandom.nextInt(IndexEndRight-IndexStart)+IndexStart]);
							((BaseActivity)mContext).mStarAnimation(view);

							optionSelectBeanObj.setCorrectAnswer(true);
							// This map holds only pages whose latest tap was right.
							ParseContent.optionCorrectBeanMap.put(position, optionSelectBeanObj);

						}else{
							imageView.setBackgroundResource(R.drawable.wrong_box);
							mStatusOfAnswer=false;
							((BaseActivity)mContext).mPlayAudio(mContext,mWrongSoundsFileName[mRandom.nextInt(IndexEndWrong-IndexStart)+IndexStart]);

							optionSelectBeanObj.setCorrectAnswer(false);
							// A wrong tap drops any earlier right entry for this page.
							if(ParseContent.optionCorrectBeanMap.containsKey(position))
							{
								ParseContent.optionCorrectBeanMap.remove(Integer.valueOf(position));
							}

						}

						// Holds the latest tap for each page, right or wrong, replacing any
						// earlier one.
						ParseContent.optionSelectBeanMap.put(position, optionSelectBeanObj);

						// Resets every other shown option's box so that only the tapped one shows a
						// result; rows scrolled out of sight get theirs when ExerciseAdapter binds them.
						for(int i=0;i<mOptionListView.getChildCount();i++){
							// Child i is list position first-visible plus i; with first visible 2,
							// child 1 is option 3.
							if(i + mOptionListView.getFirstVisiblePosition() != optionIndex){
								ImageView otherResultBox= (ImageView) mOptionListView.getChildAt(i).findViewById(R.id.imgResultBox);
								otherResultBox.setBackgroundResource(R.drawable.default_box);
							}
						}
					}
				}
			});
			// Added at full width and height of the pager.
			container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		} catch (Exception e) {
			// On any exception, the exception is printed and the unattached view is still
			// returned.
			e.getMessage();
			System.out.println(e);
		}
		return itemView;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view instantiateItem returned, since that view is the page key.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page's key object is its view itself.
		return view == object;
	}



}
