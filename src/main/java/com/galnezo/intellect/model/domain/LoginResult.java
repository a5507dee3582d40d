/*
 * Models a login response: a code string, a message and a nested DataBean of account and device
 * fields, with Lombok-generated accessors and constructors.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class LoginResult {
    private String code;
    private DataBean data;
    private String msg;

    /**
     * All ten fields are strings, so ids stay as text.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class DataBean {
        private String content;
        private String deviceId;
        private String nickname;
        private String picurl;
        private String registerPhone;
        private String roleid;
        private String uid;
        private String userno;
        private String productkey;
        private String devicename;
    }
}
