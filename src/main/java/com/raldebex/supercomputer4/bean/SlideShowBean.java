/*
 * Pairs an item name with a list of slide-show strings; setters store and getters return the given
 * values unchanged.
 */
package com.raldebex.supercomputer4.bean;

import java.util.List;

public class SlideShowBean {
	
	
	private String ItemName;
	private List<String> slideShowList;
	
	public String getItemName() {
		return ItemName;
	}
	public void setItemName(String ItemName) {
		this.ItemName = ItemName;
	}
	
	public List<String> getSlideShowList() {
		return slideShowList;
	}
	public void setSlideShowList(List<String> slideShowList) {
		this.slideShowList = slideShowList;
	}
	

}
