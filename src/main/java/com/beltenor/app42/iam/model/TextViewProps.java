/*
 * Holds the text, color, pixel size and style of one text block, built either from explicit values
 * or from a JSON object whose missing keys fall back to empty text, white, 18 and an empty style.
 */
package com.beltenor.app42.iam.model;

import android.graphics.Color;

import com.beltenor.app42.iam.utils.InAppDefines;

import org.json.JSONObject;

public class TextViewProps {
	private int color, size;
	private String text, style;

	public TextViewProps(String text, String colorString, int size, String style) {
		this.text = text;
		this.color = Color.parseColor(colorString);
		this.size = size;
		this.style = style;
	}

	public TextViewProps(JSONObject jsonData) {
		text = jsonData.optString(InAppDefines.Text, "");
		color = Color.parseColor(jsonData.optString(InAppDefines.Color, "#ffffff"));
		size = getSize(jsonData.optString(InAppDefines.Size, "18px"));
		style = jsonData.optString(InAppDefines.Style, "");
	}

	// Parses a value like "18px"; falls back to 18 when it can't be read
	private int getSize(String pix) {
		int i = 18;
		try {
			// For "18px" the index is 2 and substring gives "18"; for "24" indexOf returns -1,
			// substring throws, and the catch keeps 18.
			int index = pix.indexOf("px");
			i = Integer.parseInt(pix.substring(0, index));
		} catch (Exception ignore) {
		}
		return i;

	}

	public String getText() {
		return text;
	}

	public int getColor() {
		return color;
	}

	public int getSize() {
		return size;
	}

	public String getStyle() {
		return style;
	}

}
