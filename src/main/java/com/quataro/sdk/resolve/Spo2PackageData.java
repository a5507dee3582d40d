/*
 * Decodes an SpO2 measurement frame into connection and search flags, signal level, pulse rate,
 * saturation, temperature and perfusion index, exposed through getters. ResolveManager calls
 * loadData with the frame and the last wave frame; all fields keep their previous values when a
 * frame is rejected.
 */
package com.quataro.sdk.resolve;

public class Spo2PackageData {

    /**
     * 血氧数据
     * 详解
     */
    private boolean connectMark;                    //连接标识框
    private boolean searchMark;                     //搜索标识框
    private int rssi;                               //信号干扰等级
    private int pulse;                              //脉率
    private int box;                                //血氧饱和度
    private float temperature;                      //温度
    private float pi;                               //灌注指数

    protected void loadData(ResolveModel resolveModel, ResolveModel lastSpo2Wave) {    //加载解析数据
        //验证数据是否属于血氧PI数据
        if (resolveModel.deviceId != BluetoothCMD.SPO2_ID || resolveModel.cmdId != BluetoothCMD.SPO2_DEVICE_DATA_INFO) {
            return;
        }
        // The parse reads data[0] through data[4], so shorter payloads are rejected.
        if (resolveModel.data == null || resolveModel.data.length < 5) {
            return;
        }

        //解析数据到属性字段
        connectMark = !((resolveModel.data[0] & 0x20) == (byte) 0x20);
        searchMark = !((resolveModel.data[0] & 0x10) == (byte) 0x10);
        rssi = TypeCastUtil.Byte2UInt((byte) (resolveModel.data[0] & 0x0f));
        byte pulseResult = (byte) (resolveModel.data[1] & 0x7F);
        //脉率最高位取自上一包波形数据
        if (null != lastSpo2Wave && lastSpo2Wave.cmdId == BluetoothCMD.SPO2_DEVICE_DATA_WAVE
                && lastSpo2Wave.data != null && lastSpo2Wave.data.length > 19) {
            // Bit 6 of wave byte 19 supplies bit 7 of the pulse rate, so data[1] of 0x10 with that
            // bit set gives 0x90, a pulse of 144; Spo2PackageWave reads only bits 0 to 5 of that
            // byte.
            byte pulseGas = (byte) (lastSpo2Wave.data[19] & 0x40);
            if (pulseGas == 0x40) {
                pulseResult = (byte) (pulseResult | 0x80);
            }
        }
        pulse = TypeCastUtil.Byte2UInt(pulseResult);
        box = TypeCastUtil.Byte2UInt((byte) (resolveModel.data[2] & 0x7F));
        byte m1 = resolveModel.data[3];
        byte m2 = resolveModel.data[4];
        // A zero whole part means no temperature; otherwise m2 gives hundredths, so 36 and 50 give
        // 36.5.
        if (m1 == 0) {
            temperature = 0;
        } else {
            temperature = TypeCastUtil.Byte2UInt(m1) + TypeCastUtil.Byte2UInt(m2) / 100.0f;
        }
        if (resolveModel.data.length > 6) {
            // The low 5 bits of data[5] give the whole part and the low 7 bits of data[6] give
            // hundredths, e.g. 2 and 35 give 2.35; a 5-byte payload leaves pi at its previous
            // value.
            pi = (float) ((resolveModel.data[6] & 0x7F) * 0.01 + (resolveModel.data[5] & 0x1F));
        }
        if (resolveModel.data.length == 6 || resolveModel.data.length == 4) {
            // For a 6-byte payload, pi takes the low nibble of data[0], the same bits that set
            // rssi.
            pi = (byte) (resolveModel.data[0] & 0x0F);
        }
    }

    public boolean isConnectMark() {
        return connectMark;
    }

    public boolean isSearchMark() {
        return searchMark;
    }

    public int getRssi() {
        return rssi;
    }

    public int getPulse() {
        return pulse;
    }

    public int getBox() {
        return box;
    }

    public float getTemperature() {
        return temperature;
    }

    public float getPi() {
        return pi;
    }

    @Override
    public String toString() {
        return "Spo2PackageData{" +
                "connectMark=" + connectMark +
                ", searchMark=" + searchMark +
                ", rssi=" + rssi +
                ", pulse=" + pulse +
                ", box=" + box +
                ", temperature=" + temperature +
                ", pi=" + pi +
                '}';
    }
}
