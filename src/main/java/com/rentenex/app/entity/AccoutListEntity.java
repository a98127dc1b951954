/*
 * Holds five string values for one account list entry, each with a plain getter and setter and no
 * checks. The fixed serialVersionUID keeps the stream version the same when the class is edited.
 */
package com.rentenex.app.entity;

import java.io.Serializable;

public class AccoutListEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String Detail;
	
	private String RevMoney;
	
	private String LeftMoney;
	
	private String Info;
	
	private String State;

	public String getDetail() {
		return Detail;
	}

	public void setDetail(String detail) {
		// The plain assignment works because the capitalized field and the lower-case parameter
		// differ only in case. A parameter with the field's exact name would turn this into a
		// self-assignment.
		Detail = detail;
	}

	public String getRevMoney() {
		return RevMoney;
	}

	public void setRevMoney(String revMoney) {
		RevMoney = revMoney;
	}

	public String getLeftMoney() {
		return LeftMoney;
	}

	public void setLeftMoney(String leftMoney) {
		LeftMoney = leftMoney;
	}

	public String getInfo() {
		return Info;
	}

	public void setInfo(String info) {
		Info = info;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}
	
}
