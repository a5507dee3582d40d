/*
 * Holds a message, a code and a nested object with a device name and an int network status.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DeviceInfoBean {

    private String msg;
    /**
     * Unlike the other holders, code is an int rather than a String.
     */
    private int code;
    private DataBean data;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class DataBean {

        private String devicename;
        private int networkstatus;

    }
}
