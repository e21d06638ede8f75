package com.zalsabex.pc.type;

/**
 * Header that appears at the front of every data chunk in a resource.
 */
public class ResChunkHeader {

    /** Type identifier for this chunk. */
    public short type;

    /** Size of the chunk header (in bytes). */
    public short headerSize;

    /** Total size of this chunk (in bytes), header included. */
    public int size;

    /** type(2) + headerSize(2) + size(4) */
    public int getHeaderSize() {
        return 2 + 2 + 4;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("type:0x").append(Integer.toHexString(type & 0xffff))
                .append(",headerSize:").append(headerSize)
                .append(",size:").append(size);
        return sb.toString();
    }
}
