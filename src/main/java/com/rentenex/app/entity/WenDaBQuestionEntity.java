/*
 * Holds a status string, a volist of WenDaQuestionEntity items and a content string. The fields
 * are declared between the accessors, which changes nothing because field order in Java does not
 * affect access.
 */
package com.rentenex.app.entity;

import java.util.ArrayList;

public class WenDaBQuestionEntity {
	
    private String status;
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status =status;
	}

	private ArrayList<WenDaQuestionEntity> volist;

	public ArrayList<WenDaQuestionEntity> getVolist() {
		return volist;
	}

	public void setVolist(ArrayList<WenDaQuestionEntity> volist) {
		this.volist = volist;
	}
	
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
