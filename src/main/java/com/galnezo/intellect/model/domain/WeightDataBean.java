/*
 * Holds one weight reading as three nested levels of Lombok data classes: the outer bean carries
 * code, msg and a DataBean; that DataBean carries the reading, a compare value, its timestamp and
 * a WeighInfoBean of body measurements, which in turn nests a WeighResolveBean. Lombok generates
 * accessors, equals, hashCode, toString and both constructors at every level.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 体重数据实体类
 */

@Data
@AllArgsConstructor
@NoArgsConstructor
public class WeightDataBean {

    private DataBean data;
    private String code;
    private String msg;

    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class DataBean {

        private float weight;
        private float compare;
        private long timeStamp;
        /**
         * Stays null after the no-argument constructor, as do weighResolve and data, so code
         * reaching into nested values must check each level.
         */
        private WeighInfoBean weighInfo;

        @Data
        @AllArgsConstructor
        @NoArgsConstructor
        public static class WeighInfoBean {

            private float height;
            private float weight;
            private float sex;
            private float bodyfat;
            private float bodywater;
            private float muscle;
            private float bone;
            private float bmi;
            private float visceralfat;
            private float waistcur;
            private int dci;
            private WeighResolveBean weighResolve;

            @Data
            @AllArgsConstructor
            @NoArgsConstructor
            public static class WeighResolveBean {

                private String measureStatus;
                private float weight;
                private int impedance;
                private boolean error;

            }
        }
    }
}
