/*
 * Holds the fields common to every in-app campaign message, read from the top level of the
 * campaign JSON: click action, cancel action, campaign name, type and, when a subclass sets it, a
 * coupon code. Subclasses call this constructor first, then parse their own content.
 */
package com.beltenor.app42.iam.model;

import com.beltenor.app42.iam.utils.InAppDefines;
import com.beltenor.app42.iam.utils.InAppDefines.InAppConstants;
import com.beltenor.app42.iam.utils.InAppDefines.InAppType;

import org.json.JSONObject;

public class InAppData {

	private String couponCode;
	private App42Action action;
	private App42Action cancelAction;
	private String campName;
	private InAppDefines.InAppType inAppType;

	public InAppType getInAppType() {
		return inAppType;
	}

	public void setInAppType(InAppType inAppType) {
		this.inAppType = inAppType;
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
	}

	public String getCouponCode() {
		return couponCode;
	}

	public App42Action getCancelAction() {
		return cancelAction;
	}

	public String getCampName() {
		return campName;
	}

	public App42Action getAction() {
		return action;
	}

	public InAppData(JSONObject msgJson) {
		// A null object leaves every field null instead of failing; each subclass decides whether
		// that is an error.
		if (msgJson != null) {
			JSONObject clickJson = msgJson.optJSONObject(InAppConstants.Action.getKey());
			if (clickJson != null)
				action = new App42Action(clickJson);
			campName = msgJson.optString(InAppConstants.CampaignName.getKey());
			// optString gives an empty string for a missing key and the lookup is case-sensitive,
			// so a missing or unknown type yields null, which is not Alert, so such campaigns
			// still read a cancel action.
			inAppType = InAppType.getByValue(msgJson.optString(InAppConstants.Type.getKey()));
			// Alerts have no cancel action
			if (inAppType != InAppType.Alert) {
				JSONObject cancelJson = msgJson.optJSONObject(InAppConstants.Cancel.getKey());
				if (cancelJson != null)
					cancelAction = new App42Action(cancelJson);
			}
		}
	}

}
