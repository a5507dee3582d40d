/*
 * Has the same reading fields as SpoDataBean.DataBean, but the response data holds a list of
 * readings instead of one; Lombok supplies accessors and constructors.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class SpoPageBean {

    private String code;
    private String msg;
    /**
     * Null until set, since no default list is created.
     */
    private List<DataBean> data;

    @AllArgsConstructor
    @NoArgsConstructor
    @Data
    public static class DataBean {

        private int id;
        private String userno;
        private String temperature;
        private String plus;
        private String bloodOxygen;
        private long timestamp;
        private int roleid;
    }
}
