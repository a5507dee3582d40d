/*
 * Carries a code, a message and a list of averaged values, each paired with a date.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class WeightAvgBean {

    private String code;
    private String msg;
    private List<DataBean> data;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class DataBean {

        /**
         * The average and the date are both strings, so sorting or arithmetic needs parsing.
         */
        private String avgData;
        private String date;
    }
}
