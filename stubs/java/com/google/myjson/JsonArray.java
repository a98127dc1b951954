/*
 * Stand-in for com.google.myjson.JsonArray, which is Gson's JsonArray under another
 * package name. It holds the real com.google.gson.JsonArray and hands calls on to it.
 */
package com.google.myjson;

public class JsonArray extends JsonElement {

	JsonArray(com.google.gson.JsonArray array) {
		super(array);
	}

	public int size() {
		return ((com.google.gson.JsonArray) element).size();
	}

	public JsonElement get(int i) {
		return wrap(((com.google.gson.JsonArray) element).get(i));
	}
}
