/*
 * Carries a code, a message and a list of records, each holding a temperature as text.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class TempHourDataBean {

    /**
     * Reordering these fields changes the parameter order of the Lombok all-args constructor.
     */
    private String code;
    private String msg;
    private List<DataBean> data;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class DataBean {

        private int id;
        private String userno;
        private String temperature;
        private long timestamp;
        private int roleid;
    }
}
