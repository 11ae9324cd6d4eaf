/*
 * Records one option tap: the tapped option's index in its list and whether it matched the right
 * answer.
 */
package com.raldebex.supercomputer4.bean;

public class OptionSelectBean {
	
	private int index;
	private boolean isCorrectAnswer; 

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isCorrectAnswer() {
		return isCorrectAnswer;
	}

	public void setCorrectAnswer(boolean correctAnswer) {
		this.isCorrectAnswer = correctAnswer;
	}
}
