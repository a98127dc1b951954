/*
 * Holds a single TotalRev string, kept as text rather than as a number.
 */
package com.rentenex.app.entity;

public class TotalEntity {
	
	private String TotalRev;

	public String getTotalRev() {
		return TotalRev;
	}

	public void setTotalRev(String totalRev) {
		TotalRev = totalRev;
	}
}
