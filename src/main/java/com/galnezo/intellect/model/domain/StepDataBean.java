/*
 * Response for the current step count: a code and msg, and one record with id, user number, step,
 * timestamp and role id. Lombok generates the accessors and constructors.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 当前步数
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class StepDataBean {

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
         * The step count is kept as a String, so callers must parse it before doing arithmetic.
         */
        private String step;
        private long timestamp;
        private int roleid;
    }
}
