/*
 * Fills beans from JSON by reflection. toObject builds the bean with its no-argument constructor
 * and sets each field, its own or inherited, whose name matches a JSON key. toValue converts each
 * value by the field's declared type and calls toObject or toList again for nested objects and
 * lists. Both public entry points catch every error, returning null or an empty list.
 */
package com.seldetix.mashup.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 与 bean 的转换：JSON 的键对应 bean 的字段名。
 * String 字段收到数组或对象时保存其 JSON 文本，List 字段按泛型类型逐项转换。
 */
public class JsonUtil {

	/**
	 * @return clazz 为 String 时原样返回 json；json 不是对象时返回 null
	 */
	@SuppressWarnings("unchecked")
	public static <T> T convertJsonToObject(String json, Class<T> clazz) {
		if (clazz == String.class) {
			return (T) json;
		}
		try {
			return toObject(new JSONObject(json), clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return 总是一个 ArrayList；json 为空或不是数组时为空列表
	 */
	public static <T> List<T> convertJsonToList(String json, Class<T> clazz) {
		try {
			return toList(new JSONArray(json), clazz);
		} catch (Exception e) {
			// Any failure, even in one nested element, discards the whole list.
			return new ArrayList<T>();
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> ArrayList<T> toList(JSONArray array, Class<T> clazz)
			throws Exception {
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			list.add((T) toValue(array.get(i), clazz, null));
		}
		return list;
	}

	private static <T> T toObject(JSONObject jsonObject, Class<T> clazz)
			throws Exception {
		T bean = clazz.newInstance();
		// Walks up the superclass chain until it reaches Object, so inherited fields are filled
		// too. A field that a subclass and its superclass both declare with the same name gets the
		// value in both.
		for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Static and final fields are skipped, and so are keys that are missing or JSON
				// null. A skipped field keeps the value the constructor gave it.
				if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
						|| !jsonObject.has(field.getName())
						|| jsonObject.isNull(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				field.set(bean, toValue(jsonObject.get(field.getName()),
						field.getType(), field.getGenericType()));
			}
		}
		return bean;
	}

	private static Object toValue(Object value, Class<?> type, Type genericType)
			throws Exception {
		if (value == JSONObject.NULL) {
			return null;
		}
		if (type == String.class) {
			// Any value becomes its text form: arrays and objects become their JSON text, and the
			// number 12 becomes "12".
			return value.toString();
		}
		if (type == int.class || type == Integer.class) {
			// Numbers are parsed from their text, so both 12 and "12" work. A value of 12.5 for an
			// int field throws, and the whole conversion fails.
			return Integer.valueOf(value.toString());
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(value.toString());
		}
		if (type == float.class || type == Float.class) {
			return Float.valueOf(value.toString());
		}
		if (type == double.class || type == Double.class) {
			return Double.valueOf(value.toString());
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(value.toString());
		}
		if (List.class.isAssignableFrom(type)) {
			// The field must be declared with a class type argument, as in List<Image>. A string
			// that holds a JSON array is parsed as well.
			Type element = ((ParameterizedType) genericType)
					.getActualTypeArguments()[0];
			return toList(value instanceof JSONArray ? (JSONArray) value
					: new JSONArray(value.toString()), (Class<?>) element);
		}
		// A nested object fills a bean of the field's type. Any other mismatch throws and fails
		// the conversion.
		if (value instanceof JSONObject) {
			return toObject((JSONObject) value, type);
		}
		throw new JSONException("cannot convert " + value + " to " + type);
	}
}
