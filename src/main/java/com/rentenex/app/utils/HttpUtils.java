/*
 * Routes every HTTP call through one shared AsyncHttpClient, so requests run asynchronously and
 * report to the caller's response handler. It also builds the place-search GET URL from its query
 * values.
 */
package com.rentenex.app.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 网络请求工具类，全局共用一个AsyncHttpClient
 */
public class HttpUtils {

	/**
	 * 周边地点检索地址
	 */
	private static final String PLACE_SEARCH_URL = "https://api.lifeservice.example:7012/place/v2/search";

	/**
	 * There is one instance for the whole process, and every post and get in this class goes
	 * through it.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 新的请求参数
	 */
	public static RequestParams getParams() {
		return new RequestParams();
	}

	public static void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(context, url, params, responseHandler);
	}

	public static void get(Context context, String url,
			AsyncHttpResponseHandler responseHandler) {
		client.get(context, url, responseHandler);
	}

	/**
	 * 拼接周边地点检索地址
	 * 
	 * @param ak 地图应用key
	 * @param output 返回格式，如json
	 * @param query 检索关键字（周边服务类型）
	 * @param pageSize 每页条数
	 * @param pageNum 页码，从0开始
	 * @param scope 结果详细程度
	 * @param location 中心点“纬度,经度”
	 * @param radius 检索半径（米）
	 */
	public static String getUrl(String ak, String output, String query, String pageSize,
			String pageNum, String scope, String location, String radius) {
		// Each value is URL-encoded as UTF-8 before it is joined, so a location such as 31.2,121.4
		// is sent as 31.2%2C121.4 and spaces become '+'. The parameters go in a fixed order, and
		// none may be null, because URLEncoder.encode rejects null.
		return PLACE_SEARCH_URL + "?ak=" + encode(ak) + "&output=" + encode(output)
				+ "&query=" + encode(query) + "&page_size=" + encode(pageSize)
				+ "&page_num=" + encode(pageNum) + "&scope=" + encode(scope)
				+ "&location=" + encode(location) + "&radius=" + encode(radius);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
