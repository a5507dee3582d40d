/*
 * Holds a status code, a message and a list of heart and breathe readings, each with id, user
 * number, role id and long timestamp; Lombok supplies accessors and constructors.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class HBRecentBean {
    private String code;
    private String msg;
    private List<DataBean> data;

    @NoArgsConstructor
    @AllArgsConstructor
    @Data
    public static class DataBean {
        private int id;
        private String userno;
        private String heart;
        private String breathe;
        private long timestamp;
        private int roleid;
    }
}
