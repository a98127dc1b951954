/*
 * Wraps one ArrayList of BusinessEntity results; the getter returns the stored list itself, not a
 * copy.
 */
package com.rentenex.app.entity;

import java.util.ArrayList;

public class BusinessBEntity {
	
	private ArrayList<BusinessEntity> results;

	public ArrayList<BusinessEntity> getResults() {
		return results;
	}

	public void setResults(ArrayList<BusinessEntity> results) {
		this.results = results;
	}
	
	
}
