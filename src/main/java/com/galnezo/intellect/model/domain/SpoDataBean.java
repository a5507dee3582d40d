/*
 * Maps a code/msg response carrying a single reading for one user; Lombok generates accessors,
 * equals, hashCode, toString and both constructors.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class SpoDataBean {

    private DataBean data;
    private String code;
    private String msg;

    @AllArgsConstructor
    @NoArgsConstructor
    @Data
    public static class DataBean {

        private int id;
        private String userno;
        private String temperature;
        private String plus;
        private String bloodOxygen;
        /**
         * Primitive, so a missing value stays 0 rather than null.
         */
        private long timestamp;
        private int roleid;
    }
}
