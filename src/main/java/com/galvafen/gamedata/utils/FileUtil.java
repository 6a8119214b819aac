/*
 * Builds and uses the app's storage tree: getBasePath picks a galvafen directory on external
 * storage when it is mounted, otherwise under the app's files directory, and getSecurityPath adds
 * a named subdirectory, creating both as needed. The remaining helpers create, list, read and
 * write plain text files; reading and writing report failure as null or false instead of throwing.
 */
package com.galvafen.gamedata.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件工具类
 *
 */
public class FileUtil {

	public final static String PATH_LOG = "log";// 日志
	public final static String PATH_CARSH = "carsh";// 崩溃日志
	public final static String PATH_CONFIG = "config";// 配置文件
	public final static String SUFFIX = ".cr";
	private final static String DIR_NAME = "galvafen";// 根目录

	/**
	 * Creates an empty file only when none exists; a missing parent directory makes createNewFile
	 * throw, which the callers catch.
	 */
	public static File createFile(String url) throws Exception {
		File file = new File(url);
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;

	}

	/**
	 * 读取文件内容为string, 文件不存在时先创建
	 *
	 */
	public static String fileReadToStr(String filePath) {

		try {
			File target = createFile(filePath);
			BufferedReader br = new BufferedReader(new FileReader(target));
			String str = null;
			StringBuilder sb = new StringBuilder();
			// readLine drops line endings and nothing puts them back, so a file holding a,
			// newline, b reads as "ab"; a file just created reads as "".
			while ((str = br.readLine()) != null) {
				sb.append(str);
			}
			br.close();
			return sb.toString();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static List<File> getAllFiles(String fileDirPath) {
		List<File> fileList = new ArrayList<>();
		File target = new File(fileDirPath);
		// null when the path is missing or is no readable directory.
		File[] files = target.listFiles();
		if (files == null) {
			return fileList;
		}
		// Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
		// remove entries.
		fileList = Arrays.asList(files);
		return fileList;
	}

	private static String getBasePath(Context context) {
		String path = null;
		// 判断SD卡是否存在
		boolean sdExist = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdExist) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DIR_NAME;

			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			path = context.getFilesDir().getAbsolutePath() + "/" + DIR_NAME;

			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return path;
	}

	/**
	 * Returns base + "/" + dirname and creates that directory if it is missing, e.g.
	 * .../galvafen/carsh.
	 */
	public static String getSecurityPath(Context context, String dirname) {
		String path = null;
		path = getBasePath(context) + "/" + dirname;

		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	/**
	 * 写数据到文件
	 * 
	 * @param context
	 * @param logContent
	 * @param filePath
	 * @param isAppend true 时不追加换行
	 * @return 是否写入成功
	 */
	public static boolean writeStrTOFile(Context context, String logContent, String filePath, boolean isAppend) {
		try {
			File target = createFile(filePath);
			// Opening the stream without the append flag truncates the file, so both modes replace
			// any earlier content.
			FileOutputStream fos = new FileOutputStream(target);
			PrintStream out = new PrintStream(fos);
			if (isAppend) {
				out.append(logContent);
			} else {
				out.println(logContent);
			}
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

}
