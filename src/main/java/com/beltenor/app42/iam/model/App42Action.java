package com.beltenor.app42.iam.model;

import com.beltenor.app42.iam.utils.InAppDefines.InAppConstants;

import org.json.JSONObject;

/**
 * What a campaign button does, read from the campaign's "action" or "cancel" object: its type, an
 * event name, a URL and extra properties. Missing keys give "" (properties: null).
 */
public class App42Action {

	private final String type;
	private final String name;
	private final String url;
	private final JSONObject properties;

	public App42Action(JSONObject actionJson) {
		type = actionJson.optString(InAppConstants.Type.getKey());
		name = actionJson.optString(InAppConstants.Name.getKey());
		url = actionJson.optString(InAppConstants.URL.getKey());
		properties = actionJson.optJSONObject(InAppConstants.Properties.getKey());
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public JSONObject getProperties() {
		return properties;
	}

}
