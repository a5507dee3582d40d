/*
 * Result holder for the current user's device list, where a code and msg wrap a list of DataBean
 * entries. Only @Data is used, so each class gets a constructor with no arguments.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.Data;

/**
 * 获取当前用户的设备列表接口
 */

@Data
public class BedDevicesListBean {

    private String code;
    private String msg;
    private List<DataBean> data;

    /**
     id 是当前设备id
     nickname是当前设备的昵称
     devicename 是三元组的设备名称
     productkey 是三元组的产品key
     sensoriumId 是情景id
     userid 是用户id
     */

    @Data
    public static class DataBean {
        private String devicename;
        /**
         * The int fields id, userid and sensoriumId read as 0 when unset.
         */
        private int id;
        private String productkey;
        private int userid;
        private int sensoriumId;
        private String nickname;

        /**
         * Lombok skips generating any getter already written here.
         */
        public String getDevicename() {
            return devicename;
        }

        public int getId() {
            return id;
        }

        public String getProductkey() {
            return productkey;
        }

        public int getUserid() {
            return userid;
        }

        public int getSensoriumId() {
            return sensoriumId;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
