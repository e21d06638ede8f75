/*
 * Helpers that record where a hooked call came from. uploadStack joins the current thread's stack
 * frames with newlines and sends them through CountUtil.doCount, together with a type and a method
 * name. writeToFile formats the same three fields with a timestamp and appends them to battery.log
 * in a qualavelLog folder on external storage, working on an AsyncTask.
 */
package com.qualavel.hook.binderhook;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Utils {
    public static void printCurrentStackTrace() {
        Thread.currentThread().getStackTrace();
    }

    /**
     * Frames run from the innermost outward. The stack text therefore begins with this method and
     * the hook handler frames, and the code that made the service call comes after them.
     */
    public static void uploadStack(String type, String method) {
        String msg = "";
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        try {
            for (StackTraceElement element : stack) {
                // Each element is followed by a newline, so the result ends with one.
                msg += element.toString();
                msg += "\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("stackInfo", msg);
        map.put("methodName", method);
        // The report travels as the three map keys type, stackInfo and methodName. The two numeric
        // arguments are passed as they stand.
        CountUtil.doCount(BaseApp.getContext(), 8, 1316, map);
    }

    /**
     * Resolves the qualavelLog folder under external storage. It returns null only when resolving
     * that directory throws.
     */
    private static String getFilePath() {
        try {
            String cachePath = Environment.getExternalStorageDirectory().getPath() +"/qualavelLog";
            if (cachePath != null) {
                return cachePath;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * The AsyncTask is started with no params. type, msg and method reach doInBackground as
     * captured final locals.
     */
    private static void writeToFile(final String type, final String msg, final String method) {
        AsyncTask<String, Void, File> task = new AsyncTask<String, Void, File>() {
            @Override
            protected final void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected final File doInBackground(String... params) {
                String filePath = getFilePath();
                // With no folder path, the task ends and returns null.
                if (TextUtils.isEmpty(filePath)) {
                    return null;
                }
                filePath = filePath + "/battery.log";

                StringBuilder text = new StringBuilder();
                text.append("time:").append(new Date().toString()).append("\n");
                text.append("type:").append(type).append("\n");
                text.append("methodName:").append(method).append("\n");
                text.append("stackInfo:").append(msg).append("\n");
                // The folder, not the log file, is created here so that FileOutputStream can open
                // battery.log inside it. The path is resolved again rather than reused from above.
                File file = new File(getFilePath());
                if (!file.exists()) {
                    file.mkdirs();
                }
                BufferedWriter bw = null;
                try {
                    // The true flag opens the file in append mode. Each call adds one record of
                    // four lines: time, type, methodName and stackInfo.
                    FileOutputStream fout = new FileOutputStream(filePath, true);
                    bw = new BufferedWriter(new OutputStreamWriter(fout));
                    bw.write(text.toString());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing the writer flushes the buffered text and closes the FileOutputStream
                    // under it.
                    if (bw != null) {
                        try {
                            bw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The returned File is the folder, not battery.log. onPostExecute only calls the
                // superclass.
                return file;
            }

            @Override
            protected final void onPostExecute(File file) {
                super.onPostExecute(file);
            }
        };
        task.execute();

    }
}
