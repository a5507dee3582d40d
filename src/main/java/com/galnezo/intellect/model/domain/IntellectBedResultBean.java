/*
 * Models a response that carries a code, a message and a nested result flag with content text.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class IntellectBedResultBean {

    private String code;
    private DataBean data;
    private String msg;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class DataBean {

        /**
         * Stays false when the object is built with the no-args constructor.
         */
        private boolean result;
        private String content;


    }
}
