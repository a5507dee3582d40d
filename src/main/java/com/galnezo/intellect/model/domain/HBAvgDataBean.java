/*
 * Reply listing per-date heart and breathe values with a code and a message, and Lombok gives the
 * outer and nested classes accessors plus empty and all-field constructors.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class HBAvgDataBean {

    private String code;
    private String msg;
    private List<DataBean> data;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class DataBean {

        /**
         * Held as strings, so callers must parse them before any arithmetic.
         */
        private String heart;
        private String breathe;
        private String date;
    }
}
