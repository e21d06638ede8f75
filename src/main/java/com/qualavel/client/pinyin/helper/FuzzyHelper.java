/*
 * Maps each fuzzy pinyin rule to a bit flag, by matching index, and builds a mask with every rule
 * enabled.
 */
package com.qualavel.client.pinyin.helper;

public class FuzzyHelper {
    // Bit flag for each fuzzy rule in syablle, in the same order
    public static int[] syablleData = {0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x200, 0x400, 0x800, 0x1000, 0x2000};
    public static String[] syablle = new String[]{"zh=z", "ch=c", "sh=s", "g=k", "l=n", "r=l", "f=h", "an=ang", "en=eng", "in=ing", "ian=iang", "uan=uang"};

    /**
     * The loop runs over syablle's length, so syablleData must be at least as long. ORing every
     * flag gives 0x3E7F.
     */
    public static int getDefaultSyllable() {
        int syllables = 0;
        for (int i = 0; i < syablle.length; ++i) {
            if (syllables == 0) {
                syllables = syablleData[i];
            } else {
                syllables |= syablleData[i];
            }
        }
        return syllables;
    }
}
