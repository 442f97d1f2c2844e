/*
 * Serializable Gson model holding the next_start paging offset, where an absent key leaves the int
 * at its default of 0.
 */
package com.brabelor.template;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PagingCls implements Serializable{
	
	private static final long serialVersionUID = 1L;
	@SerializedName("next_start")
	int inext_start;

	public int getInext_start() {
		return inext_start;
	}

	public void setInext_start(int inext_start) {
		this.inext_start = inext_start;
	}
}
