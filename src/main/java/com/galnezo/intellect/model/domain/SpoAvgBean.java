/*
 * Maps a code/msg response whose data is a list of entries, each pairing an average value with a
 * date, both kept as strings; Lombok supplies accessors and constructors.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class SpoAvgBean {

    private String code;
    private String msg;
    private List<DataBean> data;

    @AllArgsConstructor
    @NoArgsConstructor
    @Data
    public static class DataBean {

        private String avgData;
        private String date;
    }
}
