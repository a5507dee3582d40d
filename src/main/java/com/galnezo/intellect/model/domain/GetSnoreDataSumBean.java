/*
 * Reply holding a list of per-date snore entries with a code and a message, where each nested
 * DataBean keeps avgData as text rather than a number.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.Data;

/**
 * @Package: com.galnezo.intellect.model.domain
 */
@Data
public class GetSnoreDataSumBean {


    private List<DataBean> data;
    private String code;
    private String msg;

    @Data
    public static class DataBean {

        private String avgData;
        private String date;

    }
}
