/*
 * Plain item of titles and two image references, one string and one int, with Lombok accessors.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class SimpleModel {

    private String title;
    private String imgDetail;  //保存网络图片的地址
    private int imgId;
    private String subTitle;

}
