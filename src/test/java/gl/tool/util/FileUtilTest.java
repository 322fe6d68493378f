/*
 * Tests FileUtil's copying and its deleting with a listener, on a small tree built in a temporary
 * folder. tree() makes src holding a.txt and a sub folder with b.txt, which is the input for both
 * tests.
 */
package gl.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File tree() throws Exception {
		File dir = tmp.newFolder("src");
		Files.write(new File(dir, "a.txt").toPath(), "A".getBytes(StandardCharsets.UTF_8));
		new File(dir, "sub").mkdir();
		Files.write(new File(dir, "sub/b.txt").toPath(), "B".getBytes(StandardCharsets.UTF_8));
		return dir;
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void copiesAFileOrAFolderIntoTheTarget() throws Exception {
		File src = tree();
		File to = new File(tmp.getRoot(), "to");
		// The target folder does not exist; the copy creates it and repeats the tree inside it.
		new FileUtil().copyFileFast(src, to);
		assertEquals("A", read(new File(to, "a.txt")));
		assertEquals("B", read(new File(to, "sub/b.txt")));
		new FileUtil().copyFileFast(src + "/a.txt", tmp.getRoot() + "/c.txt");
		assertEquals("A", read(new File(tmp.getRoot(), "c.txt")));
		// Copying into a folder that does not exist throws FileNotFoundException rather than
		// creating the folder.
		assertThrows(FileNotFoundException.class, () -> new FileUtil().copyFileFast(src + "/a.txt", tmp.getRoot() + "/none/c.txt"));
	}

	@Test
	public void deleteRemovesTheTreeAndTellsTheListener() throws Exception {
		File src = tree();
		final List<String> events = new ArrayList<>();
		FileUtil util = new FileUtil();
		util.setOnDelFileListener(new FileUtil.DelFileListener() {
			public void onDoing(String fileName) {
				events.add(fileName);
			}

			public void onFinish() {
				events.add("finish");
			}

			public void onError(String errorMsg) {
				events.add("error " + errorMsg);
			}
		});
		util.delete(src.getPath());
		assertFalse(src.exists());
		// Five events: a.txt, b.txt, sub, src, then finish.
		assertEquals(5, events.size());
		// The order between a.txt and sub is not fixed, so this checks only that a folder's file
		// is reported before the folder itself.
		assertTrue(events.contains("a.txt") && events.indexOf("b.txt") < events.indexOf("sub"));
		assertEquals("[src, finish]", events.subList(3, 5).toString());
	}
}
