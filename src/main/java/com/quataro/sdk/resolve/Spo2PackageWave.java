/*
 * Decodes an SpO2 wave frame whose payload alternates sample bytes and status bytes. It fills
 * three parallel lists: wave samples, a status label and a pulse strength level.
 */
package com.quataro.sdk.resolve;

import java.util.ArrayList;
import java.util.List;

public class Spo2PackageWave {

    /**
     * 血氧波形
     * 详解
     */
    private List<Integer> spo2Wave = new ArrayList<>();             //血氧波形
    private List<String> waveStatus = new ArrayList<>();            //波形状态标签
    private List<Integer> pulseLevel = new ArrayList<>();           //脉搏强度指示
    public static final String WAVE_STATUS_NORMAL = "正常";                     //"正常"
    public static final String WAVE_STATUS_FINDING = "正在搜索脉搏";             //"正在搜索脉搏"
    public static final String WAVE_STATUS_SENSOR_ERROR = "传感器错误";         //"传感器错误"
    public static final String WAVE_STATUS_PULES = "脉搏音";                   //"脉搏音"

    protected void loadData(ResolveModel resolveModel) {    //加载解析数据
        // The lists are replaced before the check, so a frame from another device or command
        // leaves all three empty.
        spo2Wave = new ArrayList<>();
        waveStatus = new ArrayList<>();
        pulseLevel = new ArrayList<>();
        //验证数据是否属于血氧波形数据
        if (resolveModel.deviceId != BluetoothCMD.SPO2_ID || resolveModel.cmdId != BluetoothCMD.SPO2_DEVICE_DATA_WAVE) {
            return;
        }

        //解析数据到属性字段
        for (int i = 0; i < resolveModel.data.length; i++) {
            // Even bytes are samples taken from the low 7 bits; odd bytes carry status in bits 4
            // and 5 and the level in bits 0 to 3, e.g. 0x25 gives sensor error and level 5.
            if (i % 2 == 0) {
                spo2Wave.add(TypeCastUtil.Byte2UInt((byte) (resolveModel.data[i] & 0x7F)));
            } else {
                byte status = (byte) ((resolveModel.data[i] & 0x30) >> 4);
                // The 2-bit field has exactly four values and all are handled, so every status
                // byte adds one label and waveStatus stays the same length as pulseLevel.
                switch (status) {
                    case 0x00:
                        waveStatus.add(WAVE_STATUS_NORMAL);
                        break;
                    case 0x01:
                        waveStatus.add(WAVE_STATUS_FINDING);
                        break;
                    case 0x02:
                        waveStatus.add(WAVE_STATUS_SENSOR_ERROR);
                        break;
                    case 0x03:
                        waveStatus.add(WAVE_STATUS_PULES);
                        break;
                }
                pulseLevel.add(TypeCastUtil.Byte2UInt((byte) (resolveModel.data[i] & 0x0F)));
            }
        }
    }

    public List<Integer> getSpo2Wave() {
        return spo2Wave;
    }

    public List<String> getWaveStatus() {
        return waveStatus;
    }

    public List<Integer> getPulseLevel() {
        return pulseLevel;
    }

    @Override
    public String toString() {
        String spo2WaveString = "";
        String waveStatusString = "";
        String pulseLevelString = "";
        // An odd payload length leaves spo2Wave one longer than the other two lists, which the
        // index checks cover; values are joined with no separator.
        for (int i = 0; i < spo2Wave.size(); i++) {
            spo2WaveString = spo2WaveString + spo2Wave.get(i);
            waveStatusString = waveStatusString + (i < waveStatus.size() ? waveStatus.get(i) : "");
            pulseLevelString = pulseLevelString + (i < pulseLevel.size() ? String.valueOf(pulseLevel.get(i)) : "");
        }

        return "Spo2PackageWave{" +
                "spo2Wave=" + spo2WaveString +
                ", waveStatus=" + waveStatusString +
                ", pulseLevel=" + pulseLevelString +
                '}';
    }
}
