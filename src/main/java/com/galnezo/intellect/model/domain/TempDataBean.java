/*
 * Response for the current temperature: a code and msg, and one record with id, user number,
 * temperature, timestamp and role id. Lombok generates the accessors and constructors.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 当前温度
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TempDataBean {

    private DataBean data;
    private String code;
    private String msg;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class DataBean {

        private int id;
        private String userno;
        /**
         * The temperature is kept as a String and has to be parsed before use as a number.
         */
        private String temperature;
        private long timestamp;
        private int roleid;
    }
}
