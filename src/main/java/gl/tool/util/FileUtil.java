/*
 * Deletes files or whole directory trees, and copies files or trees, using a listener stored on
 * the instance to report deletion progress. The public delete methods drive the recursive delFile,
 * which removes children before their directory, reports each removed entry through onDoing and
 * stops at the first failure. delete then reports either onFinish once or onError with the failed
 * entry's name. Set the listener before calling delete, since delFile reads the same field.
 * Copying ignores the listener and recurses through directories, moving each file's bytes with a
 * channel transfer.
 */
package gl.tool.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class FileUtil {

	private DelFileListener mDelListener;

	public void setOnDelFileListener(DelFileListener l) {
		this.mDelListener = l;
	}

	/**
	 * 删除文件或目录
	 * 
	 * @param file
	 *            删除目标
	 */
	public void delete(File file) {
		try {
			delFile(file);
			// A path that does not exist deletes nothing yet still ends here in onFinish.
			if (mDelListener != null)
				mDelListener.onFinish();
		} catch (Exception e) {
			if (mDelListener != null) {
				// The message is the name of the entry that could not be removed or listed, and
				// entries already removed stay deleted.
				this.mDelListener.onError(e.getMessage());
			}
		}
	}

	/**
	 * 删除文件或目录
	 * 
	 * @param fileName
	 *            删除目标
	 */
	public void delete(String fileName) {
		File file = new File(fileName);
		delete(file);
	}

	/**
	 * 递归删除文件
	 * 
	 * @param file
	 *            删除目标
	 * 
	 * @throws Exception
	 *             文件删除异常
	 */
	private void delFile(File file) throws Exception {
		if (file.exists()) {
			if (file.isFile()) {
				if (file.delete()) {
					if (mDelListener != null) {
						mDelListener.onDoing(file.getName());
					}
				} else {
					throw new Exception(file.getName());
				}
			} else if (file.isDirectory()) {
				File[] files = file.listFiles();// 列出所有文件
				// listFiles returns null when the directory cannot be read, which is treated like
				// a failed delete.
				if (files == null) {
					throw new Exception(file.getName());
				}
				if (files.length > 0) {
					for (File tf : files) {
						delFile(tf);// 递归调用
					}
				}

				// This runs after the loop so that the directory is empty, because deleting a
				// non-empty directory fails.
				if (file.delete()) {
					if (mDelListener != null) {
						mDelListener.onDoing(file.getName());
					}
				} else {
					throw new Exception(file.getName());
				}
			}
		}
	}

	/**
	 * 删除文件事件
	 * 
	 */
	public interface DelFileListener {
		/**
		 * 删除中
		 * 
		 * @param fileName
		 *            删除的文件名
		 */
		void onDoing(String fileName);

		/**
		 * 删除完成
		 * 
		 */
		void onFinish();

		/**
		 * 错误
		 * 
		 * @param errorMsg
		 */
		void onError(String errorMsg);
	}

	/**
	 * NIO方式复制文件
	 * 
	 * @param source
	 *            源路径
	 * @param toPath
	 *            目标路径
	 */
	public void copyFileFast(String source, String toPath) throws Exception {
		copyFileFast(new File(source), new File(toPath));
	}

	/**
	 * NIO方式复制文件
	 * 
	 * @param source
	 *            源路径
	 * @param toPath
	 *            目标路径
	 */
	public void copyFileFast(File source, File toPath) throws Exception {
		// A missing source copies nothing and raises no error, and an existing target file is
		// overwritten.
		if (source.exists()) {
			if (source.isDirectory()) {
				if (!toPath.exists()) {
					toPath.mkdirs();
				}
				for (File f : source.listFiles()) {
					copyFileFast(f, new File(toPath, f.getName()));
				}
			} else if (source.isFile()) {
				FileInputStream fis = null;
				FileOutputStream fos = null;
				FileChannel iC = null;
				FileChannel oC = null;
				try {
					fis = new FileInputStream(source);
					fos = new FileOutputStream(toPath);
					iC = fis.getChannel();
					oC = fos.getChannel();
					System.out.println("正在复制" + source.getPath());
					iC.transferTo(0, iC.size(), oC);
				} catch (Exception e) {
					throw e;
				} finally {
					try {
						oC.close();
					} catch (Exception e1) {
					}
					try {
						iC.close();
					} catch (Exception e1) {
					}
					try {
						fos.close();
					} catch (Exception e1) {
					}
					try {
						fis.close();
					} catch (Exception e1) {
					}
				}
			}
		}
	}

}
