/*
 * Builds and shows modal dialogs over an Activity: one for finishing an exercise with a single OK
 * button, and one at the end of a video with Yes and No buttons. Both inflate a layout with a
 * minimum size taken from BaseActivity's display size, give the window a transparent background,
 * and block cancelling by back press or by touching outside. The confirm button hands the work to
 * a new DialogTaskHelper, which is given the dialog itself. The dialog and its views live in
 * static fields, so each call replaces the references kept by the one before.
 */
package com.raldebex.supercomputer4.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.raldebex.supercomputer4.BaseActivity;
import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.helper.DialogTaskHelper;

@SuppressLint("InlinedApi")
public class MyDialog {
	/**
	 * Shared by both methods; click listeners read this field when clicked, so they pass whichever
	 * dialog was built most recently.
	 */
	private static Dialog dialog;
	private static LayoutInflater mLayoutInflater;
	private static View layout;
	private static TextView txtHeading;
	private static Button btnDialogOK;
	private static Button btnDialogNO;
	private static DialogTaskHelper mDialogTaskHelper;
	

	/**
	 * Shows the message with one OK button; isFinish and Via are only passed through to
	 * DialogTaskHelper when OK is pressed.
	 */
	@SuppressWarnings("deprecation")
	public static void showDialogFinishExercise(final Activity activity,
			final String message, final boolean isFinish,
			final String Via) {
		try {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(activity.getResources().getColor(
						android.R.color.transparent)));

		mLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = mLayoutInflater.inflate(
				R.layout.dialog_answer_exercise, null);
		// With a 1080 px wide, 1920 px tall display, the minimum size is 972 px by 480 px.
		layout.setMinimumWidth((int) (BaseActivity.Displaywidth * 0.9f));
		layout.setMinimumHeight(BaseActivity.DisplayHeight / 4);		
		dialog.setContentView(layout);

		// Initialize the xml components used in this dialog
		txtHeading = (TextView) layout.findViewById(R.id.tvAnswer);
		btnDialogOK = (Button) layout.findViewById(R.id.btnDialogOK);
		// Set the values here
		txtHeading.setText(message);
		dialog.show();
		
		btnDialogOK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// A new helper is made on each click; the dialog is not dismissed here but handed
				// to the helper with the other arguments.
				mDialogTaskHelper=new DialogTaskHelper(activity, message, isFinish, Via, dialog);
				mDialogTaskHelper.execute();
			}
		});

		}
		catch (Exception e) {
			// Any failure while building is only printed, and the caller gets no signal.
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Shows a Yes/No dialog; Yes runs the three-argument DialogTaskHelper, and No only dismisses.
	 */
	public static void showEndDialog(final Activity activity,
			final String message) {
		try{
		 dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(activity.getResources().getColor(
						android.R.color.transparent)));

		mLayoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = mLayoutInflater.inflate(
				R.layout.dialog_end_video, null);
		layout.setMinimumWidth((int) (BaseActivity.Displaywidth * 0.9f));
		layout.setMinimumHeight(BaseActivity.DisplayHeight / 4);		
		dialog.setContentView(layout);

		// Initialize the xml components used in this dialog
		txtHeading = (TextView) layout.findViewById(R.id.tvAnswer);
		btnDialogOK = (Button) layout.findViewById(R.id.btnDialogYes);
		btnDialogNO = (Button) layout.findViewById(R.id.btnDialogNo);
		// Set the values here
		txtHeading.setText(message);
		
		btnDialogOK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				mDialogTaskHelper=new DialogTaskHelper(activity, message, dialog);
				mDialogTaskHelper.execute();
			}
		});
		
		btnDialogNO.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			     dialog.dismiss();
				
			}
		});
		
		// Unlike the exercise dialog, this one is shown only after both listeners are attached.
		dialog.show();	
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	


}
