package com.zalsabex.pc;

import com.zalsabex.pc.type.ResChunkHeader;
import com.zalsabex.pc.type.ResTableEntry;
import com.zalsabex.pc.type.ResTableType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * 按资源名改写皮肤模板的 resources.arsc：颜色和整数资源改写其值，图片资源把新图片写到该资源指向的文件
 */
public class ParseResourceMain {

    /** Res_value.dataType */
    private static final int TYPE_STRING = 0x03;
    private static final int TYPE_INT_DEC = 0x10;
    private static final int TYPE_INT_HEX = 0x11;
    private static final int TYPE_INT_BOOLEAN = 0x12;
    private static final int TYPE_INT_COLOR_ARGB8 = 0x1c;
    private static final int TYPE_INT_COLOR_RGB4 = 0x1f;

    /**
     * @param arscPath 原始 resources.arsc
     * @param showLog  是否打印每个被改写的资源
     * @param typeMap  资源名 -> 新值（图片为文件路径，颜色为 8 位 ARGB 十六进制，整数为十进制）
     * @param outPath  改写后的 resources.arsc
     * @param zipDir   解压后的皮肤目录，图片资源的路径相对于它
     */
    public static void parseArsc(String arscPath, boolean showLog, Map<String, String> typeMap, String outPath, String zipDir) throws IOException {
        InputStream in = new FileInputStream(arscPath);
        byte[] src;
        try {
            src = Utils.readAll(in);
        } finally {
            in.close();
        }

        ResChunkHeader tableHeader = ParseResourceUtils.parseResChunkHeader(src, 0);
        int offset = tableHeader.headerSize;
        while (offset < src.length) {
            ResChunkHeader header = ParseResourceUtils.parseResChunkHeader(src, offset);
            if (header.type == ParseResourceUtils.RES_STRING_POOL_TYPE) {
                ParseResourceUtils.setResStringList(ParseResourceUtils.parseStringPool(src, offset));
            } else if (header.type == ParseResourceUtils.RES_TABLE_PACKAGE_TYPE) {
                parsePackage(src, offset, header, showLog, typeMap, zipDir);
            }
            if (header.size <= 0) {
                break;
            }
            offset += header.size;
        }

        OutputStream out = new FileOutputStream(outPath);
        try {
            out.write(src);
        } finally {
            out.close();
        }
    }

    private static void parsePackage(byte[] src, int start, ResChunkHeader packageHeader, boolean showLog,
                                     Map<String, String> typeMap, String zipDir) throws IOException {
        // ResTable_package: header(8) id(4) name(256) typeStrings(4) lastPublicType(4) keyStrings(4) ...
        int typeStrings = Utils.byte2Int(src, start + 268);
        int keyStrings = Utils.byte2Int(src, start + 276);
        ParseResourceUtils.setTypeStringList(ParseResourceUtils.parseStringPool(src, start + typeStrings));
        ParseResourceUtils.setKeyStringList(ParseResourceUtils.parseStringPool(src, start + keyStrings));

        int offset = start + packageHeader.headerSize;
        int end = start + packageHeader.size;
        while (offset < end) {
            ResChunkHeader header = ParseResourceUtils.parseResChunkHeader(src, offset);
            if (header.type == ParseResourceUtils.RES_TABLE_TYPE_TYPE) {
                ResTableType type = ParseResourceUtils.parseResTableType(src, offset);
                int[] entries = ParseResourceUtils.parseEntryOffsets(src, offset, type);
                for (int entryStart : entries) {
                    if (entryStart >= 0) {
                        replaceEntry(src, entryStart, type, showLog, typeMap, zipDir);
                    }
                }
            }
            if (header.size <= 0) {
                break;
            }
            offset += header.size;
        }
    }

    private static void replaceEntry(byte[] src, int entryStart, ResTableType type, boolean showLog,
                                     Map<String, String> typeMap, String zipDir) throws IOException {
        ResTableEntry entry = ParseResourceUtils.parseResEntry(src, entryStart);
        if ((entry.flags & ResTableEntry.FLAG_COMPLEX) != 0) {
            return;
        }
        String name = ParseResourceUtils.getKeyString(entry.key.index);
        String value = name == null ? null : typeMap.get(name);
        if (value == null) {
            return;
        }
        // Res_value: size(2) res0(1) dataType(1) data(4)
        int valueStart = entryStart + entry.size;
        int dataType = src[valueStart + 3] & 0xff;
        int dataStart = valueStart + 4;
        if (dataType == TYPE_STRING) {
            String resPath = ParseResourceUtils.getResString(Utils.byte2Int(src, dataStart));
            File from = new File(value);
            if (resPath == null || !from.isFile()) {
                return;
            }
            copy(from, new File(zipDir, resPath));
        } else if (dataType >= TYPE_INT_COLOR_ARGB8 && dataType <= TYPE_INT_COLOR_RGB4) {
            src[valueStart + 3] = TYPE_INT_COLOR_ARGB8;
            Utils.writeInt(src, dataStart, (int) Long.parseLong(value, 16));
        } else if (dataType == TYPE_INT_DEC || dataType == TYPE_INT_HEX || dataType == TYPE_INT_BOOLEAN) {
            Utils.writeInt(src, dataStart, Integer.parseInt(value));
        } else {
            return;
        }
        if (showLog) {
            Utils.log(ParseResourceUtils.getTypeString(type.id) + "/" + name + " -> " + value);
        }
    }

    private static void copy(File from, File to) throws IOException {
        if (!to.getParentFile().exists()) {
            to.getParentFile().mkdirs();
        }
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
