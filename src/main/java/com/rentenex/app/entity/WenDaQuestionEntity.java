/*
 * Holds a question with its options; answer is declared as ArrayList, so mapping produces an
 * ArrayList that callers can index directly.
 */
package com.rentenex.app.entity;

import java.util.ArrayList;

/**
 * 有奖问答的题目：题干与选项列表。
 */
public class WenDaQuestionEntity {

	private String title;

	private ArrayList<WenDaAnswerEntity> answer;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<WenDaAnswerEntity> getAnswer() {
		return answer;
	}

	public void setAnswer(ArrayList<WenDaAnswerEntity> answer) {
		this.answer = answer;
	}
}
