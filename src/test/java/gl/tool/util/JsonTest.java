/*
 * Tests the JSON helpers in gl.tool.util.Json and gl.tool.json.Json, which return null instead of
 * throwing on bad input. readToList keeps each element's position and puts null where an element
 * cannot be mapped. clone makes its copy by writing an object to JSON and reading it back.
 */
package gl.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.gl.android.http.JsonBean;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class JsonTest {
	@Test
	public void readsAndWritesOrGivesNull() {
		// A small JSON integer reads back as Integer, so it equals 2.
		assertEquals(2, Json.readValue("{\"a\":2}", Map.class).get("a"));
		assertNull(Json.readValue("{a", Map.class));
		assertEquals("x", Json.readTree("{\"a\":\"x\"}").path("a").textValue());
		assertNull(Json.readTree("{a"));
		// Fields are written in code, msg, item order, and an unset item is written as null, not
		// left out.
		assertEquals("{\"code\":0,\"msg\":\"m\",\"item\":null}", Json.writeValueAsString(bean("m")));
		assertEquals(2, gl.tool.json.Json.readValue("{\"a\":2}", Map.class).get("a"));
		assertNull(gl.tool.json.Json.readTree("{a"));
		assertEquals("[1]", gl.tool.json.Json.writeValueAsString(new int[] { 1 }));
	}

	private static JsonBean bean(String msg) {
		JsonBean jb = new JsonBean();
		jb.setMsg(msg);
		return jb;
	}

	@Test
	public void readToListKeepsOrderAndNullsWhatFails() {
		List<JsonBean> list = Json.readToList("[{\"msg\":\"a\"},\"x\",{\"msg\":\"b\"}]", JsonBean.class);
		assertEquals("a", list.get(0).getMsg());
		// "x" cannot become a JsonBean, so its slot is null while its neighbours are still read.
		assertNull(list.get(1));
		assertEquals("b", list.get(2).getMsg());
		// Unparsable input for the whole array gives null rather than an empty list.
		assertNull(Json.readToList("[", JsonBean.class));
	}

	@Test
	public void cloneCopiesByJson() {
		JsonBean original = bean("m");
		JsonBean copy = Json.clone(original, JsonBean.class);
		assertNotSame(original, copy);
		assertEquals("m", copy.getMsg());
	}
}
