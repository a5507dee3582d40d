/*
 * Holds the reply to a registration as a code, a message and one nested user record, with Lombok
 * generating the accessors and both constructors.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 注册成功之后的返回信息
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class RegisteResult {

    private String code;
    /**
     * Holds a single user record, unlike the list-shaped data in the sleep beans.
     */
    private DataBean data;
    private String msg;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class DataBean {

        private String content;
        private String deviceId;
        private String nickname;
        private String picurl;
        private String registerPhone;
        private String registerTime;
        private String roleid;
        private String uid;
        private String userno;

    }
}
