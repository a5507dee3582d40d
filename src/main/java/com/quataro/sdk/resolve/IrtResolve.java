/*
 * Tracks an infrared thermometer's status and last temperature from decoded frames carrying
 * BluetoothCMD.IRT_ID. loadData maps each cmdId to a status string, and only the completion frame
 * updates temperature.
 */
package com.quataro.sdk.resolve;

public class IrtResolve {

    public static final String IRT_TYPE_NOT_CONNECT = "未连接";
    public static final String IRT_TYPE_READY = "设备就绪";
    public static final String IRT_TYPE_MEASURE = "测量中...";
    public static final String IRT_TYPE_MEASURED = "测量完成";
    public static final String IRT_TYPE_MEASURE_FAILURE = "测量失败";

    //IRT
    private String type = IRT_TYPE_NOT_CONNECT;
    /**
     * Keeps the last completed reading; failure and status frames leave it unchanged.
     */
    private float temperature;


    protected void loadData(ResolveModel resolveModel) {
        if (resolveModel.deviceId == BluetoothCMD.IRT_ID) {
            if (resolveModel.cmdId == (byte) 0x61) {//readey
                type = IRT_TYPE_READY;
            } else if (resolveModel.cmdId == (byte) 0x60) {
                type = IRT_TYPE_MEASURE;
            } else if (resolveModel.cmdId == (byte) 0x65) {//测量完成
                type = IRT_TYPE_MEASURED;
                // The bytes go in as data[1], data[0], the reverse of the order the other
                // resolvers pass to twoByteToInt. The value is in tenths: a raw 365 becomes 36.5f.
                int intTem = TypeCastUtil.twoByteToInt(new byte[]{resolveModel.data[1], resolveModel.data[0]});
                temperature = (float) intTem / 10;
            } else if (resolveModel.cmdId == (byte) 0x62) {
                type = IRT_TYPE_MEASURE;
            } else if (resolveModel.cmdId == (byte) 0x66) {//测量失败
                type = IRT_TYPE_MEASURE_FAILURE;
            }
        }
    }

    public String getType() {
        return type;
    }

    public float getTemperature() {
        return temperature;
    }

    @Override
    public String toString() {
        return "IrtResolve{" +
                "type='" + type + '\'' +
                ", temperature=" + temperature +
                '}';
    }
}
