/*
 * Collects the byte constants of a Bluetooth protocol shared by several measuring devices. It
 * holds one id per device type, single command bytes that identify incoming frames, and fixed
 * six-byte frames. Most arrays named with _DEVICE_ end with a device id and a command constant
 * used by reference, so changing a constant also changes those frames. BgmResolve compares a
 * frame's deviceId with BGM_ID and its cmdId with the BGM command bytes.
 */
package com.quataro.sdk.resolve;

public class BluetoothCMD {


    /**
     * 设备类型
     */

    public static final byte IRT_ID = 34;
    /**
     * Ids are written in a mix of decimal and hex notation, so BGM_ID is 0x25, which is 37.
     */
    public static final byte ECG_ID = 36;
    public static final byte BGM_ID = 0x25;
    public static final byte BMI_ID = 42;
    public static final byte SPO2_ID = 35;
    public static final byte NIBP_ID = 32;


    /**
     * IRT and BMI share the command values 0x60, 0x61, 0x65 and 0x66, so a command byte only
     * identifies a message when read together with the device id.
     */
    public static final byte IRT_DEVICE_START_OK = 0x60;//通知设备开启成功
    public static final byte IRT_DEVICE_READY = 0x61;//设备准备就绪
    public static final byte IRT_DEVICE_CLICK = 0x62;//按下触发测量
    public static final byte IRT_DEVICE_RESULT = 0x65;//结果
    public static final byte IRT_DEVICE_ERROR = 0x66;//错误


    public static final byte BMI_BLE_START_OK = 0x60;//通知设备开启成功
    public static final byte BMI_DEVICE_READY = 0x61;//设备准备就绪
    public static final byte BMI_DEVICE_RESULT = 0x65;//结果
    public static final byte BMI_DEVICE_ERROR = 0x66;//错误

    /**
     * Index 4 holds the device id and index 5 the command constant, while every array named with
     * _BLE_ has 0x01 at index 4 instead.
     */
    public static final byte[] BMI_DEVICE_READY_ARRAY = {(byte) 0xff, (byte) 0xfe, (byte) 0x04, (byte) 0x8f, BMI_ID, BMI_DEVICE_READY};

    public static final byte[] BMI_BLE_START_ARRAY = {(byte) 0xff, (byte) 0xfe, (byte) 0x04, (byte) 0xb5, (byte) 0x01, (byte) 0xb0};

    public static final byte[] BMI_BLE_CHECK_ARRAY = {(byte) 0xff, (byte) 0xfe, (byte) 0x04, (byte) 0xb9, (byte) 0x01, (byte) 0xb4};

    public static final byte[] IRT_DEVICE_READY_ARRAY = {(byte) 0xff, (byte) 0xfe, (byte) 0x04, (byte) 0x87, IRT_ID, IRT_DEVICE_READY};

    public static final byte[] IRT_BLE_START_ARRAY = {(byte) 0xff, (byte) 0xfe, (byte) 0x04, (byte) 0xb5, (byte) 0x01, (byte) 0xb0};

    public static final byte[] IRT_BLE_MEASUREING_ARRAY = {(byte) 0xff, (byte) 0xfe, (byte) 0x04, (byte) 0xb6, (byte) 0x01, (byte) 0xb1};

    public static final byte[] IRT_BLE_CHECK_ARRAY = {(byte) 0xff, (byte) 0xfe, (byte) 0x04, (byte) 0xbc, (byte) 0x01, (byte) 0xb7};


    public static final byte NIBP_DEVICE_READY = 0x51;//设备准备就绪
    public static final byte NIBP_DEVICE_START_OK = 0x50;//通知设备开启成功
    public static final byte NIBP_DEVICE_START = 0x52;//开始测量


    /**
     * NIBP frames begin with 0xff 0xfa, while the other devices' frames begin with 0xff 0xfe, so
     * frame matching cannot assume a single header.
     */
    public static final byte[] NIBP_DEVICE_READY_ARRAY = {(byte) 0xff, (byte) 0xfa, (byte) 0x04, (byte) 0x76, NIBP_ID, NIBP_DEVICE_READY};
    public static final byte[] NIBP_DEVICE_START_ARRAY = {(byte) 0xff, (byte) 0xfa, (byte) 0x04, (byte) 0x77, NIBP_ID, NIBP_DEVICE_START};
    public static final byte[] NIBP_BLE_START_ARRAY = {(byte) 0xff, (byte) 0xfa, (byte) 0x04, (byte) 0xa5, (byte) 0x01, (byte) 0xa0};

    public static final byte[] NIBP_DEVICE_START_OK_ARRAY = {(byte) 0xff, (byte) 0xfa, (byte) 0x04, (byte) 0x75, NIBP_ID, NIBP_DEVICE_START_OK};
    public static final byte[] NIBP_BLE_STOP_ARRAY = {(byte) 0xff, (byte) 0xfa, (byte) 0x04, (byte) 0xa8, (byte) 0x01, (byte) 0xa3};
    /**
     * Stop-ok through result-error continue the NIBP values from 0x53 to 0x56, after 0x50 to 0x52
     * above.
     */
    public static final byte NIBP_DEVICE_STOP_OK = 0x53;//设备停止成功
    public static final byte NIBP_DEVICE_REAL_PRESSURE = 0x54;//实时血压值
    public static final byte NIBP_DEVICE_RESULT_PRESSURE = 0x55;//血压测量结果
    public static final byte NIBP_DEVICE_RESULT_ERROR = 0x56;//血压测量 ERROR
    public static final byte[] NIBP_DEVICE_STOP_OK_ARRAY = {(byte) 0xff, (byte) 0xfa, (byte) 0x04, (byte) 0x78, NIBP_ID, NIBP_DEVICE_STOP_OK};
    public static final byte[] NIBP_BLE_CHECK_ARRAY = {(byte) 0xff, (byte) 0xfa, (byte) 0x04, (byte) 0xac, (byte) 0x01, (byte) 0xa7};

    public static final byte[] NIBP_DEVICE_CHECK_OK_ARRAY = {(byte) 0xff, (byte) 0xfa, (byte) 0x04, (byte) 0x76, NIBP_ID, NIBP_DEVICE_READY};
    //帧头       ： 0xff0xfe
    public static final byte ECG_DEVICE_READY = (byte) 0x81;//设备准备就绪
    public static final byte ECG_DEVICE_START_OK = (byte) 0x80;//设备开启成功
    public static final byte ECG_DEVICE_STOP_OK = (byte) 0x83;//结束成功
    public static final byte ECG_DEVICE_WAVE = (byte) 0x84;//心电波形
    public static final byte ECG_DEVICE_RESULT_AND_ERROR = (byte) 0x85;//结果和错误


    public static final byte[] ECG_DEVICE_READY_ARRAY = {(byte) 0xff, (byte) 0xfe, (byte) 0x04, (byte) 0xA9, ECG_ID, ECG_DEVICE_READY};

    public static final byte[] ECG_DEVICE_READY_ACK_ARRAY = {(byte) 0xff, (byte) 0xfe, (byte) 0x04, (byte) 0xAA, ECG_ID, (byte) 0x82};

    public static final byte[] ECG_BLE_START_ARRAY = {(byte) 0xff, (byte) 0xfe, (byte) 0x04, (byte) 0xd5, (byte) 0x01, (byte) 0xd0};

    public static final byte[] ECG_DEVICE_START_OK_ARRAY = {(byte) 0xff, (byte) 0xfe, (byte) 0x04, (byte) 0xA8, ECG_ID, ECG_DEVICE_START_OK};

    public static final byte[] ECG_BLE_STOP_ARRAY = {(byte) 0xff, (byte) 0xfe, (byte) 0x04, (byte) 0xdc, (byte) 0x01, (byte) 0xd7};

    public static final byte[] ECG_DEVICE_STOP_OK_ARRAY = {(byte) 0xff, (byte) 0xfe, (byte) 0x04, (byte) 0xab, ECG_ID, ECG_DEVICE_STOP_OK};

    public static final byte[] ECG_BLE_CHECK_ARRAY = {(byte) 0xff, (byte) 0xfe, (byte) 0x04, (byte) 0xdc, (byte) 0x01, (byte) 0xd7};

    public static final byte[] ECG_DEVICE_CHECK_OK_ARRAY = {(byte) 0xff, (byte) 0xfe, (byte) 0x04, (byte) 0xa6, (byte) 0x21, ECG_DEVICE_READY};

    /**
     * 指夹式血氧          0x23
     */
    public static final byte SPO2_DEVICE_DATA_HRV = (byte) 0x97;
    //(HRV  特征值，用于 HRV 评估)
    public static final byte SPO2_DEVICE_DATA_WAVE = (byte) 0x96;
    //(红 外 波 形 特 征值 )
    public static final byte SPO2_DEVICE_DATA_INFO = (byte) 0x95;
    //(脉 率 血 氧 特 征值 )

    /**
     * 血糖仪        0x25
     */
    public static final byte BGM_DEVICE_READY = 0x71;//设备就绪
    /**
     * BgmResolve maps the BGM states to status text: insert strip (0x73), strip check (0x78), then
     * strip error (0x74) or draw blood (0x72).
     */
    public static final byte BGM_DEVICE_READING_PAPER = 0x73;//请插入试纸
    public static final byte BGM_DEVICE_PAPER_CLICK = 0x78;//检查试纸
    public static final byte BGM_TYPE_PAPER_ERROR = 0x74;//试纸无效，请换张试纸后重试
    public static final byte BGM_TYPE_PAPER_OK = 0x72;//请采血
    /**
     * A countdown frame carries the remaining count in its first payload byte, which is where
     * BgmResolve reads it.
     */
    public static final byte BGM_TYPE_COUNT_DOWN = 0x70;//倒数计时
    /**
     * A result frame carries the glucose value in two payload bytes, high byte first, in tenths.
     */
    public static final byte BGM_DEVICE_RESULT = 0x75;//测量结果
    public static final byte BGM_DEVICE_ERROR = 0x76;//测量失败
    /**
     * The only BGM frame in this class, and like the other _BLE_ frames it has 0x01 at index 4.
     */
    public static final byte[] BGM_BLE_READ_PAPER_ARRAY = {(byte) 0xff, (byte) 0xfe, (byte) 0x04, (byte) 0xc7, (byte) 0x01, (byte) 0xc2};

}
