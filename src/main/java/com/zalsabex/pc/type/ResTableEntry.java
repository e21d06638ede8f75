package com.zalsabex.pc.type;

import com.zalsabex.pc.ParseResourceUtils;

/** 该结构紧跟于 ResTableTypeSpec 之后。它表示资源的键值对*/
    /**
     *  This is the beginning of information about an entry in the resource
     *  table.  It holds the reference to the name of this entry, and is
     *  immediately followed by one of:
     *    * A Res_value structure, if FLAG_COMPLEX is -not- set.
     *    * An array of ResTableMap structures, if FLAG_COMPLEX is set.
     * These supply a set of name/value mappings of data.
     */
public class ResTableEntry {

    /** Number of bytes in this structure. */
    public short size;
    /** If set, this is a complex entry, holding a set of name/value mappings.
     * It is followed by an array of ResTableMap structures. */
    public static final int FLAG_COMPLEX = 0x0001;

    /** If set, this resource has been declared public, so libraries are allowed to reference it. */
    public static final int FLAG_PUBLIC = 0x0002;

    /** Flags */
    public short flags;

    /** 资源键值对，key是引用的值，value 存储在 ResStringPool 中. Reference into ResTable_package::keyStrings identifying this entry. */
    public ResStringPoolRef key = new ResStringPoolRef();

    /**
     * Covers only the fixed part: 2-byte size, 2-byte flags and the 4-byte key, so 8 in total. The
     * Res_value or map array that follows is not counted.
     */
    public int getSize() {
        return key.getSize() + 4;
    }

    /**
     * The str field resolves key.index through ParseResourceUtils.getKeyString, so its output
     * depends on that helper's current key strings.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("size:").append(size)
                .append(",flags:").append(flags)
                .append(",key:").append(key.toString())
                .append(",str:").append(ParseResourceUtils.getKeyString(key.index));
        return sb.toString();
    }
}
