/*
 * Lombok data holder that pairs a code and message with one nested record of sleep figures.
 */
package com.galnezo.intellect.model.domain;

import lombok.Data;

@Data
public class SleepDetailDataBean {

    private DataBean data;
    private String code;
    private String msg;


    @Data
    public static class DataBean {

        private String fallASleepFormatTime;
        private String getupFormatTime;
        private String gotoBedFormatTime;
        private String sleepFormatTime;
        private String sleepQualityPercent;
        private int bodyMoveCount;
        private int sleepQualityScore;
        /**
         * The three Comp ints, like the other int fields, default to zero when a bean is built but
         * never set.
         */
        private int sleepFormatTimeComp;
        private int sleepQualityComp;
        private int bodyMoveCountComp;


    }
}
