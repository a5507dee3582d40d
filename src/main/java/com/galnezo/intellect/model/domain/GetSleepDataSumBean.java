/*
 * Reply holding a list of per-date sleep totals with a code and a message, where each nested
 * DataBean pairs light and deep sleep counts with a date string.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.Data;

/**
 * @Package: com.galnezo.intellect.model.domain
 */
@Data
public class GetSleepDataSumBean {



    private List<DataBean> data;
    private String code;
    private String msg;

    @Data
    public static class DataBean {

        private int lightSleep;
        private int deepSleep;
        private String date;
    }
}
