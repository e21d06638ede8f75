/*
 * Pads data to a multiple of 16 bytes and hands it to native encodeData from the inno_report
 * library. The reverse path runs native decodeData and then strips the padding. The library is
 * loaded once, when the class is first used. Every public method catches any Throwable and returns
 * null on failure.
 */
package com.sylelix.innocommon.http;

import java.util.Arrays;

public class Rsa {
    static {
        System.loadLibrary("inno_report");
    }

    private native static byte[] encodeData(byte[] plantData, int dataLen);

    private native static byte[] decodeData(byte[] codeData, int dataLen);

    /**
     * 加密
     */
    public static byte[] encodeFromCode(String datas) {
        byte[] cacheBuff = null;
        try {
            byte[] bytes = datas.getBytes();
            // Each pad byte holds the pad length, which is always 1 to 16. A 20-byte input gets 12
            // bytes of value 12, for 32 bytes in total. A 16-byte input gets a whole extra block
            // of sixteen 16s.
            int addLen = 16 - bytes.length % 16; //填充的长度
            byte[] newbytes = new byte[16 * (bytes.length / 16 + 1)];//填充后的存储字节的数组
            Arrays.fill(newbytes, (byte) addLen);//填充bytes
            System.arraycopy(bytes, 0, newbytes, 0, bytes.length);
            cacheBuff = Rsa.encodeData(newbytes, newbytes.length);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cacheBuff;
    }

    /**
     * 解密
     */
    public static byte[] decodeFromCode(String codeStr) {
        byte[] result = null;
        try {
            byte[] codes = codeStr.getBytes();//加密过后的字符串数组
            byte[] uncodebuff = Rsa.decodeData(codes, codes.length);//已经解密后的数组
            // The last decoded byte says how many bytes to drop: 32 bytes ending in 12 leave 20.
            // Copied bytes are zeroed in the decoded buffer.
            byte padder = uncodebuff[uncodebuff.length - 1];
            byte[] newbytes = new byte[uncodebuff.length - padder];
            for (int i = 0; i < newbytes.length; i++) {
                newbytes[i] = uncodebuff[i];
                uncodebuff[i] = 0;
            }
            result = newbytes;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] decodeFromCode(byte[] codeByte) {
        byte[] result = null;
        try {
            byte[] uncodebuff = Rsa.decodeData(codeByte, codeByte.length);//已经解密后的数组
            // Same padding removal as the String overload; this is the variant HttpService uses
            // for GET responses.
            byte padder = uncodebuff[uncodebuff.length - 1];
            byte[] newbytes = new byte[uncodebuff.length - padder];
            for (int i = 0; i < newbytes.length; i++) {
                newbytes[i] = uncodebuff[i];
                uncodebuff[i] = 0;
            }
            result = newbytes;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }
}
