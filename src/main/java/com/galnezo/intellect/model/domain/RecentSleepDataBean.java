/*
 * Wraps one nested sleep record with code and msg strings, and @Data gives both classes getters,
 * setters, equals, hashCode and toString.
 */
package com.galnezo.intellect.model.domain;

import lombok.Data;

@Data
public class RecentSleepDataBean {


    private DataBean data;
    private String code;
    private String msg;

    @Data
    public static class DataBean {

        private int id;
        private int lightSleep;
        private int deepSleep;
        private long timestamp;
        private String userno;
        private int roleid;
    }
}
