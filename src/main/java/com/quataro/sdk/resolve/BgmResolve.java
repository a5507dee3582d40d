/*
 * Holds the latest glucose meter state, which loadData updates one parsed frame at a time. A frame
 * is read only when its deviceId equals BGM_ID, and its command id then picks the status string.
 * Countdown and result frames also decode their payload bytes. A frame from another device, or one
 * with an unknown command, leaves every field as it was, so the getters show the last recognised
 * frame.
 */
package com.quataro.sdk.resolve;

public class BgmResolve {

    public static final String BGM_TYPE_NOT_CONNECT = "未连接";
    public static final String BGM_TYPE_READY = "设备就绪";
    public static final String BGM_TYPE_PAPER_READY = "请插入试纸";
    public static final String BGM_TYPE_PAPER_READYING = "检查试纸中...";
    public static final String BGM_TYPE_PAPER_READY_OK = "请采血";
    public static final String BGM_TYPE_PAPER_ERROR = "试纸无效，请换张试纸后重试";
    public static final String BGM_TYPE_MEASURE = "测量中...";
    public static final String BGM_TYPE_MEASURED = "测量完成";
    public static final String BGM_TYPE_MEASURE_FAILURE = "测量失败";

    public static final String BGM_LEVEL_HIGH = "偏高";
    public static final String BGM_LEVEL_LOW = "偏低";
    public static final String BGM_LEVEL_NORMAL = "正常";

    /**
     * These values match the type cases of BgmLevel.Level, where 1 has the highest bounds (5.6 to
     * 10.0) and 4 the lowest (3.9 to 6.1).
     */
    public static final int BGM_MEASURER_BEFORE_30 = 1;
    public static final int BGM_MEASURER_BEFORE_60 = 2;
    public static final int BGM_MEASURER_BEFORE_120 = 3;
    public static final int BGM_MEASURER_BEFORE_180 = 4;

    private String type = BGM_TYPE_NOT_CONNECT;

    /**
     * Stays -1 until the first countdown frame arrives.
     */
    private int countDown = -1;
    private float mmol;
    /**
     * Stays null until the first result frame arrives.
     */
    private String level;

    Thread thread = new Thread(new Runnable() {
        @Override
        public void run() {
        }
    });

    public void loadData(ResolveModel model) {

        if (model.deviceId == BluetoothCMD.BGM_ID) {
            if (model.cmdId == BluetoothCMD.BGM_DEVICE_READY) {
                type = BGM_TYPE_READY;
            } else if (model.cmdId == BluetoothCMD.BGM_DEVICE_READING_PAPER) {
                type = BGM_TYPE_PAPER_READY;
            } else if (model.cmdId == BluetoothCMD.BGM_DEVICE_PAPER_CLICK) {
                type = BGM_TYPE_PAPER_READYING;
            } else if (model.cmdId == BluetoothCMD.BGM_TYPE_PAPER_ERROR) {
                type = BGM_TYPE_PAPER_ERROR;
            } else if (model.cmdId == BluetoothCMD.BGM_TYPE_PAPER_OK) {
                type = BGM_TYPE_PAPER_READY_OK;
            } else if (model.cmdId == BluetoothCMD.BGM_TYPE_COUNT_DOWN) {
                // The status switches to measuring as soon as the first countdown frame arrives,
                // and each later countdown frame overwrites the count.
                countDown = TypeCastUtil.Byte2UInt(model.data[0]);
                type = BGM_TYPE_MEASURE;
            } else if (model.cmdId == BluetoothCMD.BGM_DEVICE_RESULT) {
                // The two payload bytes form one big-endian number in tenths: the first byte is
                // shifted left by 8, the second is added, and the sum is divided by 10. For
                // example, bytes that convert to 1 and 2 give 256 + 2 = 258, which is 25.8.
                mmol = ((TypeCastUtil.Byte2UInt(model.data[0]) << 8) + TypeCastUtil.Byte2UInt(model.data[1])) / 10f;
                // The level always uses the type 1 bounds of 5.6 to 10.0, whatever the timing, so
                // 25.8 reads as high.
                level = getLevelStr(BGM_MEASURER_BEFORE_30, mmol);
                type = BGM_TYPE_MEASURED;
            } else if (model.cmdId == BluetoothCMD.BGM_DEVICE_ERROR) {
                type = BGM_TYPE_MEASURE_FAILURE;
            }
        }

    }

    /**
     * Turns the numeric level from BgmLevel.Level into the matching display string.
     */
    public String getLevelStr(int type, float value) {

        switch (BgmLevel.Level(type, value)) {
            case BgmLevel.LEVEL_LOW:
                return BGM_LEVEL_LOW;
            case BgmLevel.LEVEL_NORMAL:
                return BGM_LEVEL_NORMAL;
            case BgmLevel.LEVEL_HIGH:
                return BGM_LEVEL_HIGH;
            default:
                return BGM_LEVEL_NORMAL;
        }

    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public float getMmol() {
        return mmol;
    }

    public void setMmol(float mmol) {
        this.mmol = mmol;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "BgmResolve{" +
                "type='" + type + '\'' +
                ", countDown=" + countDown +
                ", mmol=" + mmol +
                ", level='" + level + '\'' +
                '}';
    }
}
