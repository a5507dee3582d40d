/*
 * Wraps one nested record with code and msg strings; unlike the sleep bean, its id is a long and
 * snoring is a String.
 */
package com.galnezo.intellect.model.domain;

import lombok.Data;

@Data
public class RecentSnoreDataBean {


    private String code;
    private String msg;
    private DataBean data;

    @Data
    public static class DataBean {

        private long id;
        private String userno;
        private String snoring;
        private long timestamp;
        private int roleid;
    }
}
