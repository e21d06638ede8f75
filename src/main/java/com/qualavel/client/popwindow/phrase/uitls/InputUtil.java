package com.qualavel.client.popwindow.phrase.uitls;

import android.content.Context;
import android.os.Parcel;

import java.io.File;
import java.io.FileInputStream;

/**
 * 从应用私有目录读回 {@link OutputUtil} 写下的对象（Parcel 格式，元素为 Parcelable 的列表也可以）。
 * 文件不存在或读取失败时返回 null。
 */
public class InputUtil<T> {

    @SuppressWarnings("unchecked")
    public T readObjectFromLocal(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            parcel.unmarshall(bytes, 0, read);
            parcel.setDataPosition(0);
            return (T) parcel.readValue(InputUtil.class.getClassLoader());
        } catch (Exception e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
