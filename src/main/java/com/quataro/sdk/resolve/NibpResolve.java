/*
 * Tracks a blood-pressure measurement from decoded frames carrying BluetoothCMD.NIBP_ID. loadData
 * sets the status string for each cmdId. It updates cuff pressure and pulse from live frames,
 * systolic, diastolic and pulse from result frames, and errorType from error frames. Every field
 * keeps its last value until a matching frame overwrites it, so errorType and the results of an
 * earlier measurement stay readable during the next one.
 */
package com.quataro.sdk.resolve;

public class NibpResolve {
    public static final String NIBP_TYPE_NOT_CONNECT = "未连接";
    public static final String NIBP_TYPE_READY = "准备中...";
    public static final String NIBP_TYPE_MEASURE = "测量中...";
    public static final String NIBP_TYPE_MEASURED = "测量完成";
    public static final String NIBP_TYPE_MEASURE_STOP = "测量停止";
    public static final String NIBP_TYPE_MEASURE_FAILURE = "测量失败";

    //NIBP
    public static final String NIBP_TYPE_00 = " ";
    public static final String NIBP_TYPE_01 = "打气11s袖带气压不足50mmHg";
    public static final String NIBP_TYPE_02 = "气囊压力超过295mmHg";
    public static final String NIBP_TYPE_03 = "测量不到有效脉搏";
    public static final String NIBP_TYPE_04 = "干扰过多";
    public static final String NIBP_TYPE_05 = "测量结果数值有误";
    public static final String PULSE_IRREGULARITY_SUCCESS = "心率正常";
    public static final String PULSE_IRREGULARITY_FAILURE = "心率不齐";
    private String type = NIBP_TYPE_NOT_CONNECT;
    private int pressure;
    private int sbp;
    private int dbp;
    private int pulse;
    private String pulseIrregularity = PULSE_IRREGULARITY_SUCCESS;
    /**
     * Starts as NIBP_TYPE_00 and only error frames overwrite it; no other branch resets it.
     */
    private String errorType = NIBP_TYPE_00;

    protected void loadData(ResolveModel resolveModel) {
        if (resolveModel.deviceId == BluetoothCMD.NIBP_ID) {
            if (resolveModel.cmdId == (byte) 0x51) {//readey
                type = NIBP_TYPE_READY;
            } else if (resolveModel.cmdId == 0x52) {
                type = NIBP_TYPE_READY;
            } else if (resolveModel.cmdId == 0x50) {
                type = NIBP_TYPE_MEASURE;
            } else if (resolveModel.cmdId == 0x54 && resolveModel.ll == 0x08) {//测量中的实时压力
                type = NIBP_TYPE_MEASURE;
                pressure = TypeCastUtil.twoByteToInt(new byte[]{resolveModel.data[0], resolveModel.data[1]});
                pulse = TypeCastUtil.Byte2UInt(resolveModel.data[2]);
                // 0x00 marks an irregular rhythm and 0x11 a regular one; any other flag value
                // keeps the previous pulseIrregularity.
                if (resolveModel.data[3] == 0x00) {
                    pulseIrregularity = PULSE_IRREGULARITY_FAILURE;
                } else if (resolveModel.data[3] == 0x11) {
                    pulseIrregularity = PULSE_IRREGULARITY_SUCCESS;
                }
            } else if (resolveModel.cmdId == (byte) 0x55 && resolveModel.ll == 0x0a) {//测量结果
                type = NIBP_TYPE_MEASURED;
                sbp = TypeCastUtil.twoByteToInt(new byte[]{resolveModel.data[0], resolveModel.data[1]});
                dbp = TypeCastUtil.twoByteToInt(new byte[]{resolveModel.data[2], resolveModel.data[3]});
                pulse = TypeCastUtil.Byte2UInt(resolveModel.data[4]);
                if (resolveModel.data[5] == 0x00) {
                    pulseIrregularity = PULSE_IRREGULARITY_FAILURE;
                } else if (resolveModel.data[5] == 0x11) {
                    pulseIrregularity = PULSE_IRREGULARITY_SUCCESS;
                }
            } else if (resolveModel.cmdId == 0x56) {//测量错误
                type = NIBP_TYPE_MEASURE_FAILURE;
                // Codes 1 to 5 select NIBP_TYPE_01 to NIBP_TYPE_05. Any other code sets the
                // failure status but leaves errorType at its previous value.
                switch (resolveModel.data[0]) {
                    case 1:
                        errorType = NIBP_TYPE_01;
                        break;
                    case 2:
                        errorType = NIBP_TYPE_02;
                        break;
                    case 3:
                        errorType = NIBP_TYPE_03;
                        break;
                    case 4:
                        errorType = NIBP_TYPE_04;
                        break;
                    case 5:
                        errorType = NIBP_TYPE_05;
                        break;
                }
            } else if (resolveModel.cmdId == (byte) 0x53) {//停止测量
                type = NIBP_TYPE_MEASURE_STOP;
            }
        }
    }

    public String getType() {
        return type;
    }

    public int getPressure() {
        return pressure;
    }

    public int getSbp() {
        return sbp;
    }

    public int getDbp() {
        return dbp;
    }

    public int getPulse() {
        return pulse;
    }

    public String getPulseIrregularity() {
        return pulseIrregularity;
    }

    public String getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return "NibpResolve{" +
                "type='" + type + '\'' +
                ", pressure=" + pressure +
                ", sbp=" + sbp +
                ", dbp=" + dbp +
                ", pulse=" + pulse +
                ", pulseIrregularity='" + pulseIrregularity + '\'' +
                ", errorType='" + errorType + '\'' +
                '}';
    }
}
