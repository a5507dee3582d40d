/*
 * Response for average temperatures: a code and msg, and a list of averages, each with its date,
 * all kept as strings. Lombok generates accessors, equals, hashCode, toString and both
 * constructors.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 温度平均值
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TempAvgBean {

    private String code;
    private String msg;
    private List<DataBean> data;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class DataBean {
        private String avgData;//平均值
        private String date;//时间
    }
}
