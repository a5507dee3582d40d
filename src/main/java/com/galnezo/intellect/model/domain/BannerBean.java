/*
 * Result holder whose data is a list of banner entries, each pairing bannerPicUrl with productno.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class BannerBean {

    private String code;
    private String msg;
    private List<DataBean> data;

    /**
     * The all-args constructor of this entry takes bannerPicUrl first, then productno, following
     * field order.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class DataBean {

        private String bannerPicUrl;
        private String productno;
    }
}
