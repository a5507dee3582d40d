/*
 * Holds a user's height, age, sex and target weight, with target weight the only float field.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class InfoBean {
    //身高
    private int height;
    //年龄
    private int age;
    //性别
    private int sex;
    //目标体重
    private float targetWeight;
}
