/*
 * Wraps a path as a java.io.File whose text is read once, in the constructor, and kept in content.
 * Subclasses parse content after super returns. Read errors escape as the original checked
 * exception without being declared, through rethrowUnchecked. length reports the character count
 * of content rather than the size on disk. A Parcel round trip carries the path and content, so
 * the receiving side never rereads the file.
 */
package com.sylelix.innosdk.utils.process;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 文件封装，构造时读取整个文件内容
 */
public class ProcessFile extends File implements Parcelable {
    /**
     * 文件内容
     */
    public final String content;

    protected ProcessFile(String path) {
        super(path);
        this.content = readFileContent(path);
    }

    /**
     * 读取 process 文件内容，读取异常以非受检方式抛出
     *
     * @param path 文件路径
     * @return 文件内容
     */
    protected static String readFileContent(String path) {
        final StringBuilder sb = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(path));
            // The first line is appended without a newline and each later line gets one before it,
            // so "a\nb\n" reads back as "a\nb". For an empty file readLine returns null, which
            // StringBuilder appends as the text "null".
            sb.append(bufferedReader.readLine());
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append('\n');
                sb.append(line);
            }
            bufferedReader.close();
        } catch (Throwable throwable) {
            rethrowUnchecked(throwable);
        }

        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    @Override
    public long length() {
        return this.content.length();
    }

    protected ProcessFile(Parcel in) {
        super(in.readString());
        this.content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The absolute path is written, so a relative path arrives absolute after unparceling.
        dest.writeString(this.getAbsolutePath());
        dest.writeString(this.content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcessFile> CREATOR = new Creator<ProcessFile>() {
        @Override
        public ProcessFile createFromParcel(Parcel source) {
            return new ProcessFile(source);
        }

        @Override
        public ProcessFile[] newArray(int size) {
            return new ProcessFile[size];
        }
    };
}
