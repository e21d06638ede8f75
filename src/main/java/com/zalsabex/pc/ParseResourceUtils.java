package com.zalsabex.pc;

import com.zalsabex.pc.type.ResChunkHeader;
import com.zalsabex.pc.type.ResTableEntry;
import com.zalsabex.pc.type.ResTableType;
import com.zalsabex.pc.type.ResTableTypeSpec;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * resources.arsc 各个 chunk 的解析
 */
public class ParseResourceUtils {

    public static final short RES_STRING_POOL_TYPE = 0x0001;
    public static final short RES_TABLE_TYPE = 0x0002;
    public static final short RES_TABLE_PACKAGE_TYPE = 0x0200;
    public static final short RES_TABLE_TYPE_TYPE = 0x0201;
    public static final short RES_TABLE_TYPE_SPEC_TYPE = 0x0202;

    /** ResStringPool_header.flags: 字符串为 UTF-8 编码 */
    private static final int UTF8_FLAG = 1 << 8;
    /** ResTable_type.flags: 稀疏存储的 entry */
    private static final int FLAG_SPARSE = 0x01;

    /** 全局字符串池（资源值） */
    private static List<String> resStringList = new ArrayList<>();
    /** 资源类型名字符串池 */
    private static List<String> typeStringList = new ArrayList<>();
    /** 资源名字符串池 */
    private static List<String> keyStringList = new ArrayList<>();

    public static ResChunkHeader parseResChunkHeader(byte[] src, int start) {
        ResChunkHeader header = new ResChunkHeader();
        header.type = Utils.byte2Short(src, start);
        header.headerSize = Utils.byte2Short(src, start + 2);
        header.size = Utils.byte2Int(src, start + 4);
        return header;
    }

    /** 解析 start 处的字符串池 chunk */
    public static List<String> parseStringPool(byte[] src, int start) throws UnsupportedEncodingException {
        ResChunkHeader header = parseResChunkHeader(src, start);
        int stringCount = Utils.byte2Int(src, start + 8);
        int flags = Utils.byte2Int(src, start + 16);
        int stringsStart = Utils.byte2Int(src, start + 20);
        boolean utf8 = (flags & UTF8_FLAG) != 0;
        List<String> list = new ArrayList<>(stringCount);
        for (int i = 0; i < stringCount; i++) {
            int offset = start + stringsStart + Utils.byte2Int(src, start + header.headerSize + i * 4);
            if (utf8) {
                offset += (src[offset] & 0x80) != 0 ? 2 : 1; //字符数
                int len = src[offset] & 0xff;
                if ((len & 0x80) != 0) {
                    len = (len & 0x7f) << 8 | (src[offset + 1] & 0xff);
                    offset += 2;
                } else {
                    offset += 1;
                }
                list.add(new String(src, offset, len, "UTF-8"));
            } else {
                int len = Utils.byte2Short(src, offset) & 0xffff;
                if ((len & 0x8000) != 0) {
                    len = (len & 0x7fff) << 16 | (Utils.byte2Short(src, offset + 2) & 0xffff);
                    offset += 4;
                } else {
                    offset += 2;
                }
                list.add(new String(src, offset, len * 2, "UTF-16LE"));
            }
        }
        return list;
    }

    public static ResTableTypeSpec parseResTypeSpec(byte[] src, int start) {
        ResTableTypeSpec typeSpec = new ResTableTypeSpec();
        typeSpec.header = parseResChunkHeader(src, start);
        typeSpec.id = src[start + 8];
        typeSpec.res0 = src[start + 9];
        typeSpec.res1 = Utils.byte2Short(src, start + 10);
        typeSpec.entryCount = Utils.byte2Int(src, start + 12);
        return typeSpec;
    }

    public static ResTableType parseResTableType(byte[] src, int start) {
        ResTableType type = new ResTableType();
        type.header = parseResChunkHeader(src, start);
        type.id = src[start + 8];
        type.res0 = src[start + 9];
        type.res1 = Utils.byte2Short(src, start + 10);
        type.entryCount = Utils.byte2Int(src, start + 12);
        type.entriesStart = Utils.byte2Int(src, start + 16);
        type.resConfig.size = Utils.byte2Int(src, start + 20);
        return type;
    }

    /**
     * 返回 type chunk 中每个 entry 的绝对地址，下标为 entry 的序号，不存在的 entry 为 -1
     */
    public static int[] parseEntryOffsets(byte[] src, int start, ResTableType type) {
        int[] offsets = new int[type.entryCount];
        int indexStart = start + type.header.headerSize;
        int dataStart = start + type.entriesStart;
        if ((type.res0 & FLAG_SPARSE) != 0) {
            int count = (type.entriesStart - type.header.headerSize) / 4;
            int size = offsets.length;
            for (int i = 0; i < count; i++) {
                size = Math.max(size, (Utils.byte2Short(src, indexStart + i * 4) & 0xffff) + 1);
            }
            offsets = new int[size];
            java.util.Arrays.fill(offsets, -1);
            for (int i = 0; i < count; i++) {
                int idx = Utils.byte2Short(src, indexStart + i * 4) & 0xffff;
                int offset = (Utils.byte2Short(src, indexStart + i * 4 + 2) & 0xffff) * 4;
                if (idx < offsets.length) {
                    offsets[idx] = dataStart + offset;
                }
            }
            return offsets;
        }
        for (int i = 0; i < type.entryCount; i++) {
            int offset = Utils.byte2Int(src, indexStart + i * 4);
            offsets[i] = offset == ResTableType.NO_ENTRY ? -1 : dataStart + offset;
        }
        return offsets;
    }

    public static ResTableEntry parseResEntry(byte[] src, int start) {
        ResTableEntry entry = new ResTableEntry();
        entry.size = Utils.byte2Short(src, start);
        entry.flags = Utils.byte2Short(src, start + 2);
        entry.key.index = Utils.byte2Int(src, start + 4);
        return entry;
    }

    public static void setResStringList(List<String> list) {
        resStringList = list;
    }

    public static void setTypeStringList(List<String> list) {
        typeStringList = list;
    }

    public static void setKeyStringList(List<String> list) {
        keyStringList = list;
    }

    public static String getResString(int index) {
        return index >= 0 && index < resStringList.size() ? resStringList.get(index) : null;
    }

    public static String getTypeString(int id) {
        return id >= 1 && id <= typeStringList.size() ? typeStringList.get(id - 1) : null;
    }

    public static String getKeyString(int index) {
        return index >= 0 && index < keyStringList.size() ? keyStringList.get(index) : null;
    }
}
