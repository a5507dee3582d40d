/*
 * Wraps one record, not a list, with a code and a message; the record holds age, gender, height
 * and role fields.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class WHDataBean {

    private DataBean data;
    private String code;
    private String msg;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class DataBean {
        private int id;
        private String userno;
        private int roleid;
        private long age;
        private int gender;
        /**
         * Height is stored as text, unlike the numeric age and gender.
         */
        private String height;
        private long timestamp;
        private String rolename;

    }
}
