/*
 * Shows exercise pages in a swipe-locked pager, so the user moves between pages with left and
 * right arrow views that call goLeft and goRight. Each move stops audio, steps the pager by one
 * page within the list bounds, then sets arrow visibility from the current index, the list size
 * and, when moving right, the size of pContent.optionCorrectBeanMap. onCreate clears the pContent
 * list and option maps, loads EXERCISE_LIST from pHelper and installs the adapter. onDestroy stops
 * and releases the MediaPlayer created in onCreate.
 */
package com.raldebex.supercomputer4.ui.exercises;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raldebex.supercomputer4.BaseActivity;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.adapter.pagerAdapter.ExerciseTypesPagerAdapter;
import com.raldebex.supercomputer4.customView.LockableViewPager;
import com.raldebex.supercomputer4.interfaces.CallBack;

import java.util.ArrayList;

public class ExerciseActivity extends BaseActivity implements CallBack {

	private LockableViewPager pager;
	private LinearLayout mPagerLeftSwipe, mPagerRightSwipe;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity through fromDialogBack, and the key event still goes on to
		// super.onKeyDown.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			fromDialogBack();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void fromDialogBack() {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		OPEN_EXERCISE = getResources().getString(R.string.exercise);

		setContentView(R.layout.activity_conversation_practice);
		mPlayer = new MediaPlayer();
		mPagerLeftSwipe = (LinearLayout) findViewById(R.id.mPagerLeftSwipe);
		mPagerRightSwipe = (LinearLayout) findViewById(R.id.mPagerRightSwipe);
		pager = (LockableViewPager) findViewById(R.id.pager);
		// Swiping is locked and the touch listener cleared, so page changes come through
		// setCurrentItem calls rather than drags.
		pager.beginFakeDrag();
		pager.setSwipeLocked(true);
		pager.setOnTouchListener(null);
		EXERCISE_LIST = new ArrayList<>();
		// The option maps start empty for this session; goRight compares optionCorrectBeanMap's
		// size with the current index to decide whether the right arrow shows.
		pContent.EXERCISE_LIST.clear();
		pContent.optionSelectBeanMap.clear();
		pContent.optionCorrectBeanMap.clear();

		try {
			EXERCISE_LIST = pHelper.getExerciseList(this);

			// The title keeps the first character of the Exercise_Type extra and lowercases the
			// rest, so "LISTENING" becomes "Listening". A missing extra throws into the catch
			// below and leaves the pager without an adapter.
			setActionBar(this,
					getIntent().getExtras().getString("Exercise_Type")
							.substring(0, 1)
							+ getIntent().getExtras()
									.getString("Exercise_Type").substring(1)
									.toLowerCase());

			pHelper.setBoolean("playStar", false);
			pager.setAdapter(new ExerciseTypesPagerAdapter(this, EXERCISE_LIST, pager, pHelper,mRightSoundsFileName,mWrongSoundsFileName));

			pager.setOnPageChangeListener(listener);
			// Left is hidden on page 0; with a one-item list both arrows end up hidden.
			if (pager.getCurrentItem() == 0) {
				mPagerLeftSwipe.setVisibility(View.GONE);
			} else {
				mPagerLeftSwipe.setVisibility(View.VISIBLE);
			}

			if (pager.getCurrentItem() == EXERCISE_LIST.size() - 1) {
				mPagerRightSwipe.setVisibility(View.GONE);
			} else {
				mPagerRightSwipe.setVisibility(View.VISIBLE);
			}

			// The right arrow is hidden whatever the check above decided, so the first page always
			// opens without a forward arrow.
			mPagerRightSwipe.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onLeftClick(View v) {
		goLeft();
	}

	public void onRightClick(View v) {
		goRight();
	}

	@Override
	public void goLeft() {
		try {
			mStopAudio();
			// The guard keeps the index at 0 or above; a tap on the first page only refreshes the
			// arrows.
			if (pager.getCurrentItem() > 0) {
				pager.setCurrentItem(pager.getCurrentItem() - 1, true);
			}

			if (pager.getCurrentItem() == 0) {
				mPagerLeftSwipe.setVisibility(View.GONE);
			} else {
				mPagerLeftSwipe.setVisibility(View.VISIBLE);
			}

			// After a step left a page lies ahead, so the right arrow is shown again; this branch
			// never hides it.
			if (pager.getCurrentItem() < EXERCISE_LIST.size() - 1) {
				mPagerRightSwipe.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void goRight() {
		try {
			mStopAudio();
			if (pager.getCurrentItem() < EXERCISE_LIST.size() - 1) {
				pager.setCurrentItem(pager.getCurrentItem() + 1, true);

			}

			if (pager.getCurrentItem() == EXERCISE_LIST.size() - 1) {
				mPagerRightSwipe.setVisibility(View.GONE);
			} else {
				mPagerRightSwipe.setVisibility(View.VISIBLE);
			}

			if (pager.getCurrentItem() > 0) {
				mPagerLeftSwipe.setVisibility(View.VISIBLE);
			}

			// This check runs last and decides the right arrow. It shows only while the map holds
			// more entries than the current index: on page 2, three entries show it and two hide
			// it.
			if (pContent.optionCorrectBeanMap.size() > pager.getCurrentItem()) {
				mPagerRightSwipe.setVisibility(View.VISIBLE);
			} else {
				mPagerRightSwipe.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stop only while playing, then release; the field is nulled so the check fails on a
		// repeat call.
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * onPageSelected runs inside setCurrentItem when the page changes, so the map check that
	 * goRight runs afterward overrides the right-arrow choice made here.
	 */
	ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			System.out.println("On page scrolled method called");
			mStopAudio();
			if (pager.getCurrentItem() == 0) {
				mPagerLeftSwipe.setVisibility(View.GONE);
			} else {
				mPagerLeftSwipe.setVisibility(View.VISIBLE);
			}
			if (pager.getCurrentItem() == EXERCISE_LIST.size() - 1) {
				mPagerRightSwipe.setVisibility(View.GONE);
			} else {
				mPagerRightSwipe.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onExerciseItemClick(int position) {
		// The toast only shows the clicked position; no exercise is opened.
		Toast.makeText(this, "Item click " + position, Toast.LENGTH_SHORT)
				.show();

	}

}
