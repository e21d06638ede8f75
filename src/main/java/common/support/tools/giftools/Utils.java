/*
 * Formats an int as fixed-width uppercase hex and reads a whole InputStream into a byte array.
 */
package common.support.tools.giftools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
    /**
     * Pads with leading zeros or keeps only the lowest count digits: toHex(255, 4) gives "00FF"
     * and toHex(0x12345, 4) gives "2345". A negative i starts from its eight-digit
     * two's-complement form before trimming.
     */
    public static String toHex(int i, int count) {
        String toHexString = Integer.toHexString(i).toUpperCase();
        if (toHexString.length() < count) {
            while (toHexString.length() < count) {
                toHexString = "0" + toHexString;
            }
            return toHexString;
        } else if (toHexString.length() <= count) {
            return toHexString;
        } else {
            return toHexString.substring(toHexString.length() - count);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then closes the stream. A failing close is
     * only printed, and the bytes collected so far are still returned.
     */
    public static byte[] streamToBytes(InputStream is) throws IOException, OutOfMemoryError {
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        while (true) {
            int len = is.read(buffer);
            if (len != -1) {
                os.write(buffer, 0, len);
            } else {
                try {
                    is.close();
                    return os.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                    return os.toByteArray();
                }
            }
        }
    }
}
