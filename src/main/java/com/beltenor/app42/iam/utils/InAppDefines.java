/*
 * Collects the JSON key strings and enums shared by the in-app message parsers and the preferences
 * store. Plain string constants name keys inside a campaign's content object, while InAppConstants
 * maps enum names to keys used elsewhere in campaign and configuration data. Some string constants
 * share names with nested enums, such as CrossStatus; Java keeps fields and types apart, so the
 * context picks one.
 */
package com.beltenor.app42.iam.utils;

import java.util.HashMap;
import java.util.Map;

public class InAppDefines {
	
	public static final String CrossStatus = "crossStatus";
	public static final String BackgroundColor = "backColor";
	public static final String AutoTimeOut = "autoTimeOut";
	public static  final String IconImage = "iconImage";
	public static  final String LayoutType = "layoutType";
	public static  final String RoundedCorner = "roundedCorner";
	public static  final String LayoutGravity = "layoutGravity";
	public static final String Message1 = "message1";
	public static final String Message2 = "message2";
	public static final String Message3 = "message3";
	public static final String Title = "customTitle";
	public static final String Color = "color";
	public static final String Size = "size";
	public static final String Text = "text";
	public static final String Style = "style";
	
	
	
	public static enum InAppType {

		/**
		 * These strings are the exact type values matched in campaign JSON and differ in case, so
		 * "alert" would not match Alert.
		 */
		Alert("Alert"), Confirmation("confirmation"), Interstitial("interstitial"), Survey("Survey"), Custom("Custom");

		private String type;

		private InAppType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		private static final Map<String, InAppType> inAppMap;

		static {
			// Runs once when the enum class loads, after every constant exists, indexing each
			// constant by its type string.
			inAppMap = new HashMap<String, InAppType>();
			for (InAppType inAppType : InAppType.values()) {
				inAppMap.put(inAppType.getType(), inAppType);
			}
		}

		public static InAppType getByValue(String value) {
			// Returns null for any string not in the map, including the empty string.
			return inAppMap.get(value);
		}
	}
	
	/**
	 * Each constant overrides toString with a fixed string, so name() and toString() differ;
	 * MulitpleChoice prints as multipleChoice.
	 */
	public enum QuestionType {
	    Unknown {
	        public String toString() {
	            return "*unknownType*";
	        }
	    },
	    // One or more answers from the options listed
	    MulitpleChoice {
	        public String toString() {
	            return "multipleChoice";
	        }
	    },
	    // Open ended text question
	    TEXT {
	        public String toString() {
	            return "text";
	        }
	    },
	    // One answer from the options listed
	    SingleChoice {
	        public String toString() {
	            return "singleChoice";
	        }
	    };
	}

	public enum InAppConstants {
		/**
		 * Each constant carries the string returned by getKey; InAppFileName and ViralityFileName
		 * hold file names rather than JSON keys.
		 */
		Type("type"), FreqValue("value"), Name("name"), Message("message"), MessageColor("messageColor"), Action("action"), Content(
				"content"), SubmitBtnText("okBtnText"), CancelBtnText("cancelBtnText"), CampaignName("campaignName"), Title(
				"titleText"), BackgroundImage("backgroundImage"), Properties("properties"), Cancel("cancel"), StartDate("startDate"), EndDate(
				"endDate"), Frequency("frequency"), SuperProperties("superProperties"), InstallProperties(
				"installProperties"), When("when"), What("what"), SessionLimit("sessionLimit"), ImageName("imageName"), ImageUrl(
				"imageURL"), URL("url"), Downloads("downloads"), Campaigns("campaigns"), Version("version"), Events("events"), Priorties(
				"priorities"), SubscribedEvents("subscribedEvents"), InAppConfig("inAppConfig"), InAppFileName("config.json"), ViralityConfig(
				"viralityConfig"), ViralityFileName("virality.json"), IsAvail("isAvailable"), ActiveCampaigns("activeCampaigns"),
				Locations("locations"), Countries("countries"), Cities("cities"), Subject("subject"), CouponCode("couponCode");
				

		private String key;

		InAppConstants(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}

	}
	public enum Frequency {

		/**
		 * getFrequency returns the stored label, which differs from the constant's name for three
		 * of the four values.
		 */
		Daily("Daily"), Weakly("Week"), Monthly("Month"), Yearly("Year");

		private String frequency;

		private Frequency(String frequency) {
			this.frequency = frequency;
		}

		public String getFrequency() {
			return frequency;
		}

	}
	
	public enum LayoutType{
		CenterImage, LeftImage, RightImage, NoImage
	}
	
	public enum LayoutGravity{
		Top, Bottom, Center
	}
	
	
	
	public enum CrossStatus{
		Forever, Manual, Automate
	}
}
