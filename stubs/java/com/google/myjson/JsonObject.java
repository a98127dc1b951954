/*
 * Stand-in for com.google.myjson.JsonObject, which is Gson's JsonObject under another
 * package name. It holds the real com.google.gson.JsonObject and hands calls on to it.
 */
package com.google.myjson;

public class JsonObject extends JsonElement {

	JsonObject(com.google.gson.JsonObject object) {
		super(object);
	}

	/** The member of that name as an array; null when there is no such member. */
	public JsonArray getAsJsonArray(String memberName) {
		return (JsonArray) wrap(((com.google.gson.JsonObject) element).get(memberName));
	}

	/** The member of that name as an object; null when there is no such member. */
	public JsonObject getAsJsonObject(String memberName) {
		return (JsonObject) wrap(((com.google.gson.JsonObject) element).get(memberName));
	}
}
