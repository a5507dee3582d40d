/*
 * Holds a code, a message and a nested object carrying a content string alongside a boolean
 * result.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class DeviceBindingResultBean {


    private String code;
    private String msg;
    /**
     * Last field, so the all-args order is code, msg, data.
     */
    private DataBean data;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class DataBean {
        private String content;
        private boolean result;

    }
}
