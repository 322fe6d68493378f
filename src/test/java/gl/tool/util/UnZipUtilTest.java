/*
 * Runs UnZipUtil.upZip on zip archives built in a temporary folder, then checks the files it wrote
 * and the listener calls it made. The shared listener turns each call into a string and adds it to
 * events in order, so each test compares the whole call sequence in one assertion. JUnit makes a
 * fresh instance for each test, so events starts empty in each one.
 */
package gl.tool.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnZipUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final List<String> events = new ArrayList<>();
	private final UnZipUtil.UnzipListener listener = new UnZipUtil.UnzipListener() {
		public void onUnziping(UnZipUtil.ZipBean zb) {
			// A progress event reads as entry number/entry count, then the name, then bytes
			// unzipped/entry size, e.g. "2/3 d/a.txt 5/5".
			events.add(zb.getCurNum() + "/" + zb.getCount() + " " + zb.getCurName() + " " + zb.getCurUnSize() + "/" + zb.getCurSize());
		}

		public void onFinish() {
			events.add("finish");
		}

		public void onError(String err) {
			events.add(err);
		}

		public void onStart(UnZipUtil.ZipBean zb) {
			events.add("start");
		}
	};

	@Test
	public void unzipsWithProgressAndSkipsEntriesOutsideTheTarget() throws Exception {
		File zip = tmp.newFile("a.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// This directory entry counts as entry 1 of 3, but the expected events show it reports
			// no progress.
			out.putNextEntry(new ZipEntry("d/"));
			out.putNextEntry(new ZipEntry("d/a.txt"));
			out.write("hello".getBytes(StandardCharsets.UTF_8));
			// This name climbs out of the target folder; the assertions below expect no file
			// beside the target and no event for it.
			out.putNextEntry(new ZipEntry("../evil.txt"));
			out.write("x".getBytes(StandardCharsets.UTF_8));
		}
		File target = new File(tmp.getRoot(), "out");
		UnZipUtil.upZip(zip.getPath(), target.getPath(), listener);
		assertEquals("hello", new String(Files.readAllBytes(new File(target, "d/a.txt").toPath()), StandardCharsets.UTF_8));
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
		// Only d/a.txt reports progress: it is entry 2 of 3, and all 5 of its bytes are written.
		assertEquals("[start, 2/3 d/a.txt 5/5, finish]", events.toString());
	}

	@Test
	public void createsFoldersThatHaveNoEntryAndReportsAWriteError() throws Exception {
		File zip = tmp.newFile("b.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The zip has no entries for e/ or e/f/, so upZip must create these folders from the
			// file's path.
			out.putNextEntry(new ZipEntry("e/f/b.txt"));
			out.write("hi".getBytes(StandardCharsets.UTF_8));
		}
		File target = new File(tmp.getRoot(), "out");
		UnZipUtil.upZip(zip.getPath(), target.getPath(), listener);
		assertEquals("hi", new String(Files.readAllBytes(new File(target, "e/f/b.txt").toPath()), StandardCharsets.UTF_8));
		events.clear();
		// The target is the zip file itself, an existing plain file, so nothing can be written
		// under it and the start event is followed by the failure message.
		UnZipUtil.upZip(zip.getPath(), zip.getPath(), listener);
		assertEquals("[start, 解压失败]", events.toString());
	}

	@Test
	public void missingOrDamagedZipSaysSo() throws Exception {
		// A missing zip fails before any start event, whereas a damaged one starts first and then
		// reports the damage.
		UnZipUtil.upZip(tmp.getRoot() + "/none.zip", tmp.getRoot().getPath(), listener);
		File bad = tmp.newFile("bad.zip");
		Files.write(bad.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
		UnZipUtil.upZip(bad.getPath(), tmp.getRoot() + "/out", listener);
		assertEquals("[文件不存在, start, 压缩文件已损坏]", events.toString());
	}
}
