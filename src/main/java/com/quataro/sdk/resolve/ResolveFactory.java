/*
 * Reassembles protocol frames from a raw byte stream and broadcasts each decoded frame inside this
 * app. pushData appends bytes to a synchronized list buffer. A background thread started in the
 * constructor calls DataRePack over and over while the buffer is non-empty. DataRePack runs a
 * two-state machine that finds a header pair, reads the length byte and copies bytes into a fixed
 * array until the frame is complete. DataAnalysis then wraps that array in a ResolveModel and
 * picks a broadcast action by command id. The buffer, thread and state-machine fields are static,
 * so all instances share them, and a new instance replaces the buffer and starts another thread.
 */
package com.quataro.sdk.resolve;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

public class ResolveFactory {
    public final static String ACTION_PROTOCOL_DATA_BLE = "com.quataro.integration.Protocol.ACTION_PROTOCOL_DATA_BLE";
    public final static String ACTION_PROTOCOL_DATA_RESOLVED = "com.quataro.integration.Protocol.ACTION_PROTOCOL_DATA_RESOLVED";//解析后的数据广播
    private final static byte frameHeader1 = (byte) 0xFF;
    private final static byte frameHeader2 = (byte) 0xFE;
    private final static byte frameHeader3 = (byte) 0xFA;
    /**
     * Set to null by close; pushData and the analysis thread check for null, so bytes that arrive
     * after close are dropped.
     */
    private static RXDataBuffer receiveDataBuffer = null;                                    // 接收数据缓存

    private static int RXCount = 0;
    private static DataAnalysisThread daThread;
    /**
     * Holds the frame being assembled; DataAnalysis receives this whole array, not a copy trimmed
     * to the frame, and ResolveModel bounds the payload with the length byte.
     */
    private static byte[] RxDataBuffer = new byte[1024];        //接收数据
    /**
     * 0 means searching for a header pair, 1 means collecting frame bytes.
     */
    private static int RxFlag = 0;                                // 接收状态机
    private static int RxPtr = 0;                                // 接收缓存区指针
    /**
     * Total frame size in bytes: the value of the length byte plus the two header bytes.
     */
    private static int RxLen = 0;                                // 协议体长度
    private final String TAG = "ProtocolService";
    private Context context;

    /**
     * The thread starts before context is assigned; it only uses context once a complete frame is
     * broadcast.
     */
    public ResolveFactory(Context context) {
        receiveDataBuffer = new RXDataBuffer();
        daThread = new DataAnalysisThread();
        daThread.start();
        this.context = context;
    }

    /**
     * 关闭服务
     */
    protected void close() {
        if (null != receiveDataBuffer) {
            receiveDataBuffer.clear();
            receiveDataBuffer = null;
        }
        // The interrupt ends the analysis loop, which checks isInterrupted on every pass.
        if (null != daThread && daThread.isAlive()) {
            daThread.interrupt();
        }
    }

    public void pushData(byte... data) {
        if (null != receiveDataBuffer) {
            receiveDataBuffer.Push(data);
        }
    }

    /**
     * 数据解析完成后发送广播
     *
     * @param action
     * @param resolveModel
     */
    private void SendDataResolvedBroadcast(String action, Parcelable resolveModel) {
        Intent intent = new Intent(action);
        // Limiting the intent to this app's package keeps the broadcast inside the app;
        // ResolveManager registers its receiver as not exported to match.
        intent.setPackage(context.getPackageName());
        // The extra is keyed by the action string itself, so a receiver must read it back with the
        // same action string.
        intent.putExtra(action, resolveModel);
        context.sendBroadcast(intent);
    }

    /**
     * 数据队列分析
     */
    private void DataRePack() {

        // Peeks without removing; a byte is popped only once the state machine decides to keep it
        // or drop it.
        byte data = receiveDataBuffer.Read(0);
        switch (RxFlag) {
            case 0:
                if (data == frameHeader1) {      //帧头1
                    // With a 0xFF but only one byte buffered, nothing is popped and the loop
                    // retries until the second byte arrives.
                    if (receiveDataBuffer.getLength() > 1) {
                        byte data2 = receiveDataBuffer.Read(1);
                        if (data2 == frameHeader2 || data2 == frameHeader3) {//帧头2
                            RxPtr = 2;
                            RxFlag = 1;
                            RxDataBuffer[0] = receiveDataBuffer.Pop();
                            RxDataBuffer[1] = receiveDataBuffer.Pop();
                        } else {
                            // Discards only the 0xFF, so the byte after it is examined again as a
                            // possible header start.
                            Log.w(TAG, "数据被丢弃：" + receiveDataBuffer.Pop().byteValue());
                        }
                    }
                } else {
                    Log.w(TAG, "数据被丢弃：" + receiveDataBuffer.Pop().byteValue());
                }
                break;
            case 1:
                // A header pair inside a frame abandons the partial frame and starts a new one; a
                // 0xFF followed by any other byte is stored as ordinary frame data.
                if (data == frameHeader1) {      //帧头1
                    if (receiveDataBuffer.getLength() <= 1) {
                        return;
                    }
                    byte data2 = receiveDataBuffer.Read(1);
                    if (data2 == frameHeader2 || data2 == frameHeader3) {
                        // 收到新的帧头，重新开始接收
                        RxPtr = 2;
                        RxFlag = 1;
                        RxDataBuffer[0] = receiveDataBuffer.Pop();
                        RxDataBuffer[1] = receiveDataBuffer.Pop();
                        return;
                    }
                }
                // Index 2 holds the length byte, which counts itself and every byte after it; e.g.
                // 0x06 gives RxLen 8, covering two header bytes, length, cs, device id, command id
                // and two data bytes.
                if (RxPtr == 2) {
                    RxLen = data & 0xFF;
                    RxLen += 2;
                }
                RxDataBuffer[RxPtr++] = receiveDataBuffer.Pop();
                if (RxPtr >= RxLen) {
                    DataAnalysis(RxDataBuffer);
                    // State is reset after analysis so the next pass looks for a new header.
                    RxFlag = 0;
                    RxLen = 0;
                    RxPtr = 0;

                }
                break;
        }
    }

    /**
     * 分析数据
     */
    protected void DataAnalysis(byte[] data) {
        // 解析数据，并广播
        ResolveModel resolveModel = new ResolveModel(data);
        RXCount++;
        // Command ids 0x90, 0x93 and 0x94 go out under their own actions, which the receiver in
        // ResolveManager does not register; every other frame uses ACTION_PROTOCOL_DATA_RESOLVED.
        if ((resolveModel.cmdId & 0xff) == 0x90) {
            SendDataResolvedBroadcast("com.quataro.ecg.Protocol.ACTION_PROTOCOL_DATA_RESOLVED_QUERY_OFFLINE", resolveModel);
            return;
        }
        if ((resolveModel.cmdId & 0xff) == 0x93) {
            SendDataResolvedBroadcast("com.quataro.ecg.Protocol.ACTION_PROTOCOL_DATA_RESOLVED_QUERY_OFFLINE_DEL_SURE", resolveModel);
            return;
        }
        if ((resolveModel.cmdId & 0xff) == 0x94) {
            SendDataResolvedBroadcast("com.quataro.ecg.Protocol.ACTION_PROTOCOL_DATA_RESOLVED_QUERY_OFFLINE_DEL_SURE_SUCCESS", resolveModel);
            return;
        }

        SendDataResolvedBroadcast(ACTION_PROTOCOL_DATA_RESOLVED, resolveModel);
    }

    /**
     * 接收数据缓存
     */
    private class RXDataBuffer {
        /**
         * Boxed bytes in arrival order; the oldest byte is at index 0, which is where Pop removes
         * from.
         */
        private ArrayList<Byte> dataList = new ArrayList<Byte>();

        public RXDataBuffer() {
        }

        /**
         * 清除缓存的数据
         */
        public synchronized void clear() {
            dataList.clear();
        }

        /**
         * 放入数据，放到List的尾部
         *
         * @param data 数据
         * @return 是否成功
         */
        public synchronized boolean Push(byte[] data) {
            for (byte item : data) {
                dataList.add(item);
            }
            return true;
        }

        /**
         * 获取缓存数据长度
         *
         * @return 缓存数据长度
         */
        public int getLength() {
            return dataList.size();
        }

        /**
         * 推出一个数据，并删除List中的数据 ，
         * 该数据为List的第一个数据
         *
         * @return 弹出的数据
         */
        public synchronized Byte Pop() {
            // Returns null on an empty list; DataRePack only pops after it has seen the list
            // non-empty.
            if (dataList.size() > 0) {
                Byte firstData = dataList.get(0);
                dataList.remove(0);
                return firstData;
            }
            return null;
        }

        /**
         * 从缓存中读取数据，不移除该数据
         *
         * @return 指定位置的数值
         */
        public synchronized Byte Read(int index) {
            if (dataList.size() > 0 && dataList.size() >= index) {
                return dataList.get(index);
            }
            return null;
        }
    }

    /**
     * 数据分析线程
     */
    private class DataAnalysisThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Exceptions from one pass are printed and the loop keeps running, so one bad frame
            // does not stop parsing.
            while (!isInterrupted()) {
                try {
                    // The null check covers close having cleared the buffer while this thread is
                    // still running.
                    if (null != receiveDataBuffer && receiveDataBuffer.getLength() > 0) {
                        DataRePack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
