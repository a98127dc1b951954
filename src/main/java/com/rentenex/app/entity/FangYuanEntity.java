/*
 * Stores four string values with plain accessors, plus a toString for debug output.
 */
package com.rentenex.app.entity;

public class FangYuanEntity {
	
	private String address;
	
	private String img;
	
	private String louzuo;
	
	private String fanghao;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLouzuo() {
		return louzuo;
	}

	public void setLouzuo(String louzuo) {
		this.louzuo = louzuo;
	}

	public String getFanghao() {
		return fanghao;
	}

	public void setFanghao(String fanghao) {
		this.fanghao = fanghao;
	}

	@Override
	public String toString() {
		// String concatenation renders any unset field as the text null instead of throwing. This
		// makes toString safe to call before every setter has run.
		return "FangYuanEntity [img=" + img + ", louzuo=" + louzuo
				+ ", fanghao=" + fanghao + "]";
	}
	
	
	
}
