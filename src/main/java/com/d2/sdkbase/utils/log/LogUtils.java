package com.d2.sdkbase.utils.log;

import com.d2.sdkbase.utils.FileUtis;

import java.io.File;

/**
 * Log that, when enabled, also appends its lines of the set level to one file.
 */
public class LogUtils {

    public enum LogLevel {
        ERROR
    }

    private static boolean sEnable = false;
    private static LogLevel sLogLevel = LogLevel.ERROR;
    private static String sLogDir;

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    public static void setLogLevel(LogLevel logLevel) {
        sLogLevel = logLevel;
    }

    /**
     * The path of the file that the lines are appended to.
     */
    public static void setLogDir(String logDir) {
        sLogDir = logDir;
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
        if (sEnable && sLogDir != null && LogLevel.ERROR.compareTo(sLogLevel) >= 0) {
            File file = new File(sLogDir);
            FileUtis.writeToFile(tag + ":" + msg, file.getParent() + File.separator, file.getName());
        }
    }
}
