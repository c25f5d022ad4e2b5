/*
 * Plain file helpers. One picks a base directory: external storage when it is mounted, otherwise
 * the system root directory. Others read a text file into one string and append a line to a file,
 * creating its directories and the file first. writeToFile relies on makeFilePath and
 * makeRootDirectory to build the path. The reader and writer report failure by returning an empty
 * string or false rather than throwing. Paths are built by plain concatenation, so directory
 * arguments must end with a separator.
 */
package com.d2.sdkbase.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public class FileUtis {

    /**
     * 返回SD根目录
     * @return
     */
    public static String getBasePath(){
        if (isSDCardEnable()){
            return getSDCardPath();
        }else {
            return getRootDirectoryPath();
        }
    }

    /**
     * 判断SD是否可用
     * @return
     */
    private static boolean isSDCardEnable(){
        // Only the MEDIA_MOUNTED state counts as usable, so a read-only mount falls through to the
        // root path.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡路径
     * @return
     */
    private static String getSDCardPath(){
        return Environment.getExternalStorageDirectory().getAbsolutePath()  + File.separator;
    }

    /**
     * 获取根目录路径
     * @return
     */
    private static String getRootDirectoryPath(){
        return Environment.getRootDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 读取文件中文本内容
     * @param fileName
     * @return
     */
    public static String readFile(String fileName) {
        // Lines are appended without their line breaks, so a file holding "a" and "b" on two lines
        // comes back as "ab".
        StringBuilder strSDCardContent = new StringBuilder();

        try{
            File file = new File(fileName);
            // A missing file and a directory both give an empty string, the same result as an
            // empty file, so callers cannot tell these cases apart.
            if(!file.exists()){
                return "";
            }

            else if(file.isDirectory()){
                Log.e("The File doesn't not exist.");
                return "";
            }
            else{
                //open the file for reading
                InputStream instream = new FileInputStream(file);

                // if file the available for reading
                if (instream != null) {
                    // prepare the file for reading
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader(inputreader);

                    // read every line of the file into the line-variable, on line at the time
                    String line = "";
                    // The finally block closes the stream even when a read throws; that
                    // IOException then reaches the catch below, and the method returns an empty
                    // string.
                    try {
                        while ((line = buffreader.readLine()) != null) {
                            strSDCardContent.append(line);
                        }
                    } finally {
                        // close the file again
                        instream.close();
                    }
                }
            }
        }
        catch (FileNotFoundException e) {
            // do something if the myFilename File was not found
            Log.e("The File doesn't not exist.");
            return "";
        }
        catch (IOException e) {
            // do something if there was another problem
            Log.e(e.getMessage());
            return "";
        }

        return strSDCardContent.toString();
    }

    /**
     * 将文本内容写入到文件末尾
     * @param strContent
     * @param fileName
     * @return
     */
    public static boolean writeToFile(String strContent,String filePath,String fileName) {

        // Creates the directory and an empty file before writing; filePath is joined to fileName
        // by plain concatenation, so "dir/" + "a.log" gives dir/a.log while "dir" gives dira.log.
        makeFilePath(filePath, fileName);
        String strFilePath = filePath + fileName;

        // Each call appends one record followed by CRLF, so repeated calls build one line per
        // record.
        String strContentTmp = strContent + "\r\n";

        boolean returnFlag = true;
        try{
            File myFilePath = new File(strFilePath);
            // Checks again here because makeFilePath only prints its errors, so the file may still
            // be missing.
            if (!myFilePath.exists()) {
                Log.d("Create the file:" + strFilePath);
                myFilePath.getParentFile().mkdirs();
                myFilePath.createNewFile();
            }

            // "rwd" mode writes content changes to the device synchronously on each write.
            RandomAccessFile raf = new RandomAccessFile(myFilePath, "rwd");
            try {
                // Seeking to the current length makes the write an append instead of an overwrite
                // from the start.
                raf.seek(myFilePath.length());
                // getBytes uses the platform default charset.
                raf.write(strContentTmp.getBytes());
            } finally {
                raf.close();
            }
        }
        catch(Exception e){
            Log.e("Error on write File:" + e);
            // Any failure, including failed directory or file creation, becomes a false return.
            returnFlag = false;
        }

        return returnFlag;
    }

    /**
     * Returns the File for the joined path and creates the directories and an empty file if they
     * are missing; errors are only printed, and writeToFile does not use the returned File.
     */
    private static File makeFilePath(String filePath, String fileName) {
        // Creates the base directory if it does not exist.
        makeRootDirectory(filePath);

        File file = null;
        try {
            file = new File(filePath + fileName);
            if (!file.exists()) { file.createNewFile(); }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * Creates every missing directory along filePath; it returns nothing, so callers learn of a
     * failure only when a later file operation fails.
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        catch (Exception e) {
            Log.i("error:" + e);
        }
    }

}
