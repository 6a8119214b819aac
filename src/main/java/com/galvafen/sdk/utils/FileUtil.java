package com.galvafen.sdk.utils;

import android.os.Environment;

import com.galvafen.sdk.GalvaFenGameSDK;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtil {

    private static final String DIR_NAME = "galvafen";
    //日志文件夹
    public static final String PATH_LOG = "log";
    //配置文件路径
    public static final String PATH_CONFIG = "config";

    public static final String PATH_CRASH = "Crash";

    public static final String SUFFIX = ".cr";

    /**
     * Creates an empty file when the path is missing; the parent directory must already exist,
     * otherwise createNewFile throws.
     */
    public static File creatFile(String path) throws Exception {
        File file = new File(path);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * A missing file is created and read as an empty string, not null. Line breaks are dropped
     * because readLine strips them and nothing re-adds them. Any exception returns null.
     */
    public static String fileReadToStr(String filePath) {
        try {
            File file = creatFile(filePath);
            BufferedReader br = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns an empty list when the path is missing or is no readable directory. Otherwise the
     * list comes from Arrays.asList and is fixed-size, so callers cannot add or remove entries.
     */
    public static List<File> getAllFiles(String dirPath) {
        List<File> res = new ArrayList<>();
        File file = new File(dirPath);
        File[] files = file.listFiles();
        if (files == null) {
            return new ArrayList<>();
        }
        res = Arrays.asList(files);
        return res;
    }


    /**
     * Uses external storage "galvafen" when mounted, otherwise the app's internal files directory.
     * The directory is created on first use.
     */
    private static String getBasePath() {
        String filePath;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DIR_NAME;
            File file = new File(filePath);
            if(!file.exists()){
                file.mkdirs();
            }
        } else {
            filePath = GalvaFenGameSDK.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separator + DIR_NAME;
            File file = new File(filePath);
            if(!file.exists()){
                file.mkdirs();
            }
        }

        return filePath;
    }

    /**
     * Treats path as a directory under the base path and creates it, e.g. PATH_LOG gives
     * ".../galvafen/log".
     */
    public static String getSecurityPath(String path) {
        String filePath = getBasePath() + File.separator + path;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return filePath;
    }

    /**
     * append=false truncates the file first. Uses the platform default charset and returns false
     * on any exception.
     */
    public static boolean writeStrTOFile(String strMsg, String fullPath, boolean append) {
        boolean res = false;
        try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fullPath, append)))) {
            bw.write(strMsg);
            bw.flush();
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }


}
