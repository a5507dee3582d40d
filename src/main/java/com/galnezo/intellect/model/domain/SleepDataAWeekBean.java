/*
 * Holds a code, a message and a list of entries, each pairing a date with an average kept as text.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.Data;

@Data
public class SleepDataAWeekBean {

    private String code;
    private String msg;
    private List<DataBean> data;

    @Data
    public static class DataBean {

        private String avgData;
        private String date;

    }
}
