/*
 * Contract for a code scan and generate plugin reached through ProxyZxingPlugin.
 */
package com.sellavia.publicbase.plugin.zxing;

/**
 * description：对Zxing扫码的一个接口(二维码)
 */

public interface IZxingPlugin {

    //扫描的方法，添加一个扫描结果的回调即可，使用Handler
    public void scanning();

    //CallBack的一个接口
    //  成功的标识
    public static final int CODE_SUCCESS = 1;
    //  失败
    public static final int CODE_FAIL = 0;

    /**
     * resultCode is CODE_SUCCESS (1) or CODE_FAIL (0); resultData carries the text.
     */
    public interface IScanResultCallback {
        void onResult(int resultCode, String resultData);
    }

    //生成二维码的方法
    public void generate(String data);
}
