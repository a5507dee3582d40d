/*
 * Holds a list of stored weight records alongside code and msg. Each DataBean keeps weight as a
 * String, unlike the float weights in WeightDataBean, so it must be parsed before arithmetic.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 历史体重记录
 */

@Data
@AllArgsConstructor
@NoArgsConstructor
public class WeightPageBean {

    private String code;
    private String msg;
    private List<DataBean> data;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class DataBean {

        private int id;
        private String userno;
        private String weight;
        private long timestamp;
        private int roleid;
        private int impedance;

    }
}
