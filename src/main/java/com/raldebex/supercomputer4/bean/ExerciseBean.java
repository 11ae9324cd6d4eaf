/*
 * Holds an item name with its list of QuestionBean questions; setters store and getters return the
 * given values without checks.
 */
package com.raldebex.supercomputer4.bean;

import java.util.List;

public class ExerciseBean {
	
	
	private String ItemName;
	private List<QuestionBean> exerciseList;
	
	public String getItemName() {
		return ItemName;
	}
	public void setItemName(String ItemName) {
		this.ItemName = ItemName;
	}
	
	public List<QuestionBean> getExerciseList() {
		return exerciseList;
	}
	public void setExerciseList(List<QuestionBean> exerciseList) {
		this.exerciseList = exerciseList;
	}
	

}
