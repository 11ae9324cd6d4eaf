/*
 * Turns a survey campaign's content object into a title and an ordered, read-only list of
 * questions, each holding its own read-only list of answer choices. The constructor walks the
 * questions array once, building one Question per entry, and each Question builds one Choice per
 * answer. The button labels are constants and are not read from the JSON.
 */
package com.beltenor.app42.iam.model;

import com.beltenor.app42.iam.utils.InAppDefines.InAppConstants;
import com.beltenor.app42.paas.sdk.android.App42Exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyData extends InAppData {
	private final String Type = "type";
	private final String Answers = "answers";
	private final String Text = "text";
	private final String Value = "value";
	
	private final List<Question> questions;
	private final String title;
	private final String submitBtntext = "Submit";
	private final String cancelBtnText = "Cancel";
	
	
	public SurveyData(JSONObject msgJson) throws JSONException {
		super(msgJson);
		if(msgJson==null)
			throw new App42Exception("Invalid campaign.");
		JSONObject contentJson = msgJson.optJSONObject(InAppConstants.Content.getKey());
		title = contentJson.optString(InAppConstants.Title.getKey());
		
		// getJSONArray throws JSONException when the key is missing or holds no array; an empty
		// array is rejected by the check below.
		JSONArray questionsJArray = contentJson.getJSONArray("questions");
		if(questionsJArray==null || questionsJArray.length()==0)	
			throw new App42Exception("Survey has no questions.");
		
		List<Question> questionsList = new ArrayList<SurveyData.Question>(questionsJArray.length());
		
		for(int i = 0; i < questionsJArray.length(); i++) {
			JSONObject q = questionsJArray.getJSONObject(i);
			questionsList.add(new Question(q));
		}
		
		// The getter hands out this same unmodifiable view, so callers cannot add, remove or
		// reorder questions.
		questions  = Collections.unmodifiableList(questionsList);
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getSubmitBtntext() {
		return submitBtntext;
	}
	
	public String getCancelBtnText() {
		return cancelBtnText;
	}

	public List<Question> getQuestions() {
		return questions;
	}

	/**
	 * An inner, non-static class with a private constructor, so questions are created only inside
	 * SurveyData and each one holds a reference to its survey.
	 */
	public class Question{
		private final List<Choice> mChoices;
		private final String questionId;
		private final String questionType;
		private final String questionText;
		
		private Question(JSONObject question) throws JSONException {
			// The question's "value" field serves as its id; getString throws JSONException if
			// this, "type" or "text" is missing, which aborts the whole survey.
			questionId = question.getString(Value);
			questionType = question.getString(Type);
			questionText = question.getString(Text);
			
			// A question without an answers key ends with an empty immutable choice list, never
			// null.
			List<Choice> choicesList = Collections.emptyList();
			if(question.has(Answers)){
				JSONArray choices = question.getJSONArray(Answers);
				choicesList = new ArrayList<Choice>(choices.length());
				for(int j = 0; j < choices.length(); j++) {
					JSONObject choiceData = choices.getJSONObject(j);
					choicesList.add(new Choice(choiceData.getString(Value), choiceData.getString(Text)));
				}
			}
			mChoices = Collections.unmodifiableList(choicesList);
		}
		
		public String getQuestionId() {
			return questionId;
		}
		
		public String getQuestionType() {
			return questionType;
		}
		
		public String getQuestionText() {
			return questionText;
		}
		
		public List<Choice> getmChoices() {
			return mChoices;
		}
	}
	
	public class Choice {
		private String value;
		private String text;
		
		public Choice(String value, String text) {
			this.value = value;
			this.text = text;
		}
		
		public String getValue() {
			return value;
		}
		
		public String getText() {
			return text;
		}
	}
}
