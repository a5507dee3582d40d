/*
 * Mirrors TempHourDataBean: a code, a message and a list of temperature records.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 体温pageBean
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class TempPageBean {

    private String code;
    private String msg;
    private List<DataBean> data;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class DataBean {

        private int id;
        private String userno;
        /**
         * Kept as a String, so any numeric comparison needs parsing first.
         */
        private String temperature;
        private long timestamp;
        private int roleid;
    }
}
