/*
 * Contract for loading a picture from a path and saving to a path.
 */
package com.android.innoshortvideo.core.InnoAVInterfaceExt;

public interface IInnoImageSessionExt {
    void setPicture(final String path);
    void savePicture(final String path);
}
