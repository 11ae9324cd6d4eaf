/*
 * Stores app settings and cached lesson content in one private SharedPreferences file named by
 * ResponseString.APP. The settings and editor handles are static and every constructor call
 * reassigns them, so the static methods work only after some PreferencesHelper has been built, and
 * they act through whichever handles were set last. Every setter commits synchronously. Lists are
 * stored as Gson JSON strings and decoded on read, and an absent key gives an empty list.
 */
package com.raldebex.supercomputer4.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldebex.supercomputer4.bean.AnimationBean;
import com.raldebex.supercomputer4.bean.ExplainerBean;
import com.raldebex.supercomputer4.bean.QuestionBean;
import com.raldebex.supercomputer4.model.ResponseString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 	PreferencesHelper provides helper function to access the shared preferences used by the application
 * 
 */
public class PreferencesHelper {
	private final static String PREF_FILE = ResponseString.APP;

	/**
	 * Shared by all instances; every constructor opens the same file name, so reassigning these
	 * keeps them pointing at the same preferences. Until the first construction they are null, and
	 * any static method throws NullPointerException.
	 */
	private static SharedPreferences settings = null;
	private static SharedPreferences.Editor editor = null;
	/**
	 * Cache for getInstance, holding one helper per Context key; nothing in this class removes
	 * entries.
	 */
	private static Map<Context, PreferencesHelper> instances;

	static {
		instances = new HashMap<Context, PreferencesHelper>();
	}

	public void clear() {
		settings.edit();
		// Removes every key in the file through the shared editor and writes synchronously.
		editor.clear();
		editor.commit();
	}

	// Constructor
	public PreferencesHelper(Context c) {
		super();
		// MODE_PRIVATE limits the file to this app; the editor is created once here and reused by
		// all setters until the next construction.
		settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		editor = settings.edit();
	}

	/*
	 * One instance per context
	 */
	public static PreferencesHelper getInstance(Context c) {
		// A cached helper is returned without running the constructor again, so the static handles
		// are not reset for a Context already seen.
		if (instances.containsKey(c) == false) {
			instances.put(c, new PreferencesHelper(c));
		}
		return instances.get(c);
	}

	// Getters and setters for all types required.
	public String getString(String key, String defValue) {
		return settings.getString(key, defValue);
	}

	public PreferencesHelper setString(String key, String value) {
		// Setters return this for chaining, e.g. setString(a, x).setInt(b, 1). commit blocks until
		// the write is done, and its boolean result is not checked.
		editor.putString(key, value);
		editor.commit();
		return this;
	}

	public int getInt(String key, int defValue) {
		return settings.getInt(key, defValue);
	}

	public PreferencesHelper setInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
		return this;
	}

	public boolean getBoolean(String key, boolean defValue) {
		return settings.getBoolean(key, defValue);
	}

	public PreferencesHelper setBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
		return this;
	}

	/**
	 * Unlike the other setters, this returns nothing, so it cannot be chained.
	 */
	public void setLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public long getLong(String key, long defValue) {
		return settings.getLong(key, defValue);
	}

	/**
	 * Values are kept as float and widened to double on read, so precision is that of a float:
	 * storing 0.1f reads back as 0.10000000149011612.
	 */
	public double getDouble(String key, float defValue) {

		return settings.getFloat(key, defValue);
	}

	public void setDouble(String key, float value) {
		editor.putFloat(key, value);
		editor.commit();
	}
	/**
	 * All seven registration strings are written in one commit; any exception is printed and not
	 * rethrown.
	 */
	public static  void setUserRegistrationData(String userName, String schoolName, String city, String state,String email_Id,String deviceId,String devicename) {

		try {
			editor.putString(ResponseString.PH_USER_NAME,userName);
			editor.putString(ResponseString.PH_SCHOOL_NAME,schoolName);
			editor.putString(ResponseString.PH_CITY,city);
			editor.putString(ResponseString.PH_STATE,state);
			editor.putString(ResponseString.PH_EMAIL,email_Id);
			editor.putString(ResponseString.PH_REGISTER_DEVICE_ID, deviceId);
			editor.putString(ResponseString.PH_REGISTER_DEVICE_NAME, devicename);

			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void addComputationData(String anim_data_list_title,String chapter_name,String anim_data_name,String anim_video_uri,String explainer_data_list_title,String explainer_data_name,String explainer_video_uri,String computation_data_list_title,String computation_data_name,String computation_about_exercise,String SLIDESHOW_data_list_title,String SLIDESHOW_data_name,  List<QuestionBean> exerciselist,List<String> slideshow_list,List<String> infographic_list,List<AnimationBean> animationBeen,List<ExplainerBean> explainerBeen,Context mContext) {

		try {
			Gson gson = new Gson();

			// Gson turns each list into JSON text. A null list becomes the text null, which the
			// getters later decode back to null rather than to an empty list.
			String exercise_list_json = gson.toJson(exerciselist);
			String slideshow_list_json = gson.toJson(slideshow_list);
			String infographic_list_json = gson.toJson(infographic_list);
			String animation_list_json = gson.toJson(animationBeen);
			String explainer_list_json = gson.toJson(explainerBeen);

			// Twelve plain strings and five JSON lists go into one commit, so they are written
			// together.
			editor.putString(ResponseString.PH_ANIM_DATA_LIST_TITLE,anim_data_list_title);
			editor.putString(ResponseString.PH_CHAPTER_NAME,chapter_name);
			editor.putString(ResponseString.PH_ANIM_DATA_NAME,anim_data_name);
			editor.putString(ResponseString.PH_ANIM_VIDEO_URI,anim_video_uri);
			editor.putString(ResponseString.PH_EXPLAINER_DATA_LIST_TITLE,explainer_data_list_title);
			editor.putString(ResponseString.PH_EXPLAINER_DATA_NAME,explainer_data_name);
			editor.putString(ResponseString.PH_EXPLAINER_VIDEO_URI,explainer_video_uri);
			editor.putString(ResponseString.PH_COMPREHENSION_DATA_LIST_TITLE,computation_data_list_title);
			editor.putString(ResponseString.PH_COMPREHENSION_DATA_NAME,computation_data_name);
			editor.putString(ResponseString.PH_COMPREHENSION_ABOUT_EXERCISE,computation_about_exercise);
			editor.putString(ResponseString.PH_SLIDESHOW_DATA_LIST_TITLE,SLIDESHOW_data_list_title);
			editor.putString(ResponseString.PH_SLIDESHOW_DATA_NAME, SLIDESHOW_data_name);

			editor.putString(ResponseString.PH_EXERCISE_LIST, exercise_list_json);
			editor.putString(ResponseString.PH_SLIDESHOW_IMAGE_LIST,slideshow_list_json);
			editor.putString(ResponseString.PH_INFO_GRAPHIC_IMAGE_LIST,infographic_list_json);
			editor.putString(ResponseString.PH_ANIMATION_LIST,animation_list_json);
			editor.putString(ResponseString.PH_EXPLAINER_LIST,explainer_list_json);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty string, never null, comes back when the chapter name was never stored.
	 */
	public  static String getChapterName(Context mContext) {

		String chaptername="";
		if(settings.contains(ResponseString.PH_CHAPTER_NAME))
		{
			chaptername= settings.getString(ResponseString.PH_CHAPTER_NAME, "");
		}
		return chaptername;
	}

	/**
	 * An empty list is returned only when the key is missing. The stored JSON is decoded with a
	 * TypeToken so Gson builds QuestionBean elements despite generic type erasure, instead of
	 * generic maps.
	 */
	public  static List<QuestionBean> getExerciseList(Context mContext) {

		List<QuestionBean> responseBeen = new ArrayList<>();
		if(settings.contains(ResponseString.PH_EXERCISE_LIST))
		{
			Gson gson = new Gson();
			String jsonText = settings.getString(ResponseString.PH_EXERCISE_LIST, null);
			System.out.println("Json text for exercise list:- "+jsonText);

			   responseBeen = gson.fromJson(jsonText, new TypeToken<List<QuestionBean>>() {}.getType());

		}
		return responseBeen;
	}

	public  static List<String> getExerciseSlideShowList(Context mContext) {

		List<String> responseBeen = new ArrayList<>();
		if(settings.contains(ResponseString.PH_SLIDESHOW_IMAGE_LIST))
		{
			Gson gson = new Gson();
			String jsonText = settings.getString(ResponseString.PH_SLIDESHOW_IMAGE_LIST, null);
			// Same decoding as getExerciseList, but with String elements.
			responseBeen = gson.fromJson(jsonText, new TypeToken<List<String>>() {
			}.getType());

		}
		return responseBeen;
	}

	public  static List<String> getExerciseInfographicList(Context mContext) {

		List<String> responseBeen = new ArrayList<>();
		if(settings.contains(ResponseString.PH_INFO_GRAPHIC_IMAGE_LIST))
		{
			Gson gson = new Gson();
			String jsonText = settings.getString(ResponseString.PH_INFO_GRAPHIC_IMAGE_LIST, null);

			responseBeen = gson.fromJson(jsonText, new TypeToken<List<String>>() {}.getType());

		}
		return responseBeen;
	}

	public static void storeFileFolderName(String exercise, Context mContext) {
		editor.putString(ResponseString.PH_FILE_FOLDER_NAME,exercise);
		editor.commit();
	}

	/**
	 * Returns the raw JSON saved by addComputationData, not a decoded list, or an empty string
	 * when the key is absent; callers must decode it.
	 */
	public  static String getExplainerList(Context mContext) {

		String expalainer_List="";
		if(settings.contains(ResponseString.PH_EXPLAINER_LIST))
		{
			expalainer_List= settings.getString(ResponseString.PH_EXPLAINER_LIST, "");
		}
		return expalainer_List;
	}

	public static void setSubjectName(String subjectName, Context mContext) {
		editor.putString(ResponseString.PH_SUBJECT_NAME,subjectName);
		editor.commit();
	}

	public  static String getSubjectName(Context mContext) {

		String subjectName="";
		if(settings.contains(ResponseString.PH_SUBJECT_NAME))
		{
			subjectName= settings.getString(ResponseString.PH_SUBJECT_NAME, "");
		}
		return subjectName;
	}

	/**
	 * Writes the same key that addComputationData uses for anim_data_name, so whichever call runs
	 * later sets the stored value.
	 */
	public static void setAnimationCampName(String campName,Context mContext)
	{
		editor.putString(ResponseString.PH_ANIM_DATA_NAME,campName);
		editor.commit();
	}
}
