// Stand-in for Walle (com.meituan.android.walle, not served): reads the channel that the build
// wrote into the installed APK's signing block (an id-value pair with id 0x71777777 holding JSON
// such as {"channel":"xyz"}); null when there is none.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long centralDirectory = centralDirectoryOffset(file);
            if (centralDirectory < 24) {
                return null;
            }
            // The signing block ends just before the central directory with its size and magic.
            file.seek(centralDirectory - 24);
            long blockSize = readLong(file);
            byte[] magic = new byte[16];
            file.readFully(magic);
            if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
                return null;
            }
            // Walle also reads the copy of the block size stored at the block's start and gives up
            // when it differs from this one; here only the footer's size is trusted.
            file.seek(centralDirectory - blockSize); // the first id-value pair
            while (file.getFilePointer() < centralDirectory - 24) {
                long length = readLong(file);
                int id = readInt(file);
                if (id == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[(int) length - 4];
                    file.readFully(value);
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
                file.seek(file.getFilePointer() + length - 4);
            }
        } catch (IOException | JSONException e) {
            return null;
        }
        return null;
    }

    /** The central directory's offset, from the zip's end-of-central-directory record; -1 if none. */
    private static long centralDirectoryOffset(RandomAccessFile file) throws IOException {
        long length = file.length();
        for (long pos = length - 22; pos >= Math.max(0, length - 22 - 0xffff); pos--) {
            file.seek(pos);
            if (readInt(file) == 0x06054b50) {
                file.seek(pos + 16);
                return readInt(file) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static int readInt(RandomAccessFile file) throws IOException {
        return Integer.reverseBytes(file.readInt());
    }

    private static long readLong(RandomAccessFile file) throws IOException {
        return Long.reverseBytes(file.readLong());
    }
}
