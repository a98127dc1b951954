/*
 * Holds one service request; the fields keep the server's capitalised key names ID, Detail,
 * AddTime and State, since mapping matches field names.
 */
package com.rentenex.app.entity;

/**
 * 我的服务申请（User_GetServiceByMonth 的 List 中的一项）：服务单 ID、申请内容、申请时间与状态（如"新建"、"已关闭"）。
 */
public class WoDeShenQingListEntity {

	private String ID;

	private String Detail;

	private String AddTime;

	/**
	 * The literal status word from the server, compared as text.
	 */
	private String State;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getDetail() {
		return Detail;
	}

	public void setDetail(String detail) {
		Detail = detail;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	/**
	 * Prints all four fields, which helps when logging a parsed request list.
	 */
	@Override
	public String toString() {
		return "WoDeShenQingListEntity [ID=" + ID + ", Detail=" + Detail
				+ ", AddTime=" + AddTime + ", State=" + State + "]";
	}
}
