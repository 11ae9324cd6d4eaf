/*
 * Turns a chapter's JSON into static lists and fields that other code reads, builds dashboard
 * entries from those lists, and assembles registration POST parameters from stored preferences.
 * mDataComputation has to run before setDashboardData for the same chapter, because the dashboard
 * shows animation, slide show, infographic and explainer entries only when their static lists
 * already hold items. Both parsing methods catch every exception, so malformed input leaves
 * whatever was filled before the failure. The lists and parsed fields are static and shared by all
 * instances, while EX_FLAG and the preferences helper belong to each instance.
 */
package com.raldebex.supercomputer4.parse;

import android.app.Activity;
import android.content.Context;

import com.raldebex.supercomputer4.R;
import com.raldebex.supercomputer4.bean.AnimationBean;
import com.raldebex.supercomputer4.bean.DashboardBean;
import com.raldebex.supercomputer4.bean.ExplainerBean;
import com.raldebex.supercomputer4.bean.OptionSelectBean;
import com.raldebex.supercomputer4.bean.QuestionBean;
import com.raldebex.supercomputer4.helper.PreferencesHelper;
import com.raldebex.supercomputer4.model.ResponseString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ParseContent{


	/**
	 * Set only by the Activity constructor; setDashboardData reads resources through it and
	 * mDataComputation passes it on, so an instance built from a plain Context has this null.
	 */
	public  Activity activity;


	public  Context mContext;

	/**
	 * These keep the values of the last item parsed for each type; mDataComputation resets them
	 * first, so a chapter lacking a type leaves them null.
	 */
	public static String anim_data_list_title, anim_data_name, video_uri, video_name, explainer_data_list_title,
			explainer_data_name, explainer_video_uri, explainer_video_name, comprehension_data_list_title,
			comprehension_data_name, comprehension_about_exercise, slide_show_data_list_title, slide_show_data_name,
			infographic_data_list_title, infographic_data_name;

	public static String ph_UserName = "uname"; // Define post parameter name for
	// passing parameter to server.
	public  static String ph_SchoolName = "sname", ph_City = "city", ph_State = "state", ph_Email = "email",
			ph_DeviceId = "deviceId", ph_DeviceName = "devicename", ph_AppId = "appid";

	/**
	 * Lets at most one exercise entry into the dashboard per instance; nothing in this class
	 * resets it, so later setDashboardData calls on the same instance add no exercise entry.
	 */
	private boolean EX_FLAG;

	/**
	 * JSON keys read from the response and the dashboardType values compared with equals, so type
	 * strings must match exactly, including case and the space in values such as SLIDE SHOW.
	 */
	public static String CHAPTER_NAME = "chapterName", DASHBOARD_ITEMS = "dashboardItems",
			DASHBOARD_TYPE = "dashboardType", DASHBOARD_ITEM = "dashboardItem", ITEM_NAME = "itemName",
			QUESTIONS_ARRAY = "questionArray", IMAGE_LINKS_ARRAY = "imageLinksArray", HEAD = "head", VIDEO_LINK = "videoLink",
			IMAGE_LINK = "imageLink", QUESTION = "question", ANSWER_CHOICES = "answerChoices",
			CORRECT_ANSWER = "correctAnswer", DASHBOARD_ANIMATION = "ANIMATION",
			DASHBOARD_SLIDE_SHOW = "SLIDE SHOW", EXERCISES = "EXERCISE", DASHBOARD_INFOGRAPHIC = "INFOGRAPHIC",
			DASHBOARD_EXPLAINER_VIDEO = "EXPLAINER VIDEO";

	/**
	 * Refilled by each mDataComputation call and read by setDashboardData to decide which entries
	 * appear.
	 */
	public static List<AnimationBean> ANIMATION_LIST = new ArrayList<AnimationBean>();
	public static List<ExplainerBean> EXPLAINER_VIDEO_LIST = new ArrayList<ExplainerBean>();
	public static List<QuestionBean> EXERCISE_LIST = new ArrayList<>();
	public static List<String> SLIDESHOW_IMAGE_LIST = new ArrayList<>();
	public static List<String> INFOGRAPHIC_IMAGE_LIST = new ArrayList<>();
	public static Map<Integer, OptionSelectBean> optionSelectBeanMap = new HashMap<Integer, OptionSelectBean>();
	public static Map<Integer, OptionSelectBean> optionCorrectBeanMap = new HashMap<Integer, OptionSelectBean>();
	/**
	 * Option j gets label j, so at most 26 answer choices can be labelled; a 27th raises
	 * ArrayIndexOutOfBoundsException, which ends mDataComputation through its catch.
	 */
	public static String[] CHARACTER_ARRAY = { "a.", "b.", "c.", "d.", "e.", "f.", "g.", "h.", "i.", "j.", "k.", "l.",
			"m.", "n.", "o.", "p.", "q.", "r.", "s.", "t.", "u.", "v.", "w.", "x.", "y.", "z." };

	private PreferencesHelper pHelper;

	private DashboardBean mDashboardBean;

	public ParseContent(Activity activity) {
		this.activity = activity;
		pHelper = new PreferencesHelper(activity);
	}

	public ParseContent(Context mContext) {
		this.mContext = mContext;
		pHelper = new PreferencesHelper(mContext);
	}

	/*
	 * Function for parsing Registration data to send to the server
	 */
	public List<NameValuePair> Registration() {

		// Create LinkedList object of NameValuePair class. It will hold the
		// PostParameters. It will be post to the server for processing of data.
		List<NameValuePair> param = new LinkedList<NameValuePair>();

		// Adding stored registration values to the NameValuePair list
		param.add(new BasicNameValuePair(ph_UserName, pHelper.getString(ResponseString.PH_USER_NAME, "")));
		param.add(new BasicNameValuePair(ph_SchoolName, pHelper.getString(ResponseString.PH_SCHOOL_NAME, "")));

		param.add(new BasicNameValuePair(ph_City, pHelper.getString(ResponseString.PH_CITY, "")));
		param.add(new BasicNameValuePair(ph_State, pHelper.getString(ResponseString.PH_STATE, "")));
		param.add(new BasicNameValuePair(ph_Email, pHelper.getString(ResponseString.PH_EMAIL, "")));
		param.add(new BasicNameValuePair(ph_DeviceId, pHelper.getString(ResponseString.PH_REGISTER_DEVICE_ID, "")));
		param.add(new BasicNameValuePair(ph_DeviceName, pHelper.getString(ResponseString.PH_REGISTER_DEVICE_NAME, "")));
		// Unlike the other values, the app id is a constant rather than a stored preference; the
		// others are read with an empty-string default.
		param.add(new BasicNameValuePair(ph_AppId, ResponseString.REGISTRATION_APP_ID));

		// Parameters keep the order they were added: uname, sname, city, state, email, deviceId,
		// devicename, appid.
		return param;
	}

	/**
	 * Clears and refills the shared DashboardBean.mDashboardList and returns that list. Entries
	 * follow the response order. Animation, slide show and infographic entries appear only when
	 * their lists are non-empty; so does the explainer entry, which is named and pictured by its
	 * video count. Any exception ends the loop and returns the entries built
	 * so far.
	 */
	public List<DashboardBean> setDashboardData(JSONArray responseArray, String SUBJECT_NAME){
		try{
			mDashboardBean = null;
			// The returned list is this static list itself, so a caller still holding the result
			// of an earlier call sees it cleared and refilled here.
			DashboardBean.mDashboardList.clear();
			for(int i=0; i < responseArray.length(); i++){
				// A fresh bean is made for every response item but is added only if a branch below
				// matches; items of an unknown type or whose list is empty leave it unused.
				mDashboardBean = new DashboardBean();
				JSONObject objResult = (JSONObject)responseArray.get(i);
				
				// get throws JSONException when an item lacks dashboardType, which ends the loop
				// with the entries added so far.
				if(objResult.get(DASHBOARD_TYPE).equals(DASHBOARD_ANIMATION) && ANIMATION_LIST.size() > 0){
					mDashboardBean.setImage(R.drawable.play_button_animation);
					mDashboardBean.setName(activity.getResources().getString(R.string.animation));
					mDashboardBean.setColor(R.color.colorAnimation);
					mDashboardBean.setBackGround(R.drawable.rounded_animation_dialog);
					mDashboardBean.setShadowColor(R.color.colorAnimationShadow);
					
					DashboardBean.mDashboardList.add(mDashboardBean);
				}
				
				// Unlike the other types, the exercise entry does not check EXERCISE_LIST; it
				// depends only on EX_FLAG.
				if(objResult.get(DASHBOARD_TYPE).equals(EXERCISES) && EX_FLAG == false){
					mDashboardBean.setName(activity.getResources().getString(R.string.exercise));
					mDashboardBean.setImage(R.mipmap.exercise_c);
					mDashboardBean.setColor(R.color.colorExercise);
					mDashboardBean.setBackGround(R.drawable.rounded_exercise_dialog);
					mDashboardBean.setShadowColor(R.color.colorExerciseShadow);
					DashboardBean.mDashboardList.add(mDashboardBean);
					EX_FLAG = true;
				}
				
				if(objResult.get(DASHBOARD_TYPE).equals(DASHBOARD_SLIDE_SHOW) && SLIDESHOW_IMAGE_LIST.size() > 0){
					mDashboardBean.setName(activity.getResources().getString(R.string.slide_show));
					mDashboardBean.setImage(R.mipmap.slideshow_c);
					mDashboardBean.setColor(R.color.colorSlideShow);
					mDashboardBean.setBackGround(R.drawable.rounded_slide_show_dialog);
					mDashboardBean.setShadowColor(R.color.colorSlideShowShadow);
					DashboardBean.mDashboardList.add(mDashboardBean);
				}
				
				
				if(objResult.get(DASHBOARD_TYPE).equals(DASHBOARD_INFOGRAPHIC) && INFOGRAPHIC_IMAGE_LIST.size() > 0){
					mDashboardBean.setName(activity.getResources().getString(R.string.infographic));
					mDashboardBean.setImage(R.mipmap.infographics_c);
					mDashboardBean.setColor(R.color.colorInfoGraphic);
					mDashboardBean.setBackGround(R.drawable.rounded_infographic_dialog);
					mDashboardBean.setShadowColor(R.color.colorInfoGraphicShadow);
					DashboardBean.mDashboardList.add(mDashboardBean);
				}
				
				
				if(objResult.get(DASHBOARD_TYPE).equals(DASHBOARD_EXPLAINER_VIDEO) && EXPLAINER_VIDEO_LIST.size() > 0){
					if(EXPLAINER_VIDEO_LIST.size() > 0){
						// With three explainer videos the entry uses the plural string and the
						// explainer mipmap; with exactly one it uses the singular string and the
						// explainer play button.
						if(EXPLAINER_VIDEO_LIST.size() > 1){
							mDashboardBean.setName(activity.getResources().getString(R.string.explainer_videos));
							mDashboardBean.setImage(R.mipmap.explainer);
						}else{
							mDashboardBean.setName(activity.getResources().getString(R.string.explainer_video));
							mDashboardBean.setImage(R.drawable.play_button_explainer);
						}
					}
					mDashboardBean.setColor(R.color.colorExplainer);
					mDashboardBean.setBackGround(R.drawable.rounded_explainer_dialog);
					mDashboardBean.setShadowColor(R.color.colorExplainerShadow);
					DashboardBean.mDashboardList.add(mDashboardBean);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return DashboardBean.mDashboardList;
	}

	/**
	 * Parses a JSON object holding chapterName and a dashboardItems array into the static lists
	 * and fields, then passes them with the chapter name to PreferencesHelper.addComputationData.
	 * Lists are cleared and fields set to null first so no values carry over from an earlier
	 * chapter.
	 */
	public void mDataComputation(String json){


		ANIMATION_LIST.clear();
		EXERCISE_LIST.clear();
		SLIDESHOW_IMAGE_LIST.clear();
		INFOGRAPHIC_IMAGE_LIST.clear();
		EXPLAINER_VIDEO_LIST.clear();
		anim_data_list_title = anim_data_name = video_uri = video_name = explainer_data_list_title = explainer_data_name =
				explainer_video_uri = explainer_video_name = comprehension_data_list_title = comprehension_data_name =
				comprehension_about_exercise = slide_show_data_list_title = slide_show_data_name =
				infographic_data_list_title = infographic_data_name = null;

		try{

			JSONObject jsonObject = new JSONObject(json);
			String chapterName = jsonObject.getString(CHAPTER_NAME);
			// chapterName and dashboardItems are both required; getString and getJSONArray throw
			// when either is missing, which skips all parsing and the save.
			JSONArray jsonArray = jsonObject.getJSONArray(DASHBOARD_ITEMS);

			for(int itemIndex = 0; itemIndex < jsonArray.length(); itemIndex++){

				JSONObject jsonObjData = jsonArray.getJSONObject(itemIndex);
				// The type picks the branch: explainer items hold an array under dashboardItem,
				// every other type a single object.
				String Item_list_title = jsonObjData.getString(DASHBOARD_TYPE);

				if(Item_list_title.equals(DASHBOARD_EXPLAINER_VIDEO)){
					
					JSONArray Json_data_array = jsonObjData.getJSONArray(DASHBOARD_ITEM);
					for(int i = 0; i < Json_data_array.length(); i++){
						// Both branches add one ExplainerBean per array element; only when the
						// array has exactly one element are the explainer_* static fields also set
						// from it.
						if(Json_data_array.length() > 1){
							ExplainerBean mExplainerBean = new ExplainerBean();
							
							JSONObject objJsonItemData = Json_data_array.getJSONObject(i);
							// These locals shadow the static anim_data_name and video_uri, so the
							// multi-video branch leaves those static fields untouched.
							String anim_data_name = objJsonItemData.getString(ITEM_NAME);
							String video_uri = objJsonItemData.getString(VIDEO_LINK);
							// The video name is the text after the last slash: videos/intro.mp4
							// gives intro.mp4; split drops trailing empty strings, so
							// videos/intro/ gives intro, and a link with no slash is kept whole.
							String[] video_name_array = video_uri.split("\\/");
							String vName = video_name_array[video_name_array.length-1];
							
							mExplainerBean.setItemLink(video_uri);
							mExplainerBean.setItemName(anim_data_name);
							mExplainerBean.setVideoName(vName);
							
							EXPLAINER_VIDEO_LIST.add(mExplainerBean);
							
						}else{
							
							explainer_data_list_title = Item_list_title;
							ExplainerBean mExplainerBean = new ExplainerBean();
							
							JSONObject objJsonItemData = Json_data_array.getJSONObject(i);
							explainer_data_name = objJsonItemData.getString(ITEM_NAME);
							explainer_video_uri = objJsonItemData.getString(VIDEO_LINK);
							String[] video_name_array = explainer_video_uri.split("\\/");
							explainer_video_name = video_name_array[video_name_array.length-1];
							
							mExplainerBean.setItemLink(explainer_video_uri);
							mExplainerBean.setItemName(explainer_data_name);
							mExplainerBean.setVideoName(explainer_video_name);
							
							EXPLAINER_VIDEO_LIST.add(mExplainerBean);
						}
					}
					
				}else{
					// getJSONObject throws here if a non-explainer item's dashboardItem is not an
					// object, ending the whole parse.
					JSONObject objJsonItemData = jsonObjData.getJSONObject(DASHBOARD_ITEM);
					
					if(Item_list_title.equals(DASHBOARD_ANIMATION)){
						anim_data_list_title = Item_list_title;
						AnimationBean aniBeanObj = new AnimationBean();
						anim_data_name = objJsonItemData.getString(ITEM_NAME);
						video_uri = objJsonItemData.getString(VIDEO_LINK);
						String[] video_name_array = video_uri.split("\\/");
						video_name = video_name_array[video_name_array.length-1];
						
						aniBeanObj.setItemLink(video_uri);
						aniBeanObj.setItemName(anim_data_name);
						aniBeanObj.setVideoName(video_name);
						ANIMATION_LIST.add(aniBeanObj);
					}

					if(Item_list_title.equals(EXERCISES)){
						
						comprehension_data_list_title = Item_list_title;
						comprehension_data_name = objJsonItemData.getString(ITEM_NAME);
						// The about-exercise text is the same item name upper-cased.
						comprehension_about_exercise = objJsonItemData.getString(ITEM_NAME).toUpperCase();

						JSONArray comprehension_questions_array = objJsonItemData.getJSONArray(QUESTIONS_ARRAY);

						for(int i=0; i < comprehension_questions_array.length(); i++){

							QuestionBean questionBeanObj = new QuestionBean();

							JSONObject questionJsonObj = comprehension_questions_array.getJSONObject(i);

							String head = questionJsonObj.getString(HEAD);
							// Question numbers are 1-based positions in questionArray, as strings:
							// the first question gets 1.
							String questionNo = ""+(i+1);
							String question = questionJsonObj.getString(QUESTION);
							String imageLink = questionJsonObj.getString(IMAGE_LINK);
							String rightAnswer = questionJsonObj.getString(CORRECT_ANSWER);
							List<String> optionList;

							optionList = new ArrayList<>();
							JSONArray optionJsonArray = questionJsonObj.getJSONArray(ANSWER_CHOICES);

							// Example: choices Red and Blue with correctAnswer Blue give options
							// a. Red and b. Blue, and rightAnswer becomes b. Blue; if no choice
							// equals correctAnswer it stays as given, and if several do, the last
							// match wins.
							for(int j = 0; j < optionJsonArray.length(); j++){
								optionList.add(CHARACTER_ARRAY[j]+" "+optionJsonArray.getString(j));
								if(optionJsonArray.getString(j).equals(rightAnswer)){
									rightAnswer = CHARACTER_ARRAY[j]+" "+optionJsonArray.getString(j);
								}
							}

							questionBeanObj.setHead(head);
							questionBeanObj.setQuestionNo(questionNo);
							questionBeanObj.setQuestion(question);
							questionBeanObj.setOptionList(optionList);
							questionBeanObj.setRightAnswer(rightAnswer);
							questionBeanObj.setImageLink(imageLink);

							EXERCISE_LIST.add(questionBeanObj);
						}
					}

					if(Item_list_title.equals(DASHBOARD_SLIDE_SHOW)){
						slide_show_data_list_title = Item_list_title;
						slide_show_data_name = objJsonItemData.getString(ITEM_NAME);

						JSONArray SLIDESHOW_images_array = objJsonItemData.getJSONArray(IMAGE_LINKS_ARRAY);

						// Image links are kept in response order; a second slide show item appends
						// to the same list.
						for(int i = 0; i < SLIDESHOW_images_array.length(); i++){
							String imageName = SLIDESHOW_images_array.getString(i);
							SLIDESHOW_IMAGE_LIST.add(imageName);
						}
					}

					if(Item_list_title.equals(DASHBOARD_INFOGRAPHIC)){
						infographic_data_list_title = Item_list_title;
						infographic_data_name = objJsonItemData.getString(ITEM_NAME);
						JSONArray INFOGRAPHIC_images_array = objJsonItemData.getJSONArray(IMAGE_LINKS_ARRAY);
						for(int i = 0; i < INFOGRAPHIC_images_array.length(); i++){
							String imageName = INFOGRAPHIC_images_array.getString(i);
							INFOGRAPHIC_IMAGE_LIST.add(imageName);
						}
					}
				}
			}
			// The save receives the lists and most parsed fields but not video_name,
			// explainer_video_name or the infographic title and name, which stay only in the
			// static fields; activity is passed as held.
			PreferencesHelper.addComputationData(anim_data_list_title, chapterName, anim_data_name, video_uri, explainer_data_list_title, explainer_data_name, explainer_video_uri, comprehension_data_list_title, comprehension_data_name, comprehension_about_exercise, slide_show_data_list_title, slide_show_data_name, EXERCISE_LIST, SLIDESHOW_IMAGE_LIST, INFOGRAPHIC_IMAGE_LIST, ANIMATION_LIST, EXPLAINER_VIDEO_LIST, activity);

		}catch(Exception e){
			// Any exception here is printed and swallowed; lists keep items parsed before the
			// failure, and the save above does not run.
			e.printStackTrace();
		}
	}

}
