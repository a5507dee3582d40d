/*
 * Carries the third bed control group as six ints implementing IntellectBedGroup, and the no-args
 * constructor leaves every field at zero.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 床信息控制组三下发
 */

@Data
@AllArgsConstructor
@NoArgsConstructor
public class IntellectBedGroupThree implements IntellectBedGroup{
    private int l_tow ; //头部 1
    private int l_waist ; //腰部 2
    private int l_prevent_bedsore ; //防压疮 3
    private int l_knead_sw ; //按摩 4
    private int l_knead_time ; //按摩时间 5
    private int l_mode ; //按摩模式 6
}
