/*
 * Reply holding one page of heart and breathe records with a code and a message, where each nested
 * DataBean is a single timestamped record tied to a userno and roleid.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Package: com.galnezo.intellect.model.domain
 * @Description:心率呼吸分页数据
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class HBPageBean {

    private String code;
    private String msg;
    private List<DataBean> data;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class DataBean {
        /**
         * id : 0
         * userno : string
         * heart : string
         * breathe : string
         * timestamp : 0
         * roleid : 0
         */

        private int id;
        private String userno;
        /**
         * Held as strings, unlike the numeric id, timestamp and roleid.
         */
        private String heart;
        private String breathe;
        /**
         * A long, unlike id and roleid, so it can hold values beyond the int range.
         */
        private long timestamp;
        private int roleid;
    }
}
