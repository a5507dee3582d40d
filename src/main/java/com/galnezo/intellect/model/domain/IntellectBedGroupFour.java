/*
 * Carries the fourth bed control group as plain ints, and Lombok generates its accessors and both
 * constructors.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 床信息控制组四下发
 */

@Data
@AllArgsConstructor
@NoArgsConstructor
public class IntellectBedGroupFour implements IntellectBedGroup{
    private int set_l_temperatrue ; //摇床设置温度
    private int l_mode;  //摇床模式
    private int song ; //摇床歌曲
    private int song_control ; //摇床歌曲控制
    private int fg_primary_sw ; //总开关
}
