/*
 * Holds a status code, a message and a list of per-date height averages, with both the average and
 * the date kept as strings.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class HeightDataBean {
    private String code;
    private String msg;
    private List<DataBean> data;

    @NoArgsConstructor
    @AllArgsConstructor
    @Data
    public static class DataBean {
        private String avgData;
        private String date;
    }
}
