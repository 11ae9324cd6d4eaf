/*
 * Lets a listener receive the index of a clicked exercise item.
 */
package com.raldebex.supercomputer4.interfaces;

public interface CallBack {
	
	public void onExerciseItemClick(int index);

}
