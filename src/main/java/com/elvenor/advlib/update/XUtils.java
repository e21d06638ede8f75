/*
 * Helpers for an updater that download files, check downloaded archives, send small HTTP requests,
 * hash streams with MD5 and build query strings. Wget drives the main flow: it reports START,
 * streams the body to disk with CopyIToO, checks the saved archive with isMatch, then reports
 * FINISH or NOT_MATCH with the elapsed milliseconds. isMatch relies on isAndroidX, which reads the
 * static sIsAndroidXVersion flag, so setIsAndroidXVersion must be called before downloading to
 * change which archives are kept.
 */
package com.elvenor.advlib.update;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;

public class XUtils {

    /**
     * Only read when the AppCompatActivity class loads, so a host with that class counts as
     * AndroidX unless this is set to false.
     */
    private static boolean sIsAndroidXVersion = true;

    public static Method getMethodAndImplMethod(Class<?> cls, String name, Class... parameterTypes) {
        Class<?> current = cls;
        while (true) {
            try {
                return current.getMethod(name, parameterTypes);
            } catch (NoSuchMethodException e) {
                // When getMethod fails, the search moves up one superclass, and null is returned
                // once the next class would be Object or there is none.
                current = current.getSuperclass();
                if (current == null || current == Object.class) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1 and returns the byte count; if reads return
     * 4096, 4096 and 1808 bytes, the result is 10000. Neither stream is flushed or closed here.
     */
    public static long CopyIToO(InputStream i, OutputStream o) throws IOException {
        byte[] buffer = new byte[4096];
        long total = 0L;
        while (true) {
            int read = i.read(buffer);
            if (read == -1) {
                return total;
            }
            o.write(buffer, 0, read);
            total += (long) read;
        }
    }

    /**
     * Returns the saved path, or "" when the archive check rejects the file and it is deleted.
     * IOExceptions propagate, while the finally block closes the error stream and disconnects HTTP
     * connections, swallowing anything that throws.
     */
    public static String Wget(Context context, String url, String filepath, String filename) throws IOException {
        URLConnection connection = null;
        FileOutputStream stream = null;
        InputStream inputStream = null;
        try {
            ReportUtils.reportDownload(context, "START", url, 0L);
            long start = System.currentTimeMillis();
            connection = new URL(url).openConnection();
            String type = connection.getHeaderField("Content-Type");
            if (type == null) {
                // Substituting a literal string keeps the equals checks below from throwing when
                // the header is absent.
                type = "null";
            }
            if (filename == null) {
                if (type.equals("application/octet-stream")) {
                    filename = connection.getHeaderField("Content-Disposition");
                    if (filename != null) {
                        // The whole header value is used, and getName keeps only the text after
                        // the last slash, so "attachment; filename=a/b.apk" becomes "b.apk" and
                        // never points outside filepath.
                        filename = new File(filename).getName();
                        if (filename.isEmpty() || filename.equals(".") || filename.equals("..")) {
                            filename = null;
                        }
                    }
                } else if (type.equals("text/html")) {
                    filename = "index.html";
                }
                // Any other content type, or a header that left no usable name, falls back to this
                // default; a caller-supplied filename skips this whole block.
                if (filename == null) {
                    filename = "noname.dat";
                }
            }
            File file = new File(filepath + "/" + filename);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates, so an existing file of the same name is overwritten.
            stream = new FileOutputStream(file);
            inputStream = connection.getInputStream();
            CopyIToO(inputStream, stream);

            inputStream.close();

            stream.flush();
            stream.close();

            // isMatch opens the file as a zip, so content that is not a zip throws out of Wget and
            // leaves the file on disk.
            if (isMatch(file)){
                ReportUtils.reportDownload(context, "FINISH", url, System.currentTimeMillis() - start);
                return filepath + "/" + filename;
            } else {
                ReportUtils.reportDownload(context, "NOT_MATCH", url, System.currentTimeMillis() - start);
                file.delete();
                return "";
            }
        } finally {
            try {
                if (connection != null) {
                    if (connection instanceof HttpURLConnection) {
                        if (((HttpURLConnection) connection).getErrorStream() != null) {
                            ((HttpURLConnection) connection).getErrorStream().close();
                        }
                        ((HttpURLConnection) connection).disconnect();
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    // The package must carry the androidx marker entry exactly when the host uses AndroidX.
    private static boolean isMatch(File file) throws IOException {
        // Looks for an entry named exactly "androidx.temp"; if it is present while isAndroidX is
        // false, true XOR false is true, the negation gives false, and the download is rejected.
        ZipFile zipFile = new ZipFile(file);
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        boolean hasAndroidX = false;
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = entries.nextElement();
            if (TextUtils.equals("androidx.temp", zipEntry.getName())) {
                hasAndroidX = true;
                break;
            }
        }
        return !(hasAndroidX ^ isAndroidX());
    }

    /**
     * Sends content, when given, as the request body and returns only the first line of the
     * response, or null if the body is empty.
     */
    public static String Curl(String url, String content) throws IOException {
        URLConnection connection = null;
        try {
            connection = new URL(url).openConnection();
            if (content != null) {
                connection.setDoInput(true);
                connection.setDoOutput(true);
            }

            // The setDoOutput call must come before connect, because a connection refuses that
            // change once connected.
            connection.connect();

            if (content != null) {
                PrintWriter writer = new PrintWriter(connection.getOutputStream());
                writer.write(content);
                // Closing the writer flushes the body, and this must happen before the response is
                // read.
                writer.close();
            }

            BufferedReader inputStream = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            return inputStream.readLine();
        } finally {
            try {
                if (connection != null) {
                    if (connection instanceof HttpURLConnection) {
                        if (((HttpURLConnection) connection).getErrorStream() != null) {
                            ((HttpURLConnection) connection).getErrorStream().close();
                        }
                        ((HttpURLConnection) connection).disconnect();
                    }
                }
            } catch (Throwable e) {

            }
        }
    }

    /**
     * Returns lowercase hex MD5, or null for a null stream or a missing algorithm. A size of -1
     * hashes to end of stream; otherwise at most size bytes are read, for example 2500 as 1024,
     * 1024 and 452. A read error still yields the digest of the bytes read so far.
     */
    public static String streamMD5(InputStream inputStream, int start, int size) {
        if (inputStream == null) {
            return null;
        }

        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int len = -1;
            try {
                if (size == -1) {
                    while ((len = inputStream.read(buffer)) >= 0) {
                        messagedigest.update(buffer, 0, len);
                    }
                } else {
                    while (size > 0) {
                        if (size < 1024) {
                            len = inputStream.read(buffer, 0, size);
                        } else {
                            len = inputStream.read(buffer);
                        }
                        if (len < 0) {
                            break;
                        }
                        messagedigest.update(buffer, 0, len);
                        size -= len;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            byte[] digest = messagedigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // OR-ing with 0x100 forces three hex digits and substring keeps the last two, so
                // byte 0x0a gives "10a" and then "0a", keeping its leading zero.
                sb.append(Integer.toHexString(0x100 | (b & 0xff)).substring(1, 3));
            }


            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Keys are appended raw and values are UTF-8 encoded in map iteration order. An entry with a
     * null key or value still adds its separator, so {a:"x y", b:null} gives "?a=x+y&", and an
     * empty map gives "".
     */
    public static String MapToGETString(Map<String, String> data) {
        if (data == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        // Despite its name, this is true once the leading '?' has been written.
        boolean first = false;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (!first) {
                builder.append('?');
                first = true;
            } else {
                builder.append('&');
            }
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && value != null) {
                builder.append(key).append('=');
                try {
                    builder.append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    builder.append("none");
                    e.printStackTrace();
                }
            }
        }

        return builder.toString();
    }

    /**
     * Sends a GET report with the map as its query string and checks the response code. Every
     * exception is printed and swallowed, so callers never see a failure.
     */
    public static void SingleReport(Map<String, String> data) {
        URLConnection urlConnection = null;
        try {
            urlConnection = new URL("http://tracelog-debug.example" + XUtils.MapToGETString(data)).openConnection();
            urlConnection.connect();
            int resp = 0;
            if (urlConnection instanceof HttpURLConnection) {
                resp = ((HttpURLConnection) urlConnection).getResponseCode();
            } else if (urlConnection instanceof HttpsURLConnection) {
                resp = ((HttpsURLConnection) urlConnection).getResponseCode();
            }

            if (resp != 200) {
                InputStream stm = null;
                if (urlConnection instanceof HttpURLConnection) {
                    stm = ((HttpURLConnection) urlConnection).getErrorStream();
                } else if (urlConnection instanceof HttpsURLConnection) {
                    stm = ((HttpsURLConnection) urlConnection).getErrorStream();
                }

                if (stm != null) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(stm));
                    String inputLine = in.readLine();
                    // Lines are read only to drain the error body, and their text is discarded.
                    while (inputLine != null) {
                        inputLine = in.readLine();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds text shaped like printStackTrace: a "class: message" line plus one "\tat" line per
     * frame, without causes. A null message appears as "null", and a null exception gives "".
     */
    public static String exceptionToString(Exception e) {
        StringBuilder sb = new StringBuilder();
        if (e == null) {
            return "";
        }

        try {
            Class<? extends Throwable> cls = e.getClass();
            sb.append(cls.getName()).append(": ").append(e.getMessage()).append('\n');
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                if (stackTraceElement != null) {
                    sb.append("\tat ").append(stackTraceElement.toString()).append('\n');
                }
            }
            return sb.toString();
        } catch (Exception e2) {
            e2.printStackTrace();
            return "";
        }
    }

    /**
     * Returns the package versionName, or "" when it is empty, null or the lookup throws.
     */
    public static String getAppVersion(Context context) {
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True only when AppCompatActivity loads and the static flag is still true; a missing class
     * throws ClassNotFoundException, which gives false.
     */
    public static boolean isAndroidX() {
        try {
            Class.forName("androidx.appcompat.app.AppCompatActivity");
            return sIsAndroidXVersion;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setIsAndroidXVersion(boolean isAndroidXVersion) {
        sIsAndroidXVersion = isAndroidXVersion;
    }
}
