/*
 * Lombok-generated holder pairing a code and message with one nested record of pressure, pulse,
 * timestamp and role fields.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class BloodDataBean {


    /**
     * Declared first, so the all-args constructor order is data, code, msg.
     */
    private DataBean data;
    private String code;
    private String msg;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class DataBean {
        private int id;
        private String lowPressure;
        private String bloodPressure;
        private String pulse;
        private long timestamp;
        private int roleid;

    }
}
