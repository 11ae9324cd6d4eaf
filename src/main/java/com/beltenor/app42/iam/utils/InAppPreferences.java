/*
 * Stores the in-app SDK's persistent state in one private SharedPreferences file: user properties,
 * configuration fetch and refresh times, device location, per-campaign occurrence counters, and
 * referral details. instance() lazily creates one shared object that opens the file from
 * App42API.appContext, and every other method reads or writes through that handle. Writes commit
 * synchronously. Each campaign counter is a JSON string under app42Camp_ plus the campaign name,
 * holding a start time and a count.
 */
package com.beltenor.app42.iam.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;

import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.event.RewardsPoint;
import com.beltenor.app42.virality.ViralityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPreferences {

	/**
	 * volatile lets the double-checked lock in instance() publish a fully built object to every
	 * thread.
	 */
	private static volatile InAppPreferences mInstance = null;
	public static final String LastOccuranceTime = "app42_startTime";
	public static final String Occurence = "app42_occurances";
	private SharedPreferences mApp42Preference;
	private final String PrefName = "app42Analytics";
	private final String UserProperties = "app42UserProperties";
	
	private final String CampPrefix = "app42Camp_";
	private final String ConfigRefreshTime = "config_fetch_time";
	private final String ConfigFetchTime = "lastConfigUpdate";
	private final long OneHour = 60 * 60 * 1000;
	private final String KeyLocCountry = "countryCode";
	private final String KeyLocCity = "city";
	private final String existsCampaigns = "exists_campaigns";


	public static InAppPreferences instance() {

		if (mInstance == null) {
			synchronized (InAppPreferences.class) {
				if (mInstance == null) {
					mInstance = new InAppPreferences();
				}
			}
		}
		return mInstance;
	}

	/**
	 * The file is opened only here, once per process, so App42API.appContext must be set before
	 * the first instance() call or the handle stays null for the object's lifetime.
	 */
	private InAppPreferences() {
		if (App42API.appContext != null)
			mApp42Preference = App42API.appContext.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
	}

	public JSONObject getUserProps() {
		JSONObject userProps = null;
		// Returns null both when nothing is stored and when the stored text is not valid JSON,
		// because the parse error is swallowed.
		String oldProperties = mApp42Preference.getString(UserProperties, null);
		if (oldProperties != null) {
			try {
				userProps = new JSONObject(oldProperties);
			} catch (JSONException e) {
			}
		}
		return userProps;
	}
	
	public boolean saveFetchTimeAndVersion(String version){
		SharedPreferences.Editor editor = mApp42Preference.edit();
		editor.putString(InAppDefines.InAppConstants.Version.getKey(), version);
		editor.putLong(ConfigFetchTime, InAppUtils.getCurrentUTCTime());
		return editor.commit();
	}
	
	
	public boolean saveConfigRefreshTime(long timeStamp){
		SharedPreferences.Editor editor = mApp42Preference.edit();
		// Skips the put when the stored value already matches, but still commits and returns the
		// result.
		if(getConfigRefreshTime() != timeStamp)
		editor.putLong(ConfigRefreshTime, timeStamp);
		return editor.commit();
	}
	
	public long getConfigRefreshTime(){
		// Without a stored value the refresh interval is one hour, 3,600,000 ms.
		return  mApp42Preference.getLong(ConfigRefreshTime, OneHour);
	}
	
	public long getConfigFetchTime(){
		// With no recorded fetch, the current UTC time is returned.
		return  mApp42Preference.getLong(ConfigFetchTime, InAppUtils.getCurrentUTCTime());
	}
	
	
	public boolean saveMyGPSLocation(Address address){
		SharedPreferences.Editor editor = mApp42Preference.edit();
		editor.putString(KeyLocCity, address.getLocality());
		editor.putString(KeyLocCountry, address.getCountryCode());
		return editor.commit();
	}
	
	public boolean saveMyIPsLocation(JSONObject address){
		SharedPreferences.Editor editor = mApp42Preference.edit();
		// Missing keys are stored as empty strings, the same default the location getters return.
		editor.putString(KeyLocCity, address.optString(KeyLocCity, ""));
		editor.putString(KeyLocCountry, address.optString(KeyLocCountry, ""));
		return editor.commit();
	}
	
	
	public String getLocationCity(){
		return mApp42Preference.getString(KeyLocCity, "");
	}
	
	public String getLocationCountry(){
		return mApp42Preference.getString(KeyLocCountry, "");
	}
	
	public JSONObject getOccurenceProps(String campaignName) {
		JSONObject propsJson = null;
		String occurencesProps = mApp42Preference.getString(CampPrefix + campaignName, null);
		if (occurencesProps != null) {
			try {
				propsJson = new JSONObject(occurencesProps);
			} catch (JSONException e) {
			}
		}
		return propsJson;
	}

	private void updateOccurencesJson(JSONObject propsJson, String campaignName) throws JSONException {
		// A count of 0, as left by recycleCampaign, restarts the window: 0 becomes 1 with a new
		// start time, while 3 becomes 4 keeping the old time.
		int lastOccurances = propsJson.optInt(Occurence, 0);
		if (lastOccurances == 0) {
			propsJson.put(LastOccuranceTime,InAppUtils.getCurrentUTCTime());
		}
		lastOccurances++;
		propsJson.put(Occurence, lastOccurances);
		SharedPreferences.Editor editor = mApp42Preference.edit();
		editor.putString(CampPrefix + campaignName, propsJson.toString());
		editor.commit();
	}
	

	private void saveNewJson(String campaignName) throws JSONException {
		JSONObject campJson = new JSONObject();
		campJson.put(LastOccuranceTime, InAppUtils.getCurrentUTCTime());
		campJson.put(Occurence, 1);
		SharedPreferences.Editor editor = mApp42Preference.edit();
		editor.putString(CampPrefix + campaignName, campJson.toString());
		editor.commit();
	}
	
	/**
	 * Zeroes the count and stamps the current time in the passed object; the next saveOccurences
	 * sees 0, stamps the time again and counts 1.
	 */
	public void recycleCampaign( JSONObject olderJson , String campaignName){
		try {
			olderJson.put(Occurence, 0);
			olderJson.put(LastOccuranceTime,InAppUtils.getCurrentUTCTime());
			SharedPreferences.Editor editor = mApp42Preference.edit();
			editor.putString(CampPrefix + campaignName, olderJson.toString());
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean saveReferralDetails(String referrerVal){
		SharedPreferences.Editor editor = mApp42Preference.edit();
		editor.putString("referrer", referrerVal);
		// Sets earnStatus to "00"; before any referral is saved gerReferBinary returns "11".
		editor.putString("earnStatus", "00");
		editor.putBoolean("isInstallbyRefer", true);
		return editor.commit();
	}
	
	public String gerReferBinary() {
		return mApp42Preference.getString("earnStatus", "11");
	}
	
	public boolean isInstallByRefer() {
		return mApp42Preference.getBoolean("isInstallbyRefer", false);
	}
	
	public boolean updateEarnStatusOnInstall(String earnStr){
		SharedPreferences.Editor editor = mApp42Preference.edit();
		editor.putString("earnStatus", earnStr);
		return editor.commit();
	}
	
	public void saveMyReferralInfo(RewardsPoint rewardInfo, boolean isUpdateInstallFire){
		try {
			SharedPreferences.Editor editor = mApp42Preference.edit();
			editor.putString("referralInfo", ViralityUtil.getReferralJson(rewardInfo));
			if(isUpdateInstallFire){
				// This flag is only ever set to true, so once set it stays set.
				editor.putBoolean("isInstallRefferrerFire", true);
			}
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isInstallReferralEventFired() {
		return mApp42Preference.getBoolean("isInstallRefferrerFire", false);	
	}
	
	public String getMyReferralInfo(){
		return mApp42Preference.getString("referralInfo", null);
	}
		

	/**
	 * Increments the stored occurrence count of the campaign, creating the record on first use.
	 *
	 * @param campaignName
	 */
	public void saveOccurences(String campaignName) {
		try {

			// The first call writes count 1 with the current time; later calls add one; a record
			// that does not parse throws JSONException, which is printed, leaving the stored text
			// unchanged.
			String occurencesProps = mApp42Preference.getString(CampPrefix + campaignName, null);
			if (occurencesProps != null) {
				JSONObject propsJson = new JSONObject(occurencesProps);
				updateOccurencesJson(propsJson, campaignName);
			} else {
				saveNewJson(campaignName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
