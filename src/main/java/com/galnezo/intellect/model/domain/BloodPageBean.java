/*
 * Like the single blood record holder, but data holds a list of records, each also carrying
 * userno.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class BloodPageBean {


    private String code;
    private String msg;
    /**
     * Declared last here, so the all-args constructor order is code, msg, data, unlike the
     * single-record bean.
     */
    private List<DataBean> data;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class DataBean {
        private int id;
        private String userno;
        private String lowPressure;
        private String bloodPressure;
        private String pulse;
        private long timestamp;
        private int roleid;

    }
}
