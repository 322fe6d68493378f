/*
 * Extracts every entry of a zip archive into a target directory, reporting progress through an
 * optional listener. upZip fills one ZipBean that is reused for the whole run and handed to
 * onStart and onUnziping, so listeners see its counters change rather than receive snapshots. A
 * missing archive gets onError and returns before onStart. Damaged archives and other failures
 * also end in onError, and entries that would land outside the target directory are skipped.
 */
package gl.tool.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 解压缩文件
 * 
 */
public class UnZipUtil {

	/**
	 * 文件解压缩
	 * 
	 * @param zipFileName
	 *            要解压的压缩包的路径
	 * @param savaPath
	 *            解压到的路径
	 * @param unipListener
	 *            解压事件回调
	 */
	public static void upZip(String zipFileName, String savaPath, UnzipListener unipListener) {
		if (!new File(zipFileName).exists()) {
			if (unipListener != null) {
				unipListener.onError("文件不存在");
			}
			return;
		}

		ZipBean zb = new ZipBean();
		if (unipListener != null) {
			unipListener.onStart(zb);
		}
		File libDir = new File(savaPath);

		// 如果不存在则创建
		if (!libDir.exists()) {
			libDir.mkdirs();
		}

		InputStream is = null;
		OutputStream out = null;
		ZipFile zip = null;
		try {

			zip = new ZipFile(zipFileName);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			// count is the total number of entries, including directories, and curNum counts from
			// 1 for each entry, including skipped ones.
			zb.count = zip.size();
			while (entries.hasMoreElements()) {
				zb.curUnSize = 0;
				zb.curNum++;
				ZipEntry entry = entries.nextElement();
				String zipEntryName = entry.getName();
				String outPath = savaPath + "/" + zipEntryName;
				// ZipEntry.getSize returns -1 when the size is unknown.
				zb.curSize = entry.getSize();
				zb.setCurName(zipEntryName);
				// 跳过会解压到目标目录之外的条目
				if (!new File(outPath).getCanonicalPath().startsWith(libDir.getCanonicalPath() + File.separator)) {
					continue;
				}
				if (!entry.isDirectory()) {
					is = zip.getInputStream(entry);
					// 条目前可能没有它的文件夹条目
					new File(outPath).getParentFile().mkdirs();
					out = new FileOutputStream(outPath);
					byte[] buf1 = new byte[1024];
					int len;
					while ((len = is.read(buf1)) > 0) {
						// curUnSize is reset to 0 before each entry, so onUnziping reports
						// progress of the current file only.
						zb.curUnSize += len;
						if (unipListener != null) {
							unipListener.onUnziping(zb);
						}
						out.write(buf1, 0, len);
					}
					out.close();
					is.close();
					if (unipListener != null) {
						// This is called once per extracted file, not once per archive.
						unipListener.onFinish();
					}
				} else {
					// 如果是文件夹
					File zipDir = new File(outPath);
					if (!zipDir.isDirectory()) {
						zipDir.mkdirs();
					}
				}
			}
		} catch (ZipException ze) {
			if (unipListener != null) {
				unipListener.onError("压缩文件已损坏");
			}
			ze.printStackTrace();
		} catch (Exception e) {
			if (unipListener != null) {
				unipListener.onError("解压失败");
			}
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				out.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				zip.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

	}

	public static interface UnzipListener {
		void onUnziping(ZipBean zb);

		void onFinish();

		void onError(String err);

		void onStart(ZipBean zb);
	}

	public static class ZipBean {

		private String curName;// 当前名字
		private long unSize;// 原始大小
		private long curSize;// 当前原始大小
		private long curUnSize;// 当前解压大小
		private int count;// 总数
		private int curNum;// 当前序号

		public long getUnSize() {
			return unSize;
		}

		public void setUnSize(long unSize) {
			this.unSize = unSize;
		}

		public long getCurSize() {
			return curSize;
		}

		public void setCurSize(long curSize) {
			this.curSize = curSize;
		}

		public int getCurNum() {
			return curNum;
		}

		public void setCurNum(int curNum) {
			this.curNum = curNum;
		}

		public long getCurUnSize() {
			return curUnSize;
		}

		public void setCurUnSize(long curUnSize) {
			this.curUnSize = curUnSize;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getCurName() {
			return curName;
		}

		public void setCurName(String curName) {
			this.curName = curName;
		}
	}

}
