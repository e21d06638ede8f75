/*
 * Implements l<File, File> by accepting every source and returning the same File wrapped in a
 * FileResource, whatever the width, height and options.
 */
package com.dorvanor.sdk.file;

import com.dorvanor.sdk.s0.k;
import com.dorvanor.sdk.s0.l;
import com.dorvanor.sdk.v0.v;

import java.io.File;

public class FileDecoder implements l<File, File> {

    @Override
    public boolean a(File source, k options) {
        return true;
    }

    @Override
    public v<File> a(File source, int width, int height, k options) {
        return new FileResource(source);
    }

}
