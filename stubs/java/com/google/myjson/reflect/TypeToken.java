/*
 * Stand-in for com.google.myjson.reflect.TypeToken, which is Gson's TypeToken under another
 * package name. Used as new TypeToken<List<X>>() {}.getType(): the anonymous subclass keeps
 * List<X> as the type argument of its generic superclass, and getType() gives that plain
 * java.lang.reflect.Type to the real Gson.
 */
package com.google.myjson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {

	private final Type type;

	protected TypeToken() {
		ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();
		type = superclass.getActualTypeArguments()[0];
	}

	public Type getType() {
		return type;
	}
}
