/*
 * Holds one recent height record, with user number, role id and timestamp, alongside a status code
 * and a message.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class HeightRecentBean {
    /**
     * This is the first field, so the generated all-arguments constructor takes it before code and
     * msg.
     */
    private DataBean data;
    private String code;
    private String msg;

    @NoArgsConstructor
    @AllArgsConstructor
    @Data
    public static class DataBean {
        private int id;
        private String userno;
        private String height;
        private long timestamp;
        private int roleid;

    }
}
