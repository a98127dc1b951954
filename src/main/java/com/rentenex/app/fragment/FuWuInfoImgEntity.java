/*
 * Data is Base64 text and must be decoded to bytes before a bitmap can be built from it.
 */
package com.rentenex.app.fragment;

/**
 * 服务单详情 Image 列表中的一项，Data 为 Base64 编码的图片。
 */
public class FuWuInfoImgEntity {

	private String Data;

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}
}
