/*
 * Checks in-app campaign time windows and per-period show limits against the current UTC clock,
 * caches a config JSON, a virality config JSON and campaign images in the app's cache directory,
 * and maps layout, gravity and cross-status strings to enum values. Images are downloaded on a
 * background thread into the same in-app directory that getImageBitMapFromCache and
 * isImageAvailable read from, and each image name is checked to stay inside that directory.
 * Frequency checks read occurrence data from InAppPreferences and may ask it to reset a campaign
 * once its period has passed. Install-property checks compare against user properties cached in a
 * static field on first use. App42API.appContext must be set before any file method runs.
 */
package com.beltenor.app42.iam.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beltenor.app42.iam.utils.InAppDefines.CrossStatus;
import com.beltenor.app42.iam.utils.InAppDefines.Frequency;
import com.beltenor.app42.iam.utils.InAppDefines.InAppConstants;
import com.beltenor.app42.iam.utils.InAppDefines.LayoutGravity;
import com.beltenor.app42.iam.utils.InAppDefines.LayoutType;
import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppUtils {

	/**
	 * Size in bytes of each chunk copied from an image stream to disk.
	 */
	private static final int imageBuffer = 1024;
	/**
	 * Milliseconds in one day (24 × 60 × 60 × 1000); getQocent divides elapsed time by this to
	 * count whole days.
	 */
	private static final long DayTimeMili =  86400000;
	/**
	 * Loaded from InAppPreferences on the first successful lookup and kept afterwards, so later
	 * changes to stored user properties are not seen here.
	 */
	private static JSONObject userProps =  null;

   // Returns true while the current time lies between start and end, both ends included.

	public static boolean checkDateRange(long start, long end) {
		long curr = getCurrentUTCTime();
		return curr >= start && curr <= end;
	}

	/**
	 * Parses an ISO-8601 UTC date string into epoch millis.
	 * @param strDate
	 * @return
	 * @throws ParseException
	 */

	public static long getUTCFormattedTimestamp(String strDate) 
			throws ParseException{

		// The '.', 'T' and 'Z' are literal text, so a string without the three-digit millisecond
		// part or the trailing Z fails with ParseException.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		// Because Z is matched only as text, the zone must be set here or the time would be read
		// in the device's local zone.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return dateFormat.parse(strDate).getTime();

	}
 
    // Returns true while the current time has not passed the end time.
    
    public static boolean isEndDatevalid(long end){
		long curr = getCurrentUTCTime();
		// Inclusive: a current time equal to end still counts as valid.
		if( curr <= end){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Integer division truncates, so 47 hours (169200000 ms) gives 1 day.
	 */
	private static int getQocent(long value){
       return (int)(value/DayTimeMili);
	}

	private static boolean isDayChange(long startTime){
         // Needs at least two whole days: 47 hours gives a quotient of 1 and false, 48 hours gives
         // 2 and true.
         long value =  getQocent(getCurrentUTCTime()-startTime);
         if(value>1){
        	 return true; 
         }
         return false; 
	}

	private static boolean isWeekChanges(long startTime){
		long value =  getQocent((getCurrentUTCTime()-startTime));
		 // True only once at least 8 whole days have passed since startTime.
		 if(value>7){
        	 return true; 
         }
        return false; 
	}

	private static boolean isMonthChanges(long startTime){
		long value =  getQocent((getCurrentUTCTime()-startTime));
		 // A month is taken as 30 days whatever the calendar month, so this turns true after at
		 // least 31 whole days.
		 if(value>30){
        	 return true; 
         }
		return false; 
	}

	private static boolean isYearChanges(long startTime) {

		long value = getQocent((getCurrentUTCTime() - startTime));
		// A year is taken as 365 days, so this turns true after at least 366 whole days.
		if (value > 365) {
			return true;
		}
		return false;
	}
	
	/**
	 * The type is matched case-insensitively against the Frequency strings; an unmatched type
	 * returns false, so that campaign's count is not reset here, and a null type throws
	 * NullPointerException.
	 */
	public static boolean isReIntializeRequired(long startTime, String type){
		if (type.equalsIgnoreCase(Frequency.Daily.getFrequency())) {
			return isDayChange(startTime);
		} else if (type.equalsIgnoreCase(Frequency.Weakly.getFrequency())) {
			return isWeekChanges(startTime);
		} else if (type.equalsIgnoreCase(Frequency.Monthly.getFrequency())) {
			return isMonthChanges(startTime);
		} else if (type.equalsIgnoreCase(Frequency.Yearly.getFrequency())) {
			return isYearChanges(startTime);
		} else {
			return false;
		}
	}

	/**
	 * Returns at once while one background thread downloads the listed images in array order, so
	 * callers cannot assume the images are cached when this returns.
	 */
	public static void downloadImage(final JSONArray jsonArray) {

		new Thread(){
			public void run(){
		try {
				int len  = jsonArray.length();
			 
			for(int i = 0 ; i < len ; i++){
				JSONObject imageJson =  jsonArray.getJSONObject(i);
				String image =  imageJson.getString(InAppConstants.ImageName.getKey());
				String imageUrl  =  imageJson.getString(InAppConstants.ImageUrl.getKey());
				downloadAndSaveImage(image, imageUrl);
			}
			App42Log.debug("Images are downloaded");
		} catch (Exception ex) {
			App42Log.error(" Exception :" + ex);
		}
			}
		}.start();
	}

	private static void downloadAndSaveImage(String imageName, String imageUrl) throws IOException{
	
		// Empty URLs and the literal text "null" are skipped without creating any file.
		if(imageUrl!= null && !imageUrl.equals("") && !imageUrl.equals("null")){
	    	File cacheDir = new File(App42API.appContext.getCacheDir()+"/"+InAppConstants.InAppConfig.getKey());
	    	if(!cacheDir.exists())
	    		cacheDir.mkdirs();
	     	
	    	File cacheFile = new File(cacheDir, imageName);
	    	// Rejects names such as ones containing "../" that resolve outside the cache directory
	    	// once made canonical.
	    	if(!isInsideDir(cacheDir, cacheFile)){
	    		App42Log.error(" Invalid image name :" + imageName);
	    		return;
	    	}
	    	// An existing file is replaced, so a download that fails partway leaves an empty or
	    	// partial file, which isImageAvailable reports as unavailable if it cannot be decoded.
	    	if(cacheFile.exists()){
	            cacheFile.delete();
	    	}
	    	cacheFile.createNewFile();
	    	// Only spaces are encoded before the URL is built; other characters pass through
	    	// unchanged.
	    	URL mUrl = new URL(InAppUtils.getEncodedUrl(imageUrl));
	        URLConnection ucon = mUrl.openConnection();
	        // Both streams are closed whether the copy ends or fails.
	        try (BufferedInputStream bis = new BufferedInputStream(ucon.getInputStream());
	             FileOutputStream fos = new FileOutputStream ( cacheFile )) {
	        	byte[] data = new byte[imageBuffer] ;
	        	int currentDataSize = 0 ;
	        	while((currentDataSize = bis.read(data)) != -1) {
	        		fos.write( data , 0 , currentDataSize) ;
	        	}
	        }
		}
	}
	
	private static boolean isInsideDir(File dir, File file){
		try {
			// The separator is appended so that a sibling such as "dirX" does not pass as inside
			// "dir" by a plain prefix match; if canonicalising fails, the file is treated as
			// outside.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	public static long getCurrentUTCTime(){
        // Epoch millis do not depend on the zone, so choosing UTC does not change the value
        // returned.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        return cal.getTimeInMillis(); 
	}
	
	public static void writeConfigtoFile(JSONObject configJson) throws IOException{

		File cacheDir = new File(App42API.appContext.getCacheDir()+"/"+InAppConstants.InAppConfig.getKey());
    	if(!cacheDir.exists())
    		cacheDir.mkdirs();
     	
    	File cacheFile = new File(cacheDir, InAppConstants.InAppFileName.getKey());
    	if(!cacheFile.exists()){
    		cacheFile.createNewFile();
   	   }
    	App42Log.debug("Absoulute Config Path"+cacheFile.getAbsolutePath());
    	// Opening the stream truncates the file, so each call replaces the previous config; the
    	// text is written with the platform default charset.
    	FileOutputStream fos = new FileOutputStream (cacheFile);
    	fos.write(configJson.toString().getBytes());
    	fos.close();
	}

	/**
	 * Works like writeConfigtoFile but uses the virality directory and file-name keys.
	 */
	public static void writeViralityConfigtoFile(JSONObject configJson) throws IOException{

		File cacheDir = new File(App42API.appContext.getCacheDir()+"/"+InAppConstants.ViralityConfig.getKey());
		if(!cacheDir.exists())
			cacheDir.mkdirs();

		File cacheFile = new File(cacheDir, InAppConstants.ViralityFileName.getKey());
		if(!cacheFile.exists()){
			cacheFile.createNewFile();
		}
		App42Log.debug("Absoulute Config Path"+cacheFile.getAbsolutePath());
		FileOutputStream fos = new FileOutputStream (cacheFile);
		fos.write(configJson.toString().getBytes());
		fos.close();
	}
	
	/**
	 * Returns null when the directory or file is missing, when the name resolves outside the
	 * directory, or when decoding fails.
	 */
	public static Bitmap getImageBitMapFromCache(String imageName){
		Bitmap bitmap = null;
		File cacheDir = new File(App42API.appContext.getCacheDir()+"/"+InAppConstants.InAppConfig.getKey());
    	if(cacheDir.exists()){
	       File cacheFile =  new File(cacheDir,imageName);
	       if(isInsideDir(cacheDir, cacheFile) && cacheFile.exists()){
		     bitmap=decodeFileBitmap(cacheFile);
	       }
    	}
    	return bitmap;
	}

	public static boolean isConfigExists(){
		File cacheDir = new File(App42API.appContext.getCacheDir()+"/"+InAppConstants.InAppConfig.getKey());
		if(cacheDir.exists()){
			// Only existence is tested, so an empty or damaged file still counts as present.
			File cacheFile =  new File(cacheDir, InAppConstants.InAppFileName.getKey());
			if(cacheFile.exists()){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}

	public static boolean isViralityConfigExists(){
		File cacheDir = new File(App42API.appContext.getCacheDir()+"/"+InAppConstants.ViralityConfig.getKey());
		if(cacheDir.exists()){
			File cacheFile =  new File(cacheDir, InAppConstants.ViralityFileName.getKey());
			if(cacheFile.exists()){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}

	/**
	 * Decodes the whole image only to test it; a file that exists but cannot be decoded counts as
	 * unavailable.
	 */
	public static boolean isImageAvailable(String imageName){
		Bitmap bitmap = null;
		File cacheDir = new File(App42API.appContext.getCacheDir()+"/"+InAppConstants.InAppConfig.getKey());
    	if(cacheDir.exists()){
	       File cacheFile =  new File(cacheDir,imageName);
	       if(isInsideDir(cacheDir, cacheFile) && cacheFile.exists()){
		     bitmap=decodeFileBitmap(cacheFile);
		     if(bitmap!=null){
		    	 return true;
		     }
	       }
    	}
    	return false;
	}
	
	/**
	 * Any exception, including a missing file, is printed and yields null, and BitmapFactory also
	 * returns null for data it cannot decode.
	 */
	private static Bitmap decodeFileBitmap(File file){ 
		 Bitmap bitmap = null;
		 try { 
			 try (FileInputStream in = new FileInputStream(file)) {
				 bitmap = BitmapFactory.decodeStream(in);
			 }
			 
	     } catch (Exception e) { 
	          e.printStackTrace();
             } 
		 return bitmap; 
	}

	/**
	 * Throws an IOException when no config file has been written, so isConfigExists can be checked
	 * first; every line gets a trailing newline, so the result ends with "\n" even if the file did
	 * not.
	 */
	public static String readConfigJsonFromFile() throws IOException{
		File cacheDir = new File(App42API.appContext.getCacheDir()+"/"+InAppConstants.InAppConfig.getKey());
		File cacheFile =  new File(cacheDir, InAppConstants.InAppFileName.getKey());
		BufferedReader br = new BufferedReader(new FileReader(cacheFile));
		try {
		    StringBuilder sb = new StringBuilder();
		    String line = br.readLine();

		    while (line != null) {
		        sb.append(line);
		        sb.append("\n");
		        line = br.readLine();
		    }
		    return sb.toString();
		} finally {
		    br.close();
		}
	}

	/**
	 * Reads the virality file in the same way; isViralityConfigExists is the matching existence
	 * check.
	 */
	public static String readViralityJsonFromFile() throws IOException{
		File cacheDir = new File(App42API.appContext.getCacheDir()+"/"+InAppConstants.ViralityConfig.getKey());
		File cacheFile =  new File(cacheDir, InAppConstants.ViralityFileName.getKey());
		BufferedReader br = new BufferedReader(new FileReader(cacheFile));
		try {
			StringBuilder sb = new StringBuilder();
			String line = br.readLine();

			while (line != null) {
				sb.append(line);
				sb.append("\n");
				line = br.readLine();
			}
			return sb.toString();
		} finally {
			br.close();
		}
	}

	/**
	 * Keeps the array order; an empty array gives an empty list.
	 */
	public static ArrayList<String> convertArrayToList(JSONArray campaignArr) 
			throws JSONException{
       ArrayList<String> list = new ArrayList<String>();
		
		for (int i = 0; i < campaignArr.length(); i++) {
			list.add(campaignArr.getString(i));
		}
		return list;
    } 

	public static boolean isFrequencyValid(String frequencyType,  
			String campaignName, int maxValue) throws JSONException {
		JSONObject freqJson = InAppPreferences.instance().getOccurenceProps(campaignName);
		// No stored occurrence data for the campaign lets it show.
		if (freqJson == null) {
			return true;
		}
		return isMaxOccuranceHappen(frequencyType, maxValue, freqJson,
				campaignName);
	}
	
	private static boolean isMaxOccuranceHappen(String frequencyType, int maxvalue, 
			JSONObject freqJson, String campaignName) throws JSONException{
		long startTime = 0l;
		// A missing start time defaults to now, giving zero elapsed time, so no reset is
		// triggered.
		startTime = freqJson.optLong("app42_startTime", getCurrentUTCTime());
		
		if (isReIntializeRequired(startTime, frequencyType)) {
			InAppPreferences.instance().recycleCampaign(freqJson, campaignName);
		}

		int occuredValue = freqJson.optInt("app42_occurances",
				0);
		// Allowed while the count is below the maximum: with a maximum of 3, counts 0 to 2 pass
		// and 3 fails, and a maximum of 0 blocks every show.
		return occuredValue < maxvalue ? true : false;
	}
	
	/**
	 * Each key's value, as a string, must equal the user's stored value ignoring case, and the
	 * first mismatch stops the loop; a null or empty object is valid, and {"level":5} matches a
	 * stored "5". A key the user lacks gives null, which never matches.
	 */
	public static boolean validateInstallProps(JSONObject installProps) throws JSONException {
		boolean isValid = true;
		if (installProps != null) {
			Iterator<String> iter = installProps.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = installProps.get(key).toString();
				String val = getUSerPropsByKey(key);
				if (!value.equalsIgnoreCase(val)) {
					isValid = false;
					break;
				}
			}
		}
		return isValid;
	}
	
	/**
	 * A missing key, or a null object from getUserProps, throws inside the try; the exception is
	 * printed and null is returned, and userProps stays null so it is fetched again on the next
	 * call.
	 */
	private static String getUSerPropsByKey(String key){
		if(userProps == null){
			userProps = InAppPreferences.instance().getUserProps();
		}
		String value = null;
		try {
			value = userProps.get(key).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public static boolean isConfigTimeExpired(){
		long configFetchTime = InAppPreferences.instance().getConfigFetchTime();
		long refreshTime = InAppPreferences.instance().getConfigRefreshTime();
		long currentTime = getCurrentUTCTime();
		// Strictly after fetch plus refresh: with a fetch time of 1000 and a refresh of 500, the
		// config counts as expired from 1501.
		if(currentTime> (configFetchTime + refreshTime)){
			return true;
		}
		return false;
	}
	
	/**
	 * "a b.png" becomes "a%20b.png"; a null argument throws NullPointerException.
	 */
	public static String getEncodedUrl(String sUrl){
		  StringBuffer urlOK = new StringBuffer();
		  for ( int i=0; i<sUrl.length(); i++ ) {
		    char ch = sUrl.charAt(i);
		    switch ( ch ) {
		      case ' ': urlOK.append("%20"); break;
		      default : urlOK.append(ch);
		    }
		  }
		  return urlOK.toString();
		}

	/**
	 * A whitespace-only string is not treated as blank.
	 */
	public static boolean isNullBlank(String value){
		if(value == null || value.equals("")){
			return true;
		}
		return false;
	}
	/**
	 * Matches the argument, ignoring case, against each constant's toString; any other value maps
	 * to NoImage, and null throws.
	 */
	public static LayoutType getTypeByString(String layoutType){
		if(layoutType.equalsIgnoreCase(LayoutType.LeftImage.toString())){
			return LayoutType.LeftImage;
		}else if(layoutType.equalsIgnoreCase(LayoutType.RightImage.toString())){
			return LayoutType.RightImage;
		}else if(layoutType.equalsIgnoreCase(LayoutType.CenterImage.toString())){
			return LayoutType.CenterImage;
		}else{
			return LayoutType.NoImage; 
		}
	}
	
	/**
	 * Any value other than Top or Bottom maps to Center.
	 */
	public static LayoutGravity getGravityByString(String layoutGravity){
		if(layoutGravity.equalsIgnoreCase(LayoutGravity.Top.toString())){
			return LayoutGravity.Top;
		}else if(layoutGravity.equalsIgnoreCase(LayoutGravity.Bottom.toString())){
			return LayoutGravity.Bottom;
		}else{
			return LayoutGravity.Center;
		}
	}
	/**
	 * Any value other than Forever or Automate maps to Manual.
	 */
	public static CrossStatus getCrossStatusByString(String status){
		if(status.equalsIgnoreCase(CrossStatus.Forever.toString())){
			return CrossStatus.Forever;
		}else if(status.equalsIgnoreCase(CrossStatus.Automate.toString())){
			return CrossStatus.Automate;
		}else{
			return CrossStatus.Manual;
		}
	}	
}
