package com.brinotia.innotechpush.bean;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 待写入长连接的一个包：16 字节包头（1-4 字节包总长 = 12 + 包体长，5-12 字节 requestID，
 * 第 13 字节保留，14-16 字节命令字，均为大端）加 JSON 包体；写线程把写入结果放进 resultQueue
 */
public class WriteData {
    private static final AtomicLong sRequestId = new AtomicLong(System.currentTimeMillis());

    private final byte[] data;
    private final LinkedBlockingQueue<Boolean> resultQueue = new LinkedBlockingQueue<>();

    public WriteData(int cmd, String json) {
        byte[] body = json == null ? new byte[0] : json.getBytes(Charset.forName("UTF-8"));
        ByteBuffer buffer = ByteBuffer.allocate(16 + body.length);
        buffer.putInt(12 + body.length).putLong(sRequestId.incrementAndGet()).put((byte) 0)
                .put((byte) (cmd >> 16)).put((byte) (cmd >> 8)).put((byte) cmd).put(body);
        data = buffer.array();
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getRequestsID() {
        return Arrays.copyOfRange(data, 4, 12);
    }

    public LinkedBlockingQueue<Boolean> getResultQueue() {
        return resultQueue;
    }
}
