/*
 * Carries a status string and two WID-prefixed strings with plain accessors. WIDtotal_fee is a
 * String, so any arithmetic on it must parse it first.
 */
package com.rentenex.app.entity;

import java.io.Serializable;

public class QianFeiEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String WIDtotal_fee;
	
	private String status;
	
	private String WIDout_trade_no;

	public String getWIDtotal_fee() {
		return WIDtotal_fee;
	}

	/**
	 * The parameter wIDtotal_fee differs from the field only in case, so the unqualified
	 * assignment targets the field.
	 */
	public void setWIDtotal_fee(String wIDtotal_fee) {
		WIDtotal_fee = wIDtotal_fee;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getWIDout_trade_no() {
		return WIDout_trade_no;
	}

	public void setWIDout_trade_no(String wIDout_trade_no) {
		WIDout_trade_no = wIDout_trade_no;
	}
	
}
