/*
 * Holds a code, a message and a list of entries, each with an int status, a long timestamp and a
 * preformatted sleep time.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.Data;

/**
 * 睡眠数据详情页面的数据
 */
@Data
public class SleepDataPageBean {

    private String code;
    private String msg;
    private List<DataBean> data;

    @Data
    public static class DataBean {

        private int status;
        private long timestamp;
        private String sleepTimeFormat;

    }
}
