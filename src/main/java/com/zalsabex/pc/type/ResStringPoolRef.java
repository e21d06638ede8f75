package com.zalsabex.pc.type;

/**
 * Reference to a string in a string pool.
 */
public class ResStringPoolRef{

    public int index;

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("index:").append(index);
        return sb.toString();
    }

    /**
     * The serialized form is one 32-bit index, so this always returns 4.
     */
    public int getSize(){
        return 4;
    }
}
