/*
 * Wraps a code and message around a list of snore entries, each holding an id, user number,
 * snoring text, timestamp and role id.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.Data;

@Data
public class SnoreDataPageBean {

    private String code;
    private String msg;
    private List<DataBean> data;

    @Data
    public static class DataBean {

        private long id;
        private String userno;
        private String snoring;
        private long timestamp;
        private int roleid;
    }
}
