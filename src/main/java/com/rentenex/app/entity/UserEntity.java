/*
 * Maps the personal-centre response in two parts: vo is typed UserVoEntity, and data holds only
 * the score as a string.
 */
package com.rentenex.app.entity;

/**
 * 个人中心应答：vo 为用户资料，data 为积分。
 */
public class UserEntity {

	private UserVoEntity vo;

	private DataEntity data;

	public UserVoEntity getVo() {
		return vo;
	}

	public void setVo(UserVoEntity vo) {
		this.vo = vo;
	}

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	/**
	 * 应答 data 对象，score 为当前积分。
	 */
	public static class DataEntity {

		/**
		 * Points as text, for example "120".
		 */
		private String score;

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}
	}
}
