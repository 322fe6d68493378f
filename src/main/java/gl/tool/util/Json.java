/*
 * Static helpers around one shared Jackson ObjectMapper convert JSON text to objects, trees and
 * lists and back; each swallows failures and returns null instead of throwing.
 */
package gl.tool.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

public class Json {

	private static ObjectMapper mapper = new ObjectMapper();

	public static <T> T readValue(String content, Class<T> valueType) {
		T result = null;
		try {
			result = mapper.readValue(content, valueType);
		} catch (Exception e) {
		}
		return result;
	}

	public static <T> List<T> readToList(String content, Class<T> valueType) {
		try {
			List<T> list = new ArrayList<>();
			// Each child of the parsed root becomes one element, and an entry that fails to map is
			// added as null.
			for (JsonNode jNode : readTree(content)) {
				T t = readValue(jNode.toString(), valueType);
				list.add(t);
			}
			return list;
		} catch (Exception e) {
		}
		return null;
	}

	public static JsonNode readTree(String content) {
		JsonNode node = null;
		try {
			node = mapper.readTree(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return node;
	}

	public static String writeValueAsString(Object obj) {
		String str = null;
		try {
			str = mapper.writeValueAsString(obj);
		} catch (Exception e) {
		}
		return str;
	}
	

	public static <T> T clone(T obj, Class<T> c) {
		// Copies by a JSON round trip, so only serialized state survives.
		return readValue(writeValueAsString(obj), c);
	}

}
