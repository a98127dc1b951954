/*
 * Stand-in for com.google.myjson.Gson, which is Gson under another package name.
 * It holds a real com.google.gson.Gson and hands every call on to it.
 */
package com.google.myjson;

import java.lang.reflect.Type;

public class Gson {

	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public <T> T fromJson(JsonElement json, Class<T> classOfT) {
		return gson.fromJson(JsonElement.unwrap(json), classOfT);
	}

	public <T> T fromJson(JsonElement json, Type typeOfT) {
		return gson.fromJson(JsonElement.unwrap(json), typeOfT);
	}

	public <T> T fromJson(String json, Type typeOfT) {
		return gson.fromJson(json, typeOfT);
	}

	public String toJson(Object src) {
		return gson.toJson(src);
	}
}
