/*
 * Reassembles raw Bluetooth bytes into protocol frames and rebroadcasts each frame as a
 * ResolveModel. A broadcast receiver pushes incoming byte arrays into an RXDataBuffer. A
 * background thread repeatedly calls DataRePack, which finds a two-byte header, reads the length
 * byte and collects the frame, then passes it to DataAnalysis to wrap and broadcast within the
 * app's own package. The buffer and parser state are static, so every instance shares them.
 * onCreate creates the buffer before it starts the thread.
 */
package com.quataro.sdk.resolve;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;

public class ProtocolService extends Service {

    public static final String ACTION_PROTOCOL_DATA_BLE = "com.quataro.integration.Protocol.ACTION_PROTOCOL_DATA_BLE";
    public static final String ACTION_PROTOCOL_DATA_RESOLVED = "com.quataro.integration.Protocol.ACTION_PROTOCOL_DATA_RESOLVED";
    private final static String TAG = "ProtocolService";
    private static final byte frameHeader1 = (byte) 0xFF;//帧头
    private static final byte frameHeader2 = (byte) 0xFE;
    private static final byte frameHeader3 = (byte) 0xFA;

    private static RXDataBuffer receiveDataBuffer;
    /**
     * Assembly area reused for every frame; 1024 bytes exceed the largest frame a one-byte length
     * allows (255 + 2 = 257).
     */
    private static byte RxDataBuffer[] = new byte[1024];
    private static int RXCount;
    private static int RxLen;
    private static int RxPtr;
    /**
     * Parser state: 0 while searching for a header, 1 while collecting the rest of a frame.
     */
    private static int RxFlag;
    private final IBinder binder = new ProtocolBinder();
    private DataAnalysisThread daThread = new DataAnalysisThread();
    private BroadcastReceiver onReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_PROTOCOL_DATA_BLE)) {
                // Null before onCreate creates the buffer and again after onDestroy, so bytes
                // arriving then are dropped.
                if (receiveDataBuffer != null) {
                    byte[] rxData = intent.getByteArrayExtra(ACTION_PROTOCOL_DATA_BLE);
                    receiveDataBuffer.Push(rxData);
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PROTOCOL_DATA_BLE);
        // From API 33 the RECEIVER_NOT_EXPORTED flag stops other apps from delivering broadcasts
        // to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(onReceive, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(onReceive, intentFilter);
        }
        receiveDataBuffer = new RXDataBuffer();
        daThread.start();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(onReceive);
        if (receiveDataBuffer != null) {
            receiveDataBuffer.clear();
            receiveDataBuffer = null;
        }
        if (daThread != null && daThread.isAlive()) {
            daThread.interrupt();
        }
    }

    private void SendDataResolvedBroadcast(String action, Parcelable resolveModel) {
        Intent intent = new Intent(action);
        intent.putExtra(action, resolveModel);
        // Limiting the package keeps the resolved broadcast inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void DataRePack() {
        byte temp = receiveDataBuffer.Read(0);
        switch (RxFlag) {
            case 0:
                if (temp == frameHeader1) {
                    // With only the 0xFF buffered, the second header byte is unknown, so nothing
                    // is consumed and the next loop pass retries.
                    if (receiveDataBuffer.getLength() <= 1) return; //等待数据到来
                    byte temp1 = receiveDataBuffer.Read(1);

                    // A header is 0xFF followed by 0xFE or 0xFA. Otherwise only the leading 0xFF
                    // is dropped, so the following byte is tested next as a possible header start.
                    if (temp1 == frameHeader2 || temp1 == frameHeader3) {
                        RxPtr = 2;
                        RxFlag = 1;
                        RxDataBuffer[0] = receiveDataBuffer.Pop();
                        RxDataBuffer[1] = receiveDataBuffer.Pop();
                    } else {
                        byte byteBUS = receiveDataBuffer.Pop();
                        Log.w(TAG, "数据被丢弃：" + byteBUS);
                    }
                } else {
                    byte byteBUS = receiveDataBuffer.Pop();
                    Log.w(TAG, "数据被丢弃：" + byteBUS);
                }
                break;
            case 1:
                // A header seen mid-frame discards the partial frame and restarts collection. A
                // 0xFF without a valid second byte falls through and is stored as ordinary data.
                if (temp == frameHeader1) { //如果此时又收到帧头，说明数据出错，帧头变成这个
                    if (receiveDataBuffer.getLength() <= 1) return; //等待数据到来
                    byte temp1 = receiveDataBuffer.Read(1);
                    if (temp1 == frameHeader2 || temp1 == frameHeader3) {
                        RxPtr = 2;
                        RxFlag = 1;
                        RxDataBuffer[0] = receiveDataBuffer.Pop();
                        RxDataBuffer[1] = receiveDataBuffer.Pop();
                        break;
                    }
                }
                if (RxPtr == 2) {
                    //第三个字节为长度
                    RxLen = (temp & 0xFF) + 2;
                }
                RxDataBuffer[RxPtr] = receiveDataBuffer.Pop();
                RxPtr++;
                if (RxPtr >= RxLen) {//数据包接收完成
                    // The whole 1024-byte array is passed, so bytes past RxLen can remain from
                    // earlier, longer frames. Resetting the three fields afterwards returns the
                    // parser to header search.
                    DataAnalysis(RxDataBuffer);
                    RxFlag = 0;
                    RxLen = 0;
                    RxPtr = 0;
                }

                break;
        }
    }

    protected void DataAnalysis(byte[] rxData) {
        ResolveModel resolveModel = new ResolveModel(rxData);
        RXCount++;
        SendDataResolvedBroadcast(ACTION_PROTOCOL_DATA_RESOLVED, resolveModel);
    }

    public class ProtocolBinder extends Binder {
        public ProtocolService getService() {
            return ProtocolService.this;
        }
    }

    private class DataAnalysisThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Loops until onDestroy interrupts the thread; an exception in one parse step is
            // printed and the loop carries on.
            while (!daThread.isInterrupted()) {
                try {
                    if (receiveDataBuffer != null && receiveDataBuffer.getLength() > 0) {
                        DataRePack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class RXDataBuffer {
        private ArrayList<Byte> dataList = new ArrayList<>();

        public RXDataBuffer() {

        }

        public synchronized void clear() {
            dataList.clear();
        }

        public synchronized boolean Push(byte[] data) {
            for (byte value : data) {
                dataList.add(value);
            }
            return true;
        }

        public int getLength() {
            return dataList.size();
        }

        public synchronized Byte Pop() {
            if (dataList.size() > 0) {
                Byte firstData = dataList.get(0);
                dataList.remove(0);
                return firstData;
            } else {
                return null;
            }
        }

        /**
         * Returns the byte at position num without removing it, or null when the list is empty.
         */
        public synchronized Byte Read(int num) {
            if (dataList.size() > 0 && dataList.size() >= num) {
                return dataList.get(num);
            } else {
                return null;
            }
        }
    }
}
