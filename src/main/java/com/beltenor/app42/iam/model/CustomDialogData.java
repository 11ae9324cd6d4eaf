/*
 * Builds the display settings of a custom in-app dialog from a campaign JSON object. The base
 * InAppData constructor first reads the action, cancel action, campaign name and type. This
 * constructor then reads the nested content object for close behaviour, timeout, corners, layout,
 * color, images and up to four styled text blocks, each parsed by TextViewProps. Values are fixed
 * after construction except the first message line, which has a setter.
 */
package com.beltenor.app42.iam.model;

import android.graphics.Color;

import com.beltenor.app42.iam.utils.InAppDefines;
import com.beltenor.app42.iam.utils.InAppDefines.CrossStatus;
import com.beltenor.app42.iam.utils.InAppDefines.InAppConstants;
import com.beltenor.app42.iam.utils.InAppDefines.LayoutGravity;
import com.beltenor.app42.iam.utils.InAppDefines.LayoutType;
import com.beltenor.app42.iam.utils.InAppUtils;
import com.beltenor.app42.paas.sdk.android.App42Exception;

import org.json.JSONObject;

public class CustomDialogData extends InAppData {
	
	private CrossStatus crossStatus;
	/**
	 * Defaults to 0 when the content object has no timeout key.
	 */
	private int autoTimeOut;
	private int backgroundColor;
	private boolean isRoundCorner;
	private String backGroundImage;
	/**
	 * A text block stays null when its JSON object is absent; the second and third also stay null
	 * for any gravity other than Center, so readers must check for null.
	 */
	private TextViewProps messageLine1, messageLine2, messageLine3, title;
	private String iconImage;
	private LayoutType layoutType;
	private LayoutGravity layoutGravity;

	
	public CustomDialogData(JSONObject msgJson) {
		super(msgJson);
		// The superclass accepts null, so this check can only run after super(); a null campaign
		// becomes an App42Exception here instead of failing later.
		if (msgJson == null)
			throw new App42Exception("Invalid campaign.");
		JSONObject inAppData = msgJson.optJSONObject(InAppDefines.InAppConstants.Content.getKey());
		// InAppDefines.CrossStatus is the string key constant while CrossStatus alone is the enum;
		// the name of Manual is the fallback passed to the lookup.
		crossStatus = InAppUtils.getCrossStatusByString(inAppData.optString(InAppDefines.CrossStatus, CrossStatus.Manual.name()));
		autoTimeOut = inAppData.optInt(InAppDefines.AutoTimeOut, 0);
		isRoundCorner = inAppData.optBoolean(InAppDefines.RoundedCorner, false);
		layoutType = InAppUtils.getTypeByString(inAppData.optString(InAppDefines.LayoutType, "noImage"));
		layoutGravity = InAppUtils.getGravityByString(inAppData.optString(InAppDefines.LayoutGravity, "center"));
		isRoundCorner = inAppData.optBoolean(InAppDefines.RoundedCorner, false);
		// Color.parseColor turns the string, white by default, into an ARGB int and throws
		// IllegalArgumentException for text it cannot read, so a malformed color stops
		// construction.
		backgroundColor = Color.parseColor(inAppData.optString(InAppDefines.BackgroundColor, "#ffffff"));
		// Missing image keys yield empty strings rather than null, here and for the icon image.
		backGroundImage = inAppData.optString(InAppConstants.BackgroundImage.getKey(), "");
		iconImage = inAppData.optString(InAppDefines.IconImage, "");
		JSONObject message1Json = inAppData.optJSONObject(InAppDefines.Message1);
		if (message1Json != null)
			messageLine1 = new TextViewProps(message1Json);
		JSONObject titleJson = inAppData.optJSONObject(InAppDefines.Title);
		if (titleJson != null)
			title = new TextViewProps(titleJson);
		// Second and third message lines are only used for centered layouts
		if (layoutGravity == LayoutGravity.Center) {
			JSONObject message2Json = inAppData.optJSONObject(InAppDefines.Message2);
			if (message2Json != null)
				messageLine2 = new TextViewProps(message2Json);
			JSONObject message3Json = inAppData.optJSONObject(InAppDefines.Message3);
			if (message3Json != null)
				messageLine3 = new TextViewProps(message3Json);
		}

	}

	public String getIconImage() {
		return iconImage;
	}

	public CrossStatus getCrossStatus() {
		return crossStatus;
	}

	public int getAutoTimeOut() {
		return autoTimeOut;
	}

	public String getBackGroundImage() {
		return backGroundImage;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public TextViewProps getMessageLine1() {
		return messageLine1;
	}

	public void setMessageLine1(TextViewProps messageLine1) {
		this.messageLine1 = messageLine1;
	}

	public TextViewProps getMessageLine2() {
		return messageLine2;
	}

	public TextViewProps getMessageLine3() {
		return messageLine3;
	}

	public TextViewProps getTitle() {
		return title;
	}

	public boolean isRoundCorner() {
		return isRoundCorner;
	}

	public LayoutType getLayoutType() {
		return layoutType;
	}


	public LayoutGravity getLayoutGravity() {
		return layoutGravity;
	}

}
