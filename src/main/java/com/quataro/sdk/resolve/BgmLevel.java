/*
 * Sorts a blood glucose value into low, normal or high, using a lower and an upper bound that
 * depend on the measurement type.
 */
package com.quataro.sdk.resolve;

class BgmLevel {
    public static final int LEVEL_HIGH = 2;
    public static final int LEVEL_LOW = 0;
    public static final int LEVEL_NORMAL = 1;

    /**
     * 获取测量结果级别
     *
     * @param type  测量类型
     * @param value 血糖值
     */
    public static int Level(int type, float value) {


        // 下限、上限
        float[] setting = new float[2];
        // Types 1 to 4 each have their own bounds, and any other type falls to the default, which
        // repeats the type 4 bounds.
        switch (type) {
            case 1:
                setting[0] = 5.6f;
                setting[1] = 10.0f;
                break;
            case 2:
                setting[0] = 5.0f;
                setting[1] = 9.4f;
                break;
            case 3:
                setting[0] = 4.2f;
                setting[1] = 7.5f;
                break;
            case 4:
                setting[0] = 3.9f;
                setting[1] = 6.1f;
                break;
            default:
                setting[0] = 3.9f;
                setting[1] = 6.1f;
                break;
        }

        // Both bounds count as normal, so with type 2 a value of 9.4 is normal and 9.5 is high.
        if (value < setting[0]) {
            return LEVEL_LOW;
        } else if (value > setting[1]) {
            return LEVEL_HIGH;
        } else {
            return LEVEL_NORMAL;
        }
    }

}
