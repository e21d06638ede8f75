package com.zalsabex.pc.type;

/** 这里确定了id，即确定类型的块 。紧跟与pool之后 详情如注释*/
    /**
     * A specification of the resources defined by a particular type.
     * There should be one of these chunks for each resource type.
     * This structure is followed by an array of integers providing the set of
     * configuration change flags (ResTable_config::CONFIG_*) that have multiple
     * resources for that configuration.  In addition, the high bit is set if that
     * resource has been made public.
     */
public class ResTableTypeSpec {

    /**
     * Bit 0x40000000 in an entry's configuration mask. Test it with a bitwise AND, since other
     * bits carry config flags.
     */
    public static final int SPEC_PUBLIC       = 0x40000000;

    /** Chunk 头部 */
    public ResChunkHeader header;


    /** The type identifier this chunk is holding.  Type IDs start at 1 (corresponding to the value of the type bits in a resource identifier). 0 is invalid. */
    public byte         id;

    /** Must be 0. */
    public byte res0;

    /** Must be 0. */
    public short res1;

    /** Number of uint32_t entry configuration masks that follow. 资源的数量 即有多少个属于这个型的资源*/
    public int entryCount;

    /**
     * Only the header is allocated. The entryCount configuration masks that follow the chunk are
     * not held in this object.
     */
    public ResTableTypeSpec(){
        header = new ResChunkHeader();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder(64);
        sb.append("header:").append(header.toString()).
                append(",id:").append(id)
                .append(",res0:").append(res0)
                .append(",res1:").append(res1)
                .append(",entryCount:").append(entryCount);
        return sb.toString();
    }
}
