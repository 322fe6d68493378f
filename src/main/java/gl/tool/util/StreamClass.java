/*
 * Static helpers move data between streams, byte arrays, strings, files and Java-serialized
 * objects. The stream helpers read text as UTF-8, but StringToFile and FileToString use the
 * platform default charset, so those two pair with each other. StringToFileBy2 pairs with
 * file2ToString, objectToFile with fileToObject, and getBeanStr with getObjectByStr. Most helpers
 * report failure by returning null or false instead of throwing.
 */
package gl.tool.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StreamClass {
	/**
	 * 为一个InputStream流对象取一个字符串。
	 * 
	 * @param inStream
	 *            是要取的数据的流
	 * @return 字符串
	 * @throws Exception
	 */
	public static String getInputStreamStr(InputStream inStream) throws Exception {
		// Reads the whole stream, which closes it, and decodes the bytes as UTF-8.
		byte[] data = readInputStream(inStream);
		return new String(data, "UTF-8");
	}

	/**
	 * 从输入流中获取二进制字节数组. 此方法实际上就是把输入流写道了个输出流对象中，最后转换成一个字节数组(byte[])返回。
	 * 
	 * @param inStream
	 *            输入流
	 * @return
	 * @throws Exception
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		// Copies in 512-byte chunks until read returns -1, so the call blocks until the stream
		// ends, and the caller's stream is closed here after the copy.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();

		return outStream.toByteArray();
	}

	/**
	 * 把一个字符串转成一个IntputStream对象。
	 * 
	 * @param str
	 *            字符串
	 * @return 返回该字符串IntputStream对象
	 */
	public static InputStream getInputStream(String str) {
		InputStream stream = null;
		try {
			// Every Java platform supports UTF-8, so in practice null comes back only for a null
			// str.
			byte[] data = str.getBytes("UTF-8");
			stream = new ByteArrayInputStream(data);
		} catch (Exception e) {
		}
		return stream;
	}

	/**
	 * 保存文件
	 * 
	 * @param data
	 *            文件信息
	 * @param fileName
	 *            保存的文件名，可以包含路径<br>
	 *            例如："D:/test.txt" 或 "test.txt"
	 * @throws IOException
	 */
	public static void SavaFile(byte[] data, String fileName) throws IOException {
		// Creates or truncates the file, and its parent directory must already exist, unlike
		// objectToFile and StringToFile, which create it.
		FileOutputStream outStream = new FileOutputStream(new File(fileName));
		try {
			outStream.write(data);
		} finally {
			outStream.close();
		}
	}

	/**
	 * 序列化一个对象到一个文件
	 * 
	 * @param obj
	 *            要序列化的对象
	 * @param filePath
	 *            文件的路径，可以包含路径。<br>
	 *            例如："D:/test.txt" 或 "test.txt"
	 * @return 处理结果，返回一个布尔（boolean）型
	 */
	public static boolean objectToFile(Object obj, String filePath) {
		boolean saved = false;
		try {
			File file = new File(filePath);
			// The absolute form gives a parent even for a bare name such as "test.txt", whose
			// relative File has no parent.
			File parentDir = file.getAbsoluteFile().getParentFile();
			if (!parentDir.exists() && !parentDir.isDirectory()) {
				parentDir.mkdirs();
			}
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(filePath));
			try {
				out.writeObject(obj);
			} finally {
				out.close();
			}
			saved = true;
		} catch (Exception e) {
		}
		return saved;
	}

	/**
	 * 把按照objectToFile写入的文件反序列化成一个对象
	 * 
	 * @param filePath
	 *            文件的路径，可以包含路径。<br>
	 *            例如："D:/test.txt" 或 "test.txt"
	 * @return 返回一个Object对象（需强制转换），失败返回一个null
	 */
	public static Object fileToObject(String filePath) {
		Object o = null;
		try {
			// Any failure, including a missing file or an unknown class, returns null.
			ObjectInputStream objInputStream = new ObjectInputStream(new FileInputStream(filePath));
			o = objInputStream.readObject();
			objInputStream.close();
		} catch (Exception e) {
		}
		return o;
	}

	/**
	 * 把一个字符串保存成一个二级制文件。效果与{@link #StringToFile(String, String)
	 * StringToFile()}一样，只是以二进制格式（writeUTF）保存。
	 * 
	 * @param str
	 *            字符串
	 * @param filePath
	 *            文件的路径，可以包含路径【正斜杠（/）官文档说的分隔符在window下也是有效的】。例如："D:/test.txt" 或
	 *            "test.txt"
	 * @return 处理结果，返回一个布尔（boolean）型
	 */
	public static boolean StringToFileBy2(String str, String filePath) {
		DataOutputStream dos = null;
		boolean saved = false;

		try {
			// 判断文件是否存在，如果文件不存在，则创建一个
			if (!new File(filePath).exists()) {
				new File(filePath).createNewFile();
			}

			dos = new DataOutputStream(new FileOutputStream(new File(filePath)));
			// writeUTF stores a two-byte length before modified UTF-8 data, so a string over 65535
			// encoded bytes fails and the method returns false.
			dos.writeUTF(str);
			dos.flush();
			dos.close();
			saved = true;

		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (dos != null) {
				try {
					dos.flush();
					dos.close();
				} catch (IOException e) {
				}
			}
		}

		return saved;

	}

	/**
	 * 把一个二级制文件读取成字符串。
	 * 
	 * @param filePath
	 *            文件的路径，可以包含路径。<br>
	 *            例如："D:/test.txt" 或 "test.txt"
	 * @return 返回一个字符串，如果发生异常会返回一个null
	 */
	public static String file2ToString(String filePath) {
		// An empty file leaves the empty string, and only I/O errors, such as a missing file, give
		// null.
		String s = "";
		try {
			DataInputStream dis = new DataInputStream(new FileInputStream(new File(filePath)));
			if (dis.available() > 0) {
				s = dis.readUTF();
			}
			dis.close();
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		return s;
	}

	/**
	 * 把一个字符串保存成一个文件。
	 * 
	 * @param str
	 *            字符串
	 * @param fileName
	 *            文件的路径，可以包含路径。<br>
	 *            例如："D:/test.txt"或 "test.txt"
	 * @return 处理结果，返回一个布尔型
	 */
	public static boolean StringToFile(String str, String fileName) {
		File file = new File(fileName);
		File parentDir = file.getAbsoluteFile().getParentFile();
		if (!parentDir.exists() && !parentDir.isDirectory()) {
			parentDir.mkdirs();
		}
		boolean saved = false;
		try {
			// FileWriter encodes with the platform default charset and replaces any existing file.
			FileWriter fw = new FileWriter(fileName);
			fw.write(str);
			fw.close();
			saved = true;
		} catch (IOException e) {
		}
		return saved;
	}

	/**
	 * 把一个文件保存成一个字符串。 注意：该文件不能是一个二级制文件。否则会出现读取不正常
	 * 
	 * @param fileName
	 *            文件的路径，可以包含路径【正斜杠（/）官文档说的分隔符在window下也是有效的】。例如："D:/test.txt" 或
	 *            "test.txt"
	 * @return 返回文件的字符串内容，读取失败则返回null
	 */
	public static String FileToString(String fileName) {
		try {
			File file = new File(fileName);
			// Decodes with the platform default charset, matching StringToFile rather than the
			// UTF-8 helpers.
			InputStreamReader read = new InputStreamReader(new FileInputStream(file));

			BufferedReader bufferedReader = new BufferedReader(read);
			StringBuilder sb = new StringBuilder();
			char[] buffer = new char[1024];
			int len;
			try {
				while ((len = bufferedReader.read(buffer)) != -1) {
					sb.append(buffer, 0, len);
				}
			} finally {
				read.close();
			}
			return sb.toString();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 把一个Bean转成字符串。
	 * 
	 * @param obj
	 *            Bean类
	 * @return 返回一个字符串，不可读，但不会更改。
	 * @throws IOException
	 */
	public static String getBeanStr(Object obj) throws IOException {
		// Java serialization gives raw bytes. Each negative byte is shifted up by 128 to fit
		// 0..127 and its position is recorded, giving "indices|chars". For example, a byte -16 at
		// position 4 becomes char 112 and adds "4," to the index list.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		ObjectOutputStream outputStream = new ObjectOutputStream(outStream);
		outputStream.writeObject(obj);
		byte[] data = outStream.toByteArray();
		outStream.close();
		outputStream.close();
		StringBuilder sb = new StringBuilder();
		StringBuilder idexSb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (data[i] < 0) {
				sb.append((char) (data[i] + 128));
				idexSb.append(i).append(",");
			} else {
				sb.append((char) data[i]);
			}
		}

		// The index part holds only digits and commas, so the first "|" always marks the separator
		// even if the character part contains "|".
		return idexSb.toString() + "|" + sb.toString();
	}

	/**
	 * 把getBeanStr生成的字符串还原成对象。
	 * 
	 * @param str
	 *            字符串
	 * @return 返回还原的对象，失败返回null
	 */
	public static Object getObjectByStr(String str) {
		Object o = null;
		try {
			int fg = str.indexOf("|");
			String indexStr = str.substring(0, fg);
			String dataStr = str.substring(fg + 1);

			char[] ch = dataStr.toCharArray();
			byte[] data = new byte[ch.length];
			int i = 0;
			for (; i < ch.length; i++) {
				// Each char is below 128, so the cast gives back the byte unchanged. The listed
				// positions are then shifted down, turning 112 back to -16.
				data[i] = (byte) ch[i];
			}
			String[] index = indexStr.split(",");
			for (String temp : index) {
				// An empty index part splits to one empty piece, which is skipped, and split drops
				// the trailing empty piece after the last comma.
				if (!temp.equals("")) {
					i = Integer.parseInt(temp);
					data[i] = (byte) (data[i] - 128);
				}
			}

			InputStream is = new ByteArrayInputStream(data);
			ObjectInputStream objInputStream = new ObjectInputStream(is);
			o = objInputStream.readObject();
			is.close();

		} catch (Exception e) {
		}
		return o;
	}
}
