/*
 * Carries the second bed control group as three ints, which the all-args constructor takes in
 * declaration order.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 床信息控制组二下发
 */

@Data
@AllArgsConstructor
@NoArgsConstructor
public class IntellectBedGroupTwo implements IntellectBedGroup{
    private int l_back ; //后背 1
    private int l_legs ; //腿部 2
    private int l_sync ; //同步  3
}
