/*
 * Holds a code, a message and a list of dated entries, each giving light and deep sleep as ints.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.Data;

@Data
public class SleepDataOneDayBean {

    private String code;
    private String msg;
    private List<DataBean> data;

    @Data
    public static class DataBean {

        private int lightSleep;
        private int deepSleep;
        private String date;

    }
}
