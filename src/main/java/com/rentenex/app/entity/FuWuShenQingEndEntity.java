/*
 * Holds InfoKey and _Detail strings. The underscore carries into the accessor names get_Detail and
 * set_Detail, so callers must use those exact names.
 */
package com.rentenex.app.entity;

public class FuWuShenQingEndEntity {
	
	private String InfoKey;
	
	private String _Detail;

	public String get_Detail() {
		return _Detail;
	}

	public void set_Detail(String _Detail) {
		this._Detail = _Detail;
	}

	public String getInfoKey() {
		return InfoKey;
	}

	public void setInfoKey(String infoKey) {
		InfoKey = infoKey;
	}

	
	
	
	
}
