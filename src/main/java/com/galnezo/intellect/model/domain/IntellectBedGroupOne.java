/*
 * Carries the first bed control group as six ints implementing IntellectBedGroup.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 床信息控制组一下发
 */

@Data
@AllArgsConstructor
@NoArgsConstructor
public class IntellectBedGroupOne implements IntellectBedGroup{
    /**
     * The all-args constructor takes these six values in declaration order, so reordering fields
     * changes its arguments.
     */
    private int l_remove_mites ; //除螨 1
    private int l_desiccant  ;  //干燥 2
    private int l_warm; //加热 3
    private int l_heat  ;  //加热 4
    private int set_l_temperatrue; //设置温度 5
    private int l_heat_time;  //加热时间 6
}
