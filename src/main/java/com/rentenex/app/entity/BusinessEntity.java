/*
 * Holds one nearby business as parsed from a map search result: name and phone sit at the top
 * level, and the rest sits in a nested detail object whose field names mirror the response's
 * snake_case keys.
 */
package com.rentenex.app.entity;

/**
 * 周边商家（地图检索应答 results 中的一项）。
 */
public class BusinessEntity {

	private String name;

	private String telphone;

	/**
	 * The field name must stay detail_info to match the response key; it is null when the response
	 * omits that object.
	 */
	private DetailInfoEntity detail_info;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public DetailInfoEntity getDetail_info() {
		return detail_info;
	}

	public void setDetail_info(DetailInfoEntity detail_info) {
		this.detail_info = detail_info;
	}

	/**
	 * 商家详情（detail_info 对象）；距离单位为米，评分为可解析为 float 的文本。
	 */
	public static class DetailInfoEntity {

		private String distance;

		private String shop_hours;

		/**
		 * Kept as text; callers parse it to float themselves and have to handle a missing or blank
		 * value.
		 */
		private String overall_rating;

		private String detail_url;

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getShop_hours() {
			return shop_hours;
		}

		public void setShop_hours(String shop_hours) {
			this.shop_hours = shop_hours;
		}

		public String getOverall_rating() {
			return overall_rating;
		}

		public void setOverall_rating(String overall_rating) {
			this.overall_rating = overall_rating;
		}

		public String getDetail_url() {
			return detail_url;
		}

		public void setDetail_url(String detail_url) {
			this.detail_url = detail_url;
		}
	}
}
