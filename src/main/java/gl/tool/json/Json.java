/*
 * Static helpers over one shared Jackson ObjectMapper convert JSON text to objects or trees and
 * objects to JSON text, returning null whenever mapping throws.
 */
package gl.tool.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class Json {
	private static ObjectMapper mapper = new ObjectMapper();

	public static <T> T readValue(String content, Class<T> valueType) {
		T o = null;
		try {
			o = mapper.readValue(content, valueType);
		} catch (Exception e) {

		}
		return o;
	}

	public static String writeValueAsString(Object obj) {
		String s = null;
		try {
			s = mapper.writeValueAsString(obj);
		} catch (Exception e) {

		}
		return s;
	}

	public static JsonNode readTree(String content) {
		JsonNode node = null;
		try {
			node = mapper.readTree(content);
		} catch (Exception e) {
			// Only this helper prints the parse error before returning null.
			e.printStackTrace();
		}
		return node;
	}

}
