/*
 * Holds a message, an integer status code and a list of heart and breathe readings, each with
 * separate date and time strings, and with all reading values kept as text.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class HeartBreatheBean {
    private String msg;
    private int code;
    private List<DataBean> data;

    @NoArgsConstructor
    @AllArgsConstructor
    @Data
    public static class DataBean {
        private String date;
        private String time;
        private String heart;
        private String breathe;
    }
}
