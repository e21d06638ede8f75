package com.qualavel.client.popwindow.phrase.uitls;

import android.content.Context;
import android.os.Parcel;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把对象写进应用私有目录的文件（Parcel 格式），由 {@link InputUtil} 读回。写失败时返回 false。
 */
public class OutputUtil<T> {

    public boolean writeObjectIntoLocal(Context context, String fileName, T object) {
        Parcel parcel = Parcel.obtain();
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            parcel.writeValue(object);
            out.write(parcel.marshall());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            parcel.recycle();
        }
    }
}
