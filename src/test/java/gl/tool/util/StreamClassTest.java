/*
 * Tests StreamClass's conversions between strings, streams, files and serialized objects. Each
 * pair of writer and reader must round-trip its data, including Chinese text. Writers create
 * missing parent folders and report success with true. Readers give null for a missing file or bad
 * input.
 */
package gl.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StreamClassTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void streamsAndStringsRoundTrip() throws Exception {
		assertEquals("abc", StreamClass.getInputStreamStr(StreamClass.getInputStream("abc")));
		assertEquals("中文", StreamClass.getInputStreamStr(StreamClass.getInputStream("中文")));
		String file = tmp.getRoot() + "/d/s.txt";
		// The d folder does not exist yet, so StringToFile must create it; line breaks survive the
		// round trip.
		assertTrue(StreamClass.StringToFile("第一行\n第二行", file));
		assertEquals("第一行\n第二行", StreamClass.FileToString(file));
		// SavaFile overwrites the existing file instead of appending.
		StreamClass.SavaFile("xyz".getBytes(), file);
		assertEquals("xyz", StreamClass.FileToString(file));
		assertTrue(StreamClass.StringToFileBy2("中文", file));
		assertEquals("中文", StreamClass.file2ToString(file));
		assertNull(StreamClass.file2ToString(tmp.getRoot() + "/none"));
		assertNull(StreamClass.FileToString(tmp.getRoot() + "/none"));
	}

	@Test
	public void aBareFileNameIsSavedInTheWorkingFolder() {
		// Bare names resolve against the working folder, which is why the finally block deletes
		// both files.
		File text = new File("StreamClassTest.txt");
		File object = new File("StreamClassTest.bin");
		try {
			assertTrue(StreamClass.StringToFile("abc", text.getName()));
			assertEquals("abc", StreamClass.FileToString(text.getName()));
			assertTrue(StreamClass.objectToFile("abc", object.getName()));
			assertEquals("abc", StreamClass.fileToObject(object.getName()));
		} finally {
			text.delete();
			object.delete();
		}
	}

	@Test
	public void objectsRoundTripThroughFilesAndStrings() throws Exception {
		// A list mixing a string, an int and a double checks that every element comes back equal
		// after serializing.
		ArrayList<Object> obj = new ArrayList<>(Arrays.asList("中文", -1, 3.5));
		String file = tmp.getRoot() + "/o/obj.bin";
		assertTrue(StreamClass.objectToFile(obj, file));
		assertEquals(obj, StreamClass.fileToObject(file));
		assertNull(StreamClass.fileToObject(tmp.getRoot() + "/none"));
		assertEquals(obj, StreamClass.getObjectByStr(StreamClass.getBeanStr(obj)));
		// Text that is not a serialized object gives null instead of throwing.
		assertNull(StreamClass.getObjectByStr("garbage"));
	}
}
