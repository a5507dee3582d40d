/*
 * Result holder for one device's detail query, where a code and msg wrap a DataBean carrying the
 * device's identity, status, region and time fields. Lombok generates the setters, equals,
 * hashCode, toString and both constructors, while the nested type also declares its getters by
 * hand.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 云查询智能床设备详细内容结果model
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class BedDeviceDetailBean {

    /**
     * The all-args constructor takes code, data and msg in this declaration order, so reordering
     * these fields changes its signature.
     */
    private String code;
    private DataBean data;
    private String msg;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class DataBean {

        /**
         * Primitive fields such as Owner and NodeType read as false and 0 when never set, so an
         * absent value cannot be told from a real false or 0.
         */
        private boolean Owner;
        private String GmtActive;
        private String DeviceName;
        private String ProductKey;
        private String DeviceSecret;
        private String IpAddress;
        private String GmtCreate;
        private String UtcCreate;
        private String IotId;
        private String Status;
        private String UtcOnline;
        private String Region;
        private String UtcActive;
        private String Nickname;
        private int NodeType;
        private String GmtOnline;
        private String ProductName;


        /**
         * Because this getter exists, Lombok does not generate its own for Owner, and the same
         * holds for each hand-written getter below.
         */
        public boolean isOwner() {
            return Owner;
        }

        public String getGmtActive() {
            return GmtActive;
        }

        public String getDeviceName() {
            return DeviceName;
        }

        public String getProductKey() {
            return ProductKey;
        }

        public String getDeviceSecret() {
            return DeviceSecret;
        }

        public String getIpAddress() {
            return IpAddress;
        }

        public String getGmtCreate() {
            return GmtCreate;
        }

        public String getUtcCreate() {
            return UtcCreate;
        }

        public String getIotId() {
            return IotId;
        }

        public String getStatus() {
            return Status;
        }

        public String getUtcOnline() {
            return UtcOnline;
        }

        public String getRegion() {
            return Region;
        }

        public String getUtcActive() {
            return UtcActive;
        }

        public String getNickname() {
            return Nickname;
        }

        public int getNodeType() {
            return NodeType;
        }

        public String getGmtOnline() {
            return GmtOnline;
        }

        public String getProductName() {
            return ProductName;
        }
    }
}
