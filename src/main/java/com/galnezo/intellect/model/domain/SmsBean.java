/*
 * Carries a string code and message around one nested payload of content and key, with generated
 * accessors and both no-argument and all-argument constructors.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 短信请求回来的实体
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SmsBean {

    private String code;
    private DataBean data;
    private String msg;

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class DataBean {
        private String content;
        private String key;
    }
}
