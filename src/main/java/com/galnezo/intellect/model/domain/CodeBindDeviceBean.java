/*
 * Holds a code and message plus a nested object whose only field is a boolean result.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class CodeBindDeviceBean {


    private String code;
    private DataBean data;
    private String msg;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class DataBean {
        private boolean result;

    }
}
