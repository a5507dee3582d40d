/*
 * Holds a doubly wrapped response: an outer code/msg envelope whose data is a second code/msg
 * envelope, whose data carries paging flags and a list of timed samples. Lombok generates
 * accessors, equals, hashCode, toString and both constructors.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class SnoreRecordListBean {

    private String code;
    private DataBeanXX data;
    private String msg;

    @AllArgsConstructor
    @NoArgsConstructor
    @Data
    public static class DataBeanXX {

        private String code;
        private DataBeanX data;
        private String msg;

        @AllArgsConstructor
        @NoArgsConstructor
        @Data
        public static class DataBeanX {

            /**
             * Kept as a primitive, so it reads 0 when no value has been set.
             */
            private long nextTime;
            private boolean nextValid;
            private boolean success;
            private List<DataBean> data;

            @AllArgsConstructor
            @NoArgsConstructor
            @Data
            public static class DataBean {

                private String l_bodymove;
                private String l_snoring;
                private String time;
            }
        }
    }
}
