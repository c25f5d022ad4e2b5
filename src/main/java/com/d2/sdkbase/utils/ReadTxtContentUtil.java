/*
 * Loads a tab-separated text table from the app's assets into a map from the first column to the
 * second, then answers lookups by numeric id. The constructor does all the reading. It skips three
 * header lines and expects each later line to have exactly three tab-separated fields. It stops at
 * the first malformed or duplicate line and shows a Toast instead of throwing. Rows read before
 * such a stop remain in the table, and getItemContent returns an empty string for any id that was
 * not loaded.
 */
package com.d2.sdkbase.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 读取assets表配置中的本地文本信息
 */
public class ReadTxtContentUtil {

    public static String FLAG_COMMENT = "#";
    public static String FLAG_FIELD = "$";
    /**
     * SPLIT_CHAR is a regular expression for String.split that matches one tab character.
     */
    public static String SPLIT_CHAR = "\\t";
    public static String SPLIT_TOKEN = ",";

    private ArrayList itemTitleList = new ArrayList();
    /**
     * Maps the first column of each row to its second; the third column is read but not stored.
     */
    private HashMap<String, String> table = new HashMap();

    public ReadTxtContentUtil(Context context, String filePath){
        // The path is checked as a File on the device file system, but the data is opened from the
        // assets, so this check only rejects a path that also names a directory on the device.
        File file = new File(filePath);
        if (file.isDirectory()){
            Toast.makeText(context, "The File doesn't not exist.", Toast.LENGTH_LONG).show();
        }else {
            try{
                InputStream instream = context.getAssets().open(filePath);
                if (instream != null){
                    InputStreamReader inputreader = new InputStreamReader(instream);
                    BufferedReader buffreader = new BufferedReader( inputreader );

                    try {
                        // the first three lines are header lines
                        String line = buffreader.readLine();
                        line = buffreader.readLine();
                        line = buffreader.readLine();

                        while ((line = buffreader.readLine()) != null) {

                            // split drops trailing empty strings, so a row ending in an empty
                            // third column counts as two fields and fails the check below; for
                            // example, "1\tHello\t" splits into two fields.
                            String[] itemContent = line.split(SPLIT_CHAR);
                            android.util.Log.d("ReadTxtContentUtil", "itemContent : " + line);
                            // Exactly three fields are required; any other count logs the fields
                            // joined by " ___ " and stops loading, leaving earlier rows in place.
                            if (itemContent.length != 3) {
                                String str = "";
                                for (int i = 0; i < itemContent.length; i++) {
                                    str = str + itemContent[i] + " ___ ";
                                }
                                android.util.Log.d("ReadTxtContentUtil", str);
                                Toast.makeText(context, "The File format err...." + str,
                                        Toast.LENGTH_LONG).show();
                                return ;
                            }

                            // A repeated id also stops loading, so the first value for that id is
                            // kept and no later rows are read.
                            if(table.get(itemContent[0]) != null) {
                                Toast.makeText(context,
                                        "The File format err. ",
                                        Toast.LENGTH_LONG).show();
                                return ;
                            }

                            table.put(itemContent[0], itemContent[1]);
                        }
                    } finally {
                        // Closing in finally also runs on the early returns above.
                        instream.close();
                    }
                }
            }catch (FileNotFoundException e){
                // A missing asset lands here and any other error in the general catch; in both
                // cases the table keeps whatever rows were already read.
                Toast.makeText(context, "The File doesn't not exist. " + e.toString(), Toast.LENGTH_LONG).show();
            }catch (Exception e){
                Toast.makeText(context, "msg = " + e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 获取某个表名下id对应的信息
     * @param id
     * @return
     */
    public String getItemContent(int id)
    {
        // Keys are the raw first-column text, so id 5 matches only a row whose first field is
        // exactly "5", not "05" or " 5".
        String text = table.get("" + id);
        if(text == null) {
            return "";
        }
        return text;
    }

}
