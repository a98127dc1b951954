/*
 * Stand-in for com.google.myjson.JsonElement, which is Gson's JsonElement under another
 * package name. It holds the real com.google.gson.JsonElement and hands calls on to it.
 */
package com.google.myjson;

public class JsonElement {

	final com.google.gson.JsonElement element;

	JsonElement(com.google.gson.JsonElement element) {
		this.element = element;
	}

	/** Wraps a gson element in the myjson class of the same kind (null stays null). */
	static JsonElement wrap(com.google.gson.JsonElement element) {
		if (element == null) {
			return null;
		}
		if (element.isJsonObject()) {
			return new JsonObject(element.getAsJsonObject());
		}
		if (element.isJsonArray()) {
			return new JsonArray(element.getAsJsonArray());
		}
		return new JsonElement(element);
	}

	static com.google.gson.JsonElement unwrap(JsonElement element) {
		return element == null ? null : element.element;
	}

	@Override
	public String toString() {
		return element.toString();
	}
}
