/*
 * Decodes an SpO2 HRV frame into a list of integers, each built from a consecutive pair of payload
 * bytes.
 */
package com.quataro.sdk.resolve;

import java.util.ArrayList;
import java.util.List;

public class Spo2PackageHRV {


    /**
     * hrv数据
     */
    private List<Integer> hrvList = new ArrayList<>();

    protected void loadData(ResolveModel resolveModel) {    //加载解析数据
        //验证数据是否属于血氧HRV数据
        if (resolveModel.deviceId != BluetoothCMD.SPO2_ID || resolveModel.cmdId != BluetoothCMD.SPO2_DEVICE_DATA_HRV || resolveModel.data == null) {
            return;
        }

        //解析数据到属性字段
        hrvList = new ArrayList<>();
        for (int i = 0; i + 1 < resolveModel.data.length; i = i + 2) {
            byte[] bytes = new byte[2];
            bytes[0] = resolveModel.data[i];
            bytes[1] = resolveModel.data[i + 1];
            hrvList.add(TypeCastUtil.twoByteToInt(bytes));
        }

    }

    public List<Integer> getHrvList() {
        return hrvList;
    }

    @Override
    public String toString() {
        return "Spo2PackageHRV{" +
                "hrvList=" + hrvList +
                '}';
    }
}
