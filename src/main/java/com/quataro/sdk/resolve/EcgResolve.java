/*
 * Tracks an ECG measurement by folding decoded device frames into fields that the getters expose.
 * loadData ignores frames whose deviceId is not BluetoothCMD.ECG_ID and then branches on cmdId.
 * Some commands only move ecgType through its status strings. A waveform frame replaces the sample
 * list, and rate or analysis frames set ecgRate and look up errorType. Fields keep their last
 * values between frames, so callers read them after each loadData call.
 */
package com.quataro.sdk.resolve;

import java.util.ArrayList;
import java.util.List;

public class EcgResolve {
    public static final String ECG_TYPE_NOT_CONNECT = "未连接";
    public static final String ECG_TYPE_READY = "设备就绪";
    public static final String ECG_TYPE_MEASURE = "测量中...";
    public static final String ECG_TYPE_MEASURED = "测量完成";
    public static final String ECG_TYPE_MEASURE_FAILURE = "测量失败";
    public static final String ECG_ERROR_TYPE1 = "正常";
    public static final String ECG_ERROR_TYPE2 = "波形疑似心跳稍快";
    public static final String ECG_ERROR_TYPE3 = "波形疑似心跳过快";
    public static final String ECG_ERROR_TYPE4 = "波形疑似阵发性心跳过快";
    public static final String ECG_ERROR_TYPE5 = "波形疑似心跳稍缓";
    public static final String ECG_ERROR_TYPE6 = "波形疑似心跳过缓";
    public static final String ECG_ERROR_TYPE7 = "波形疑似偶发心跳间期缩短";
    public static final String ECG_ERROR_TYPE8 = "波形疑似心跳稍缓，伴有偶发心跳间期缩短";
    public static final String ECG_ERROR_TYPE9 = "波形疑似心跳稍快，伴有偶发心跳间期缩短";
    public static final String ECG_ERROR_TYPE10 = "波形疑似心跳稍缓，伴有偶发心跳间期缩短";
    public static final String ECG_ERROR_TYPE11 = "波形疑似心跳稍缓，伴有偶发心跳间期不规则";
    public static final String ECG_ERROR_TYPE12 = "波形有漂移";
    public static final String ECG_ERROR_TYPE13 = "波形疑似心跳过快，伴有漂移";
    public static final String ECG_ERROR_TYPE14 = "波形疑似心跳过缓，伴有漂移";
    public static final String ECG_ERROR_TYPE15 = "波形疑似偶发心跳间期缩短，伴有漂移";
    public static final String ECG_ERROR_TYPE16 = "波形疑似心跳间期不规则，伴有漂移";

    /**
     * Indexed by the error number in the first data byte of rate and analysis frames; it holds 16
     * entries, so only numbers 0 to 15 resolve here.
     */
    public static final String ECG_ERROR_TYPE_ARRAY[] = {
            "正常",
            "波形疑似心跳间期缩短（早搏）",
            "波形疑似心跳间期增长（逸搏）",
            "波形疑似心跳不规则",
            "波形疑似心跳过缓",
            "波形疑似心跳过缓，且伴有心跳间期缩短（早搏）",
            "波形疑似心跳过缓，且伴有心跳间期增长（逸搏）",
            "波形疑似心跳过缓，且伴有心跳不规则",
            "波形疑似心跳过快",
            "波形疑似心跳过快，且伴有心跳间期缩短（早搏）",
            "波形疑似心跳过快，且伴有心跳间期增长（逸搏）",
            "波形疑似心跳过快，且伴有心跳不规则",
            "波形疑似心跳不规则",
            "波形疑似心跳不规则",
            "波形疑似心跳不规则",
            "波形疑似心跳不规则"
    };

    //ECG
    private String ecgType = ECG_TYPE_NOT_CONNECT;
    /**
     * Replaced rather than appended to by each waveform frame, so it holds only the samples of the
     * most recent frame.
     */
    private List<Integer> listWave = new ArrayList<>();
    private String errorType = ECG_ERROR_TYPE1;
    private int ecgRate;
    private String ecgPulseIrregularity;

    protected void loadData(ResolveModel resolveModel) {
        if (resolveModel.deviceId == BluetoothCMD.ECG_ID) {
            if (resolveModel.cmdId == (byte) 0x81) {//readey
                ecgType = ECG_TYPE_READY;
            } else if (resolveModel.cmdId == (byte) 0x80) {
                ecgType = ECG_TYPE_MEASURE;
            } else if (resolveModel.cmdId == (byte) 0x84) {//波形数据
                ecgType = ECG_TYPE_MEASURE;
                // A fresh list per frame means a list returned earlier by getListWave is left
                // unchanged when new samples arrive.
                listWave = new ArrayList<>();
                for (int i = 0; i < resolveModel.data.length; i++) {
                    // One element per data byte, so a frame with 50 data bytes yields 50 samples.
                    listWave.add(TypeCastUtil.Byte2UInt(resolveModel.data[i]));
                }
            } else if (resolveModel.cmdId == (byte) 0x85) {//心率
                ecgType = ECG_TYPE_MEASURE;
                // Error number comes from data[0]; the rate follows in data[1] and data[2], passed
                // to twoByteToInt in that order.
                int errorNo = TypeCastUtil.Byte2UInt(resolveModel.data[0]);
                ecgRate = TypeCastUtil.twoByteToInt(new byte[]{resolveModel.data[1], resolveModel.data[2]});
                try {
                    errorType = ECG_ERROR_TYPE_ARRAY[errorNo];
                } catch (Exception e) {
                    errorType = "基线漂移过大，建议重新测量";
                }
            } else if (resolveModel.cmdId == (byte) 0x83) {//测量完成
                ecgType = ECG_TYPE_MEASURED;
            } else if ((((int) resolveModel.cmdId) & 0xff) == 0x92) {//分析结果
                // Analysis frames share the rate frame's layout; ecgType is set to a literal that
                // is not one of the ECG_TYPE constants.
                ecgType = "分析结果";
                int errorNo = TypeCastUtil.Byte2UInt(resolveModel.data[0]);
                ecgRate = TypeCastUtil.twoByteToInt(new byte[]{resolveModel.data[1], resolveModel.data[2]});
                try {
                    errorType = ECG_ERROR_TYPE_ARRAY[errorNo];
                } catch (Exception e) {
                    errorType = "基线漂移过大，建议重新测量";
                }
            }

        }
    }

    public String getEcgType() {
        return ecgType;
    }

    public List<Integer> getListWave() {
        return listWave;
    }

    public String getErrorType() {
        return errorType;
    }

    public int getEcgRate() {
        return ecgRate;
    }

    public String getEcgPulseIrregularity() {
        return ecgPulseIrregularity;
    }

    @Override
    public String toString() {
        return "EcgResolve{" +
                "ecgType='" + ecgType + '\'' +
                ", listWave=" + listWave +
                ", errorType='" + errorType + '\'' +
                ", ecgRate=" + ecgRate +
                ", ecgPulseIrregularity='" + ecgPulseIrregularity + '\'' +
                '}';
    }

}
