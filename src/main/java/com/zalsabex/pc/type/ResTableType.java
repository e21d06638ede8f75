package com.zalsabex.pc.type;

/** 确定了 id 的类型，它的子东西是 ResTableEntry*/
    /**
     * A collection of resource entries for a particular resource data
     * type. Followed by an array of uint32_t defining the resource
     * values, corresponding to the array of type strings in the
     * ResTableType_Package::typeStrings string block. Each of these hold an idex
     * from entriesStart; a value of NO_ENTRY means that entry is 其实地址+pools 属于不存在的资源
     */
public class ResTableType {

    /**
     * As a signed Java int, 0xFFFFFFFF is -1, so compare offsets against this constant, not
     * against a sign or range.
     */
    public static final int NO_ENTRY = 0xFFFFFFFF;

    /** Chunk头部 */
    public ResChunkHeader header;

    /** ShortHand. The type resource identifier 与 resTable_block 中的id 对应，指代了这是那种资源  */
    public byte id;

    /** Must be 0. */
    public byte res0;

    /** Must be 0.  */
    public short res1;

    /** Number of uint32_t entry indices that follow. 资源的数量 即有多少个属于这个资源类型*/
    public int entryCount;

    /** Offset from header where ResTableEntry data starts. 该资源实际存储的数组 相对于header的地址*/
    public int entriesStart;

    //Resource targeting configuration that this type is associated with.
    public ResTableConfig resConfig;

    public ResTableType(){
        header = new ResChunkHeader();
        resConfig = new ResTableConfig();
    }

    public int getSize(){
        // Header size plus id(1), res0(1), res1(2), entryCount(4) and entriesStart(4). For
        // example, an 8-byte header gives 20. resConfig is not included.
        return header.getHeaderSize()+1+1+2+4+4;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("header:").append(header.toString())
                .append(",id:").append(id)
                .append(",res0:").append(res0)
                .append(",res1:").append(res1)
                .append(",entryCount:").append(entryCount)
                .append(",entriesStart:").append(entriesStart);
        return sb.toString();
    }
}
