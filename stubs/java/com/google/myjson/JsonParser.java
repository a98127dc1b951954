/*
 * Stand-in for com.google.myjson.JsonParser, which is Gson's JsonParser under another
 * package name. Parsing is done by the real com.google.gson.JsonParser.
 */
package com.google.myjson;

public class JsonParser {

	/** Parses the text; an object comes back as a JsonObject, an array as a JsonArray. */
	public JsonElement parse(String json) {
		return JsonElement.wrap(com.google.gson.JsonParser.parseString(json));
	}
}
