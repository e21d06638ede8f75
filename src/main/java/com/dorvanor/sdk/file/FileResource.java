/*
 * Holds a File by passing it to the c1.a superclass constructor.
 */
package com.dorvanor.sdk.file;

import java.io.File;

public class FileResource extends com.dorvanor.sdk.c1.a<File> {

    public FileResource(File drawable) {
        super(drawable);
    }

}
