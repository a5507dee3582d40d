/*
 * Keeps one shared OkHttp WebSocket connection, tracks it through a three-value state, and relays
 * incoming text as JSON to a registered callback on the main thread. reconnection starts a socket
 * only from the disconnected state, and the connection counts as connected only once a message
 * containing "sendid" arrives. A close seen while still connecting schedules a retry five seconds
 * later through a Timer, guarded by isStartTime and allowed only while isDisplay is true.
 * stopWebSocket and closeWebSocket clear that flag and cancel the timer, and closeWebSocket also
 * drops the shared instance.
 */
package com.galnezo.intellect.network;

import android.os.Handler;
import android.os.Looper;

import com.sellavia.publicbase.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebSocket 长连接
 */
public class WebSockeService extends WebSocketListener {
    private String WS_HOST = "";
    private WebSocket _WebSocket = null;
    private OkHttpClient mOkHttpClient = null;
    private static WebSockeService mWebSocketService;
    private Timer timer = null;
    /**
     * Gate for automatic reconnects: startTimerToReconnect schedules nothing while it is false,
     * and reconnection sets it back to true.
     */
    private AtomicBoolean isDisplay = new AtomicBoolean(true);

    /**
     * 是否连接上
     */
    public final int DISCONNECT = 0;
    public final int CONNECTING = 1;
    public final int CONNECTED = 2;

    private WebSocketCallBack mWebSocketCallBack;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Leaves DISCONNECT only through the compareAndSet in run, so of several concurrent reconnect
     * calls only the first opens a socket.
     */
    private AtomicInteger isConnected = new AtomicInteger(DISCONNECT);//是否在连接(0未在连接状态，1在连接中,2已连接)
    /**
     * Set when a retry is scheduled and cleared when it fires or when stopTimer cancels it, so no
     * second retry is scheduled while one is pending.
     */
    private AtomicBoolean isStartTime = new AtomicBoolean(false);//timer是否开启中

    public void setWS_HOST(String WS_HOST) {
        this.WS_HOST = WS_HOST;
    }

    public void setOnWebSocketCallBack(WebSocketCallBack mWebSocketCallBack) {
        this.mWebSocketCallBack = mWebSocketCallBack;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // Keeps the open socket so sendMessage and the close methods can use it; the state stays
        // CONNECTING here until a "sendid" message arrives.
        _WebSocket = webSocket;
        LogUtils.i("_WebSocket onOpen --------->");
        if (mWebSocketCallBack != null) {
            mMainHandler.post(() -> mWebSocketCallBack.onConnect(true));
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        try {
            // A reply containing "sendid" ends the connecting phase and cancels any pending retry.
            // Other text whose lowercase form contains "success" is dropped; everything else must
            // parse as a JSON object, or the outer catch prints the error.
            if (text.contains("sendid")) {
                isConnected.set(CONNECTED);
                stopTimer();
            } else if (!text.toLowerCase().contains("success")) {
                JSONObject jsonObject = new JSONObject(text);
                if (mWebSocketCallBack != null) {
                    // Parsing happens on the socket's thread but delivery is posted to the main
                    // looper, and errors thrown by the callback are caught there.
                    mMainHandler.post(() -> {
                        try {
                            mWebSocketCallBack.onMessage(jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        LogUtils.e("WebSocket MESSAGE-: " + bytes.hex());
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        LogUtils.e("WebSocket onClosing: " + code + "   " + reason);
        // Only a close during the connecting phase triggers a retry; a close after CONNECTED, or
        // after a stop method reset the state, does not.
        if (isConnected.get() == CONNECTING) {
            startTimerToReconnect();
        }
        isConnected.set(DISCONNECT);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // Resets to DISCONNECT so a later reconnection can pass the compareAndSet in run; no retry
        // is scheduled from here.
        if (isConnected.get() == CONNECTED || isConnected.get() == CONNECTING) {
            isConnected.set(DISCONNECT);
        }
        if (response != null) {
            LogUtils.e("WebSocket onFailure: " + t.getCause() + "   " + response.message());
        } else {
            LogUtils.e("WebSocket onFailure: " + t.getCause());
        }
        if (mWebSocketCallBack != null) {
            mMainHandler.post(() -> mWebSocketCallBack.onConnect(false));
        }
    }

    private void run() {
        // The client is built once with 8000 ms read, write and connect timeouts and then reused;
        // the request targets whatever WS_HOST holds at this moment, and OkHttp reports the
        // outcome through this listener's callbacks.
        if (isConnected.compareAndSet(DISCONNECT, CONNECTING)) {
            if (mOkHttpClient == null) {
                mOkHttpClient = new OkHttpClient.Builder()
                        .readTimeout(8000L, TimeUnit.MILLISECONDS)//设置读取超时时间
                        .writeTimeout(8000L, TimeUnit.MILLISECONDS)//设置写的超时时间
                        .connectTimeout(8000L, TimeUnit.MILLISECONDS)//设置连接超时时间
                        .build();
            }

            Request request = new Request.Builder().url(WS_HOST).build();
            mOkHttpClient.newWebSocket(request, this);
        }
    }

    /**
     * 发送登录消息
     */
    private boolean sendMessage(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null && _WebSocket != null) {
            JSONObject sbody = new JSONObject();
            sbody.put("Type", "Login");
            sbody.put("senDd", jsonObject.getString("sendid"));
            return _WebSocket.send(sbody.toString());
        }
        return false;
    }

    /**
     * Returns false when no socket has opened yet; otherwise returns OkHttp's result of queueing
     * the text.
     */
    public boolean sendMessage(String jsonObject) throws JSONException {
        if (_WebSocket == null) {
            return false;
        }
        return _WebSocket.send(jsonObject);
    }

    public void closeWebSocket() {
        isConnected.set(DISCONNECT);
        isDisplay.set(false);
        if (_WebSocket != null) {
            _WebSocket.close(1000, "closeWebSocket");
        }
        // Unlike stopWebSocket, this also discards the client and the shared instance, so the next
        // getWebSocket returns a new object without the host or callback set on this one.
        mOkHttpClient = null;
        stopTimer();
        mWebSocketService = null;
        LogUtils.e("WebSocket closeWebSocket - 关闭成功");
    }

    public void stopWebSocket() {
        isDisplay.set(false);
        isConnected.set(DISCONNECT);
        if (_WebSocket != null) {
            _WebSocket.close(1000, "closeWebSocket");
        }
        stopTimer();
        LogUtils.e("WebSocket stopWebSocket - ");
    }


    public void stopDisplay() {
        isDisplay.set(false);
    }

    public void startDisplay() {
        isDisplay.set(true);
    }

    public boolean isDisplay() {
        return isDisplay.get();
    }

    public static interface WebSocketCallBack {
        void onConnect(boolean success);

        void onMessage(JSONObject jsonObject) throws Exception;

        void onClose();
    }

    /**
     * 重连
     */
    public void reconnection() {
        synchronized (WebSockeService.class) {
            isDisplay.set(true);
            run();
        }
    }


    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        if (mWebSocketCallBack != null) {
            mMainHandler.post(() -> mWebSocketCallBack.onClose());
        }
    }

    public static WebSockeService getWebSocket() {
        if (mWebSocketService == null) {
            mWebSocketService = new WebSockeService();
        }
        return mWebSocketService;
    }

    private void startTimerToReconnect() {
        synchronized (WebSockeService.class) {
            // Skips scheduling when a retry is already pending or isDisplay is false; the single
            // retry runs 5000 ms later, calls reconnection, then clears isStartTime.
            if (!isStartTime.get() && isDisplay.get()//开启没开启
            ) {
                isStartTime.set(true);
                if (timer == null) {
                    timer = new Timer();
                }
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        LogUtils.e("WebSocket timer run------------------->");
                        reconnection();
                        isStartTime.set(false);
                    }
                }, 5000L);
                LogUtils.i("WebSocket startTimerToReconnect--->");
            }
        }

    }

    /**
     * Cancelling discards the Timer, so startTimerToReconnect creates a fresh one next time.
     */
    private void stopTimer() {
        synchronized (WebSockeService.class) {
            if (timer != null) {
                timer.cancel();
                timer = null;
                isStartTime.set(false);
            }
        }

    }

}
