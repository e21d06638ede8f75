/*
 * Keeps one push long connection alive over a raw TCP socket and restarts it after failures.
 * initSocket runs on its own thread: it waits a back-off delay, fetches a "host:port" address over
 * HTTP, then connect opens the socket and starts a reader thread that parses framed packets and a
 * writer thread that drains writeQueue. Callers enqueue WriteData and, when they need the outcome,
 * block on its result queue, which the writer or connect fills with true or false. Reader and
 * writer failures are posted as message 0 to SocketHandler, which tears down and calls reConnect.
 * The one-slot reConnectQueue keeps at most one connect attempt in flight, and close sets stopped
 * to halt the cycle.
 */
package com.brinotia.innotechpush.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.mcssdk.PushManager;
import com.brinotia.innotechpush.BrinotiaPushManager;
import com.brinotia.innotechpush.BrinotiaPushMethod;
import com.brinotia.innotechpush.bean.WriteData;
import com.brinotia.innotechpush.config.PushConstant;
import com.brinotia.innotechpush.db.DbUtils;
import com.brinotia.innotechpush.db.SocketAck;
import com.brinotia.innotechpush.socket.SocketCmdService;
import com.brinotia.innotechpush.socket.SocketCons;
import com.brinotia.innotechpush.utils.CommonUtils;
import com.brinotia.innotechpush.utils.DataAnalysis;
import com.brinotia.innotechpush.utils.LogUtils;
import com.brinotia.innotechpush.utils.NetWorkUtils;
import com.brinotia.innotechpush.utils.ThreadUtils;
import com.brinotia.innotechpush.utils.TokenUtils;
import com.brinotia.innotechpush.utils.UserActionUtil;
import com.brinotia.innotechpush.utils.Utils;
import com.vivo.push.PushClient;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * socket管理
 *
 */
public class SocketManager {

    //0：未连接，1：已连接，2：已关闭
    private volatile int socket_state = 0;

    /**
     * Single shared instance, created on first use by getInstance.
     */
    private static SocketManager instance;
    /**
     * Context stored by the first getInstance call and used by every thread here for logging,
     * config lookups and the database.
     */
    private static Context context;
    //用于发送的消息队列
    private LinkedBlockingQueue<WriteData> writeQueue = new LinkedBlockingQueue<>();
    //用于重连的消息队列
    private LinkedBlockingQueue<Boolean> reConnectQueue = new LinkedBlockingQueue<>(1);

    /**
     * Current socket, replaced by connect, closed and nulled by reset, and checked by isConnecting
     * before each write.
     */
    private Socket mSocket;
    /**
     * Read only by the reader thread, through readByLen.
     */
    private InputStream mInputStream;
    /**
     * Written only by the writer thread, so packets enqueued by different callers go out one after
     * another.
     */
    private DataOutputStream mDataOutputStream;
    /**
     * Reader of the current connection; reset interrupts it and drops the reference.
     */
    private Thread readThread;
    /**
     * Writer of the current connection; reset interrupts it and drops the reference.
     */
    private Thread writeThread;
    /**
     * Created anew by connect for each writer thread; the writer loops while it reads false.
     */
    private AtomicBoolean stopWrite;
    /**
     * Thread of the latest initSocket attempt.
     */
    private Thread socketThread;
    /**
     * Sent requests keyed by the 8-byte request ID decoded from their WriteData, filled by
     * sendJsonToServer.
     */
    private ConcurrentHashMap<Long, WriteData> requestInfoMap = new ConcurrentHashMap<>();
    /**
     * Number of reconnect attempts. getReConnectDelay uses it as the index into the interval
     * table, and notifyDisconnect advances it or wraps it back to 0.
     */
    private int re_connect_time;
    /**
     * Built in a field initializer, so the Handler binds to the Looper of the thread that first
     * calls getInstance. That thread must have a Looper, or the Handler constructor throws.
     */
    private SocketHandler sHandler = new SocketHandler();
    //推送关闭后不再重连，直到下次 reConnect
    private volatile boolean stopped;

    /**
     * Double-checked lazy creation under the class lock. Only the first caller's Context is kept,
     * and contexts passed on later calls are ignored.
     */
    public static SocketManager getInstance(Context cxt) {
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    context = cxt;
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    private SocketManager() {
    }

    /**
     * 初始化socket
     */
    public void initSocket() {
        // The attempt runs off the caller's thread because it sleeps, makes an HTTP request and
        // does a blocking socket connect.
        socketThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isError = false;
                try {
                    // While already connected nothing is done: isError stays false, so no
                    // reconnect follows, and only the queue slot is released.
                    if (socket_state != 1) {
                        //关闭后等待时间间隔
                        long delay = getReConnectDelay();
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            LogUtils.e(context, "方法:initSocket,sleep exception:" + e.getMessage());
                        }
                        LogUtils.e(context, "start get socket address");
                        Integer appid = PushConstant.getAppId(context);
                        String guid = TokenUtils.getGuid(context);
                        // If appid or guid is missing, the attempt ends without setting isError,
                        // so no retry is scheduled until someone calls reConnect again.
                        if (appid != null && guid != null) {
                            String url = SocketCons.socketAddr() + "?appid=" + appid +
                                    "&guid=" + guid;
                            String address = NetWorkUtils.get(context, url);
                            UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager initSocket地址：" + address);
                            if (!TextUtils.isEmpty(address)) {
                                // connect rethrows any failure as a RuntimeException, which lands
                                // in the catch below and marks the attempt as failed.
                                connect(address);
                            } else {
                                //未获取到地址，进行重连
                                isError = true;
                            }
                        } else {
                            LogUtils.e(context, "获取地址时，应用信息为空");
                        }
                    }
                } catch (Exception e) {
                    isError = true;
                    LogUtils.e(context, "方法:initSocket,run exception:" + e.getMessage());
                    UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager initSocket失败：" + e.getMessage());
                } finally {
                    // Frees the slot that reConnect filled. This must happen before
                    // endSocketReConnect below, because its reConnect call needs an empty slot;
                    // otherwise the offer fails and the retry is dropped.
                    reConnectQueue.poll();
                    // Once close has set stopped, a failed attempt is not restarted.
                    if (isError && !stopped) {
                        LogUtils.e(context, "获取长连接出现异常，进行重连");
                        endSocketReConnect();
                    }
                }
            }
        });
        socketThread.start();
    }

    /**
     * 重置所有变量
     */
    private void reset() {
        // State 2 makes sendJsonToServer drop new requests until connect sets it back to 1.
        socket_state = 2;
        if (readThread != null) {
            if (readThread.isAlive()) {
                readThread.interrupt();
            }
            readThread = null;
        }
        if (writeThread != null) {
            if (writeThread.isAlive()) {
                // The interrupt ends the writer's blocking take with an InterruptedException, so
                // the writer leaves its loop through its outer catch.
                writeThread.interrupt();
            }
            writeThread = null;
        }
        if (mSocket != null) {
            if (!mSocket.isClosed()) {
                try {
                    // Closing also makes a reader blocked inside read fail, so readByLen returns
                    // null.
                    mSocket.close();
                } catch (IOException e) {
                    //关闭失败时忽略
                }
            }
            mSocket = null;
        }
    }

    /**
     * 关闭推送：断开长连接，不再重连
     */
    public void close() {
        // stopped is set before reset so that SocketHandler ignores the failure messages the dying
        // threads post, instead of starting a new connection.
        stopped = true;
        reset();
    }

    /**
     * 断开socket
     */
    private synchronized void endSocketReConnect() {
        UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager socket重连执行");
        reset();
        notifyDisconnect();
    }

    /**
     * 连接服务器
     * @param address 格式为 host:port
     */
    private void connect(String address) {
        // Expects exactly "host:port". An address without a colon makes str[1] throw, and that
        // failure is wrapped and rethrown like any other.
        String[] str = address.split(":");
        try {
            mSocket = new Socket(str[0], Integer.valueOf(str[1]));
            LogUtils.e(context, "Successful connection to the server(" + str[0] + ":"+str[1]+")");
            mInputStream = mSocket.getInputStream();
            mDataOutputStream = new DataOutputStream( mSocket.getOutputStream());

            // The state becomes 1 before the threads start, so sendJsonToServer accepts requests
            // from this point.
            socket_state = 1;
            ontifyConnect();
            // The reader is running before the login request goes out, so it is there to handle
            // the login reply, which arrives as command 1.
            read();
            // Requests queued while no writer was running, such as acks from ackCmd, are failed
            // with false instead of being sent on the new connection. This wakes their waiting
            // callers; ackCmd then stores those acks, and uploadSocketAck resends them after
            // login.
            if (writeQueue != null && writeQueue.size() > 0) {
                WriteData pending;
                while ((pending = writeQueue.poll()) != null) {
                    pending.getResultQueue().put(false);
                }
            }
            stopWrite = new AtomicBoolean(false);
            writeData();
            // Login is sent last, after both threads are running.
            SocketCmdService.loginRequest(context);
        } catch (Exception e) {
            LogUtils.e(context, "方法:connect, 异常:" + e.getMessage());
            UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager connect exception:" + e.getMessage());
            DbUtils.addClientLog(context, 403, "connect method exception：" + e.getMessage());
            // The unchecked exception carries the failure up to initSocket's run, which sets
            // isError and schedules a reconnect.
            throw new RuntimeException(e);
        }
    }

    /**
     * 读取消息线程
     */
    private void read() {
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.e(context, "read thread begin run,thread name:" + Thread.currentThread().getName());
                DbUtils.addClientLog(context, 607, "read thread begin run");
                // Each pass handles one whole packet; the loop ends once reset interrupts the
                // thread.
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        //读取16字节包头
                        byte[] bs = readByLen(16);
                        // Header layout as parsed below: bytes 0-3 hold the total length, 4-11 the
                        // request ID, 13-15 the command, and byte 12 is not read here.
                        if (bs != null) {
                            //获取包总数长度（第1-4字节）
                            int totalLen = getLenByData(bs);
                            //获取运行时可用内存大小
                            Runtime runtime = Runtime.getRuntime();
                            // Estimated free heap: the maximum heap minus the part now in use
                            // (total minus free).
                            long freeMemory = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
                            LogUtils.e(context, "current free memory size :" + freeMemory);
                            //读取包体长度 totalLen - 12
                            int bodyLen = totalLen - 12;
                            // The total counts the 12 header bytes after the length field plus the
                            // body: totalLen 112 means a 100-byte body, and totalLen 12 means an
                            // empty one. A negative body length, or one larger than the free heap,
                            // drops the connection through the handler instead of allocating the
                            // buffer.
                            if (totalLen < 12 || bodyLen > freeMemory) {
                                LogUtils.e(context, "方法:read,包长度无效或大于闲置空间");
                                sHandler.sendEmptyMessage(0);
                                UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager触发重连:2");
                                return;
                            } else {
                                //获取requestID（第5-12字节）
                                getRequestIDByData(bs);
                                //获取命令字（第14-16字节）
                                int command = getCommandByData(bs);
                                String json = "";
                                // With no body, the command is handled with an empty string, which
                                // validSocketJson treats as no payload.
                                if (bodyLen > 0) {
                                    bs = readByLen(bodyLen);
                                    if (bs != null) {
                                        // new String uses the platform default charset, which is
                                        // UTF-8 on Android.
                                        json = new String(bs);
                                        LogUtils.eLong(context, "readData json:" + json);
                                    } else {
                                        LogUtils.e(context, "方法:read,读到-1或者读异常(" + bodyLen + ")");
                                        sHandler.sendEmptyMessage(0);
                                        UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager触发重连:3");
                                        return;
                                    }
                                }
                                //发送通知、回复ack
                                dealCommand(command, json);
                            }
                        } else {
                            LogUtils.e(context, "方法:read,读到-1或者读异常(16)");
                            sHandler.sendEmptyMessage(0);
                            UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager触发重连:1");
                            DbUtils.addClientLog(context, 607,
                                    "方法:read,读到-1或者读异常(16)");
                            return;
                        }
                    } catch (Exception e) {
                        LogUtils.e(context, "方法:read,读线程异常:" + e.getMessage());
                        UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager触发重连:4 " +
                                " read thread exception:"+e.getMessage());
                        // Unlike the other failure paths this one does not return, so the loop
                        // keeps reading until reset interrupts the thread.
                        sHandler.sendEmptyMessage(0);
                    }
                }
                LogUtils.e(context, "read thread is interrupted");
                UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager read thread user interrupt");
                DbUtils.addClientLog(context, 607, "read thread is interrupted");
            }
        });
        readThread.start();
    }

    /**
     * 处理获取的消息
     * @param command 命令字
     * @param json 包体
     */
    private void dealCommand(int command, String json) {
        // Command 1 is the login reply carrying offline messages and 4 is a single pushed message;
        // 7 (ack reply) and 10 (heartbeat reply) are only logged, and any other command is logged
        // as invalid.
        switch (command) {
            case 1:
                LogUtils.e(context, "login successful");
                try {
                    // The login body, when present, is a JSON array of message objects. An empty
                    // or "null" body skips straight to resending stored acks.
                    if (validSocketJson(json)) {
                        ArrayList<String> offlineMsgIds = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(json);
                        for(int index = 0 ; index < jsonArray.length() ; index++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(index);
                            PushMessage pushMessage = (PushMessage) DataAnalysis.jsonToT(PushMessage.class.getName(), jsonObject.toString());
                            // Entries that fail to parse are logged and left out of the ack.
                            if (pushMessage != null) {
                                pushMessage.setOffLineMsg(true);
                                SocketMessageBridge.xprocessNotify(context, pushMessage);
                                UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager msg login offline msg_id->"+pushMessage.getMsg_id());
                                offlineMsgIds.add(pushMessage.getMsg_id());
                            } else {
                                UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager msg login offline 反序列化异常->"+jsonObject.toString());
                            }
                        }
                        if (offlineMsgIds.size() > 0) {
                            // The ack type depends on whether a device vendor push channel is
                            // available: 101 if it is, otherwise 1001 for offline messages.
                            if (isFactoryChannelSupported()) {
                                ackCmd(offlineMsgIds, 101);
                                UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager msg login offline 厂商 msg_ids->"+offlineMsgIds.toString());
                            } else {
                                ackCmd(offlineMsgIds, 1001);
                                UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager msg login offline 非厂商 msg_ids->"+offlineMsgIds.toString());
                            }
                            DbUtils.addClientLog(context, 202,
                                    "Receive server push message(offlinemsg)："+offlineMsgIds.toString());
                        } else {
                            UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager msg login无离线消息");
                        }
                    }
                    // Stored acks are resent only after a login reply; a JSON error above skips
                    // this call for that login.
                    uploadSocketAck();
                } catch (Exception e) {
                    LogUtils.e(context, LogUtils.TAG_SOCKET + "deal command login response exception:" + e.getMessage());
                    UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager msg login json error->" + e.getMessage());
                    DbUtils.addClientLog(context, 400, "deal command login response exception:" + e.getMessage());
                }
                break;
            case 4:
                if (validSocketJson(json)) {
                    // The whole body is one message object, not an array as in the login reply.
                    PushMessage pushMessage = (PushMessage) DataAnalysis.jsonToT(PushMessage.class.getName(), json);
                    if (pushMessage != null) {
                        SocketMessageBridge.xprocessNotify(context, pushMessage);
                        UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager msg forward to main process:");
                        ArrayList<String> ids = new ArrayList<>();
                        ids.add(pushMessage.getMsg_id());
                        // Same channel choice as for login, but the fallback type is 1 for a live
                        // message.
                        if (isFactoryChannelSupported()) {
                            ackCmd(ids, 101);
                            UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager msg forward 厂商 id:"+ids);
                        } else {
                            ackCmd(ids, 1);
                            UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager msg forward 非厂商 id:"+ids);
                        }
                        DbUtils.addClientLog(context, 202,
                                "Receive server push message："+pushMessage.getMsg_id());
                    } else {
                        UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager msg forward无消息");
                    }
                }
                break;
            case 7:
                LogUtils.e(context, LogUtils.TAG_SOCKET + "Ack return value is successful");
                break;
            case 10:
                LogUtils.e(context, LogUtils.TAG_SOCKET + "Heartbeat return package success");
                break;
            default:
                LogUtils.e(context, LogUtils.TAG_SOCKET + "Invalid command");
                break;
        }
    }

    /**
     * 是否支持厂商推送通道
     */
    private boolean isFactoryChannelSupported() {
        // True when the device matches one of the vendor checks. For three of them, the matching
        // PushConstant flag must also be set and the vendor client must report support.
        boolean flag = CommonUtils.isXiaomiDevice() ||
                CommonUtils.isMIUI() ||
                CommonUtils.isMeizuDevice() ||
                (Utils.isHuaweiDevice() && PushConstant.hasHuawei && HuaweiSDK.isUpEMUI41())||
                (Utils.isOPPO() && PushConstant.hasOppo && PushManager.isSupportPush(context)) ||
                (Utils.isVivo() && PushConstant.hasVivo && PushClient.getInstance(context).isSupport());
        return flag;
    }

    private boolean validSocketJson(String json) {
        // Both an empty body and the literal text "null" count as no payload.
        return !(TextUtils.isEmpty(json) || "null".equals(json));
    }

    /**
     * 写数据线程
     */
    private void writeData() {
        writeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.e(context, "write thread begin run,thread name:" + Thread.currentThread().getName());
                DbUtils.addClientLog(context, 607, "write thread begin run");
                try {
                    // Each item taken gets one true or false put on its result queue; ackCmd and
                    // uploadSocketAck block on that result.
                    while (!stopWrite.get()) {
                        WriteData writeData = writeQueue.take();
                        if (isConnecting()) {
                            try {
                                // Writes the already framed bytes from WriteData in a single call.
                                mDataOutputStream.write(writeData.getData());
                                writeData.getResultQueue().put(true);
                                LogUtils.e(context, "write success");
                            } catch (Exception e) {
                                writeData.getResultQueue().put(false);
                                LogUtils.e(context, "方法:writeData,写异常:" + e.getMessage());
                                sHandler.sendEmptyMessage(0);
                                UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager触发重连:5 " +
                                        "方法:writeData,写异常:" + e.getMessage());
                                DbUtils.addClientLog(context, 402,
                                        "write fail，exception：" + e.getMessage());
                            }
                        } else {
                            // The socket was found gone before writing, so the item is failed and
                            // a reconnect is requested.
                            writeData.getResultQueue().put(false);
                            LogUtils.e(context, "方法:writeData,写之前检测到长连接已断开");
                            sHandler.sendEmptyMessage(0);
                            UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager触发重连:6, " +
                                    "写之前检测到长连接已断开");
                            DbUtils.addClientLog(context, 202,
                                    "socket is disconnect");
                        }
                    }
                } catch (Exception e) {
                    // An interrupt from reset during take also ends up here and posts message 0;
                    // after close, SocketHandler ignores it because stopped is set.
                    LogUtils.e(context, "方法:writeData,写异常:" + e.getMessage());
                    sHandler.sendEmptyMessage(0);
                    UserActionUtil.recordActionLog(context, "pushservice进程: SocketManager触发重连:7 " +
                            "方法:writeData,写异常:" + e.getMessage());
                }
            }
        });
        writeThread.start();
    }

    /**
     * 判断socket是否连接
     */
    private boolean isConnecting() {
        // All four checks must pass; a socket that never connected, was closed, or has its input
        // side shut down counts as disconnected.
        if (mSocket != null && mSocket.isConnected() && !mSocket.isClosed() && !mSocket.isInputShutdown()) {
            return true;
        }
        return false;
    }

    /**
     * 发送消息
     * @param cmd 命令字
     * @param json 消息内容
     */
    public void sendJsonToServer(int cmd, String json) {
        LogUtils.e(context, "send " + json + " to server with cmd " + cmd);
        WriteData writeData = new WriteData(cmd, json);
        // Requests are enqueued only while the state is 1. In any other state the request is
        // dropped silently and no result is reported.
        if (socket_state == 1) {
            try {
                // The key is decoded from the 8 ID bytes WriteData carries, using the same helper
                // call as getRequestIDByData.
                long requestID = CommonUtils.longFrom8Bytes(writeData.getRequestsID(), 0, false);
                requestInfoMap.put(requestID, writeData);
                writeQueue.put(writeData);
            } catch (Exception e) {
                LogUtils.e(context, "方法:sendJsonToServer,异常:" + e.getMessage());
            }
        }
    }

    /**
     * 发送ack
     * @param msgList 消息id列表
     * @param type ack类型
     */
    public void ackCmd(final ArrayList<String> msgList, final int type) {
        // Runs on a pool thread because it blocks waiting for the writer's result.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Ack body shape: {"msg_ids":["a","b"],"type":101}.
                    JSONObject ack = new JSONObject();
                    JSONArray arr = new JSONArray();
                    for (String id : msgList) {
                        arr.put(id);
                    }
                    ack.put("msg_ids", arr);
                    ack.put("type", type);

                    //上报
                    JSONArray arrays = new JSONArray();
                    arrays.put(ack);
                    // The same ack is reported through BrinotiaPushMethod, as a one-element array,
                    // before it is sent on the socket.
                    BrinotiaPushMethod.clientMsgNotify(context, arrays);

                    LogUtils.e(context, "ack socket:" + (mSocket != null) + " socket state:" + socket_state);
                    WriteData writeData = new WriteData(6, ack.toString());
                    try {
                        // Enqueued whatever socket_state is; if no writer is running, the item
                        // waits until the next connect fails it with false.
                        writeQueue.put(writeData);
                        LogUtils.e(context, "send ack success" + ack.toString());
                        Boolean written = writeData.getResultQueue().take();
                        if (!written) {
                            // A failed ack is saved with cmd 6 so uploadSocketAck can resend it
                            // after the next login.
                            DbUtils.addSocketAck(context, ack.toString(), 6);
                            LogUtils.e(context, "send ack fail" + ack.toString());
                        }
                    } catch (InterruptedException e) {
                        LogUtils.e(context, "send ack fail，exception:" + e.getMessage());
                    }
                } catch (JSONException e) {
                    LogUtils.e(context, "send ack fail，exception:" + e.getMessage());
                    DbUtils.addClientLog(context, 401, "send ack fail，exception:" + msgList.toString());
                }
            }
        });
    }

    /**
     * 发送下次连接后数据表中的ack消息
     */
    private void uploadSocketAck() {
        // Selects stored acks whose cmd column is 6, the value ackCmd saves.
        String sql = "cmd = ?";
        List<SocketAck> socketAcks = SocketAck.find(SocketAck.class, sql, "6");
        if (socketAcks != null && socketAcks.size() > 0) {
            for (SocketAck ack : socketAcks) {
                LogUtils.e(context, LogUtils.TAG_SOCKET + "resend socket lost ack, json：" + ack.getJson() + "，ack：" + ack.getCmd());
                DbUtils.addClientLog(context, 501, "resend socket lost ack, json：" + ack.getJson() + "，ack：" + ack.getCmd());
                WriteData writeData = new WriteData(ack.getCmd(), ack.getJson());
                try {
                    writeQueue.put(writeData);
                    // Blocks the reader thread until the writer reports. Rows are deleted only
                    // after a successful write, so failed ones stay for the next login.
                    boolean written = writeData.getResultQueue().take();
                    if (written) {
                        LogUtils.e(context, LogUtils.TAG_SOCKET + "resend socket lost ack successful");
                        DbUtils.addClientLog(context, 501, "resend socket lost ack successful");
                        ack.delete();
                    }
                } catch (InterruptedException e) {
                    LogUtils.e(context, LogUtils.TAG_SOCKET + "resend ack fail，exception:" + e.getMessage());
                }
            }
        }
    }

    private int getLenByData(byte[] bs) {
        byte[] tmp = new byte[4];
        // The length field is the first 4 header bytes, decoded by CommonUtils.big_bytesToInt.
        System.arraycopy(bs, 0, tmp, 0, 4);
        return CommonUtils.big_bytesToInt(tmp);
    }

    private long getRequestIDByData(byte[] bs) {
        byte[] tmp = new byte[8];
        // Decodes the 8 ID bytes the same way sendJsonToServer builds its map key.
        System.arraycopy(bs, 4, tmp, 0, 8);
        return CommonUtils.longFrom8Bytes(tmp,0,false);
    }

    private int getCommandByData(byte[] bs) {
        byte[] tmp = new byte[4];
        tmp[0] = 0;
        // Copies header bytes 13-15 into the low three bytes of tmp, leaving the top byte zero.
        System.arraycopy(bs, 13, tmp, 1, 3);
        return CommonUtils.big_bytesToInt(tmp);
    }

    private byte[] readByLen(final int len) {
        // Fills exactly len bytes by looping over short reads of at most 1024 bytes each; for
        // example, len 2500 with full reads takes 1024, 1024, then 452.
        byte[] b = new byte[len];
        int curReadLen = 0;
        int totalReadLen = 0;
        try {
            while (totalReadLen != len) {
                if ((len - totalReadLen) < 1024) {
                    curReadLen = mInputStream.read(b, totalReadLen, len - totalReadLen);
                } else {
                    curReadLen = mInputStream.read(b, totalReadLen, 1024);
                }
                totalReadLen += curReadLen;
                if (totalReadLen == len) {
                    return b;
                }
                // read returns -1 at end of stream; null then tells the reader the connection is
                // lost.
                if (curReadLen == -1) {
                    DbUtils.addClientLog(context, 607,
                            "read len:" + len + ",curReadLen:" + curReadLen);
                    UserActionUtil.recordActionLog(context, "pushservice进程: read len1:" + len + ",curReadLen:" + curReadLen);
                    return null;
                }
            }
        }catch (Exception e) {
            DbUtils.addClientLog(context, 607,
                    "read len:" + len + ",exception:" + e.getMessage());
            UserActionUtil.recordActionLog(context, "pushservice进程: read len:" + len + ",exception:" + e.getMessage());
            // Any read exception, including the one caused by reset closing the socket, also gives
            // null.
            return null;
        }
        return b;
    }

    private int getReConnectDelay() {
        // Table entries are seconds, indexed by re_connect_time; for example, an entry of 5 gives
        // 5000 ms.
        if (BIMConfig.reConnectInterval != null) {
            int delay = BIMConfig.reConnectInterval[re_connect_time] * 1000;
            LogUtils.e(context, "delay：" + delay + ",re_connect_time:" + re_connect_time);
            return delay;
        } else {
            return 8 * 1000;
        }
    }

    /**
     * Public entry point to start or restart the connection; it also lifts a previous close.
     */
    public void reConnect() {
        stopped = false;
        // The offer succeeds only when the one-slot queue is empty, meaning no initSocket attempt
        // is in progress; otherwise the call does nothing.
        if (reConnectQueue.offer(true)) {
            initSocket();
        }
    }

    private void ontifyConnect() {
        // Callbacks run on the thread behind BrinotiaPushManager's handler, not on a socket
        // thread, and the receiver list stays locked while it is iterated.
        BrinotiaPushManager.getpHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (BrinotiaPushManager.getStatusReceivers()) {
                    if (BrinotiaPushManager.getStatusReceivers() != null
                            && BrinotiaPushManager.getStatusReceivers().size() > 0) {
                        for (StatusReceiver receiver : BrinotiaPushManager.getStatusReceivers()) {
                            receiver.onConnect();
                        }
                    }
                }
            }
        });
    }

    /**
     * Counts attempts up to the table length (8 without a table) and then wraps to 0; for example,
     * with a 3-entry table the count goes 1, 2, 3, and the next failure resets it to 0. Both
     * branches call reConnect, so retries go on after the count wraps.
     */
    private synchronized void notifyDisconnect() {
        if (BIMConfig.reConnectInterval != null) {
            if (re_connect_time < BIMConfig.reConnectInterval.length) {
                LogUtils.e(context, "已重连次数：" + re_connect_time + "，进行下次重连。");
                re_connect_time ++ ;
                reConnect();
            } else {
                LogUtils.e(context, "已重连次数：" + re_connect_time + "，不再重连，进入onDisConnect回调。");
                re_connect_time = 0;
                reConnect();
            }
        } else {
            if (re_connect_time < 8) {
                LogUtils.e(context, "已重连次数：" + re_connect_time + "，进行下次重连。");
                re_connect_time ++ ;
                reConnect();
            } else {
                LogUtils.e(context, "已重连次数：" + re_connect_time + "，不再重连，进入onDisConnect回调。");
                re_connect_time = 0;
                reConnect();
            }
        }

    }

    /**
     * Moves failure reports from the reader, the writer and other threads onto its Looper thread,
     * so the teardown runs there.
     */
    class SocketHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is acted on, and only while the manager has not been closed.
            if (msg.what == 0 && !stopped) {
                endSocketReConnect();
            }
        }
    }

    /**
     * Listeners that ontifyConnect iterates; this class invokes only onConnect.
     */
    public interface StatusReceiver {
        void onConnect();
        void onDisConnect();
    }
}
