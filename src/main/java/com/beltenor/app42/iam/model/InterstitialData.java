/*
 * Adds a background image and an optional coupon code, read from the campaign's content object, to
 * the common campaign fields.
 */
package com.beltenor.app42.iam.model;

import com.beltenor.app42.iam.utils.InAppDefines.InAppConstants;

import org.json.JSONObject;

public class InterstitialData extends InAppData {
	
	private String backgroundImage;
	
	public InterstitialData(JSONObject msgJson) {
		super(msgJson);
		if (msgJson != null) {
			JSONObject contentJson = msgJson.optJSONObject(InAppConstants.Content.getKey());
			backgroundImage = contentJson.optString(InAppConstants.BackgroundImage.getKey());
			// The null fallback leaves the coupon code null, not empty, when the key is absent.
			setCouponCode(contentJson.optString(InAppConstants.CouponCode.getKey(), null));
		}
	}
	
	public String getBackgroundImage() {
		return backgroundImage;
	}

}
