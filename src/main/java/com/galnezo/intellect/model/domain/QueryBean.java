package com.galnezo.intellect.model.domain;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class QueryBean implements Serializable {
    private int type;//0:日 1：周 2：月 3：今日
    private long startTime;
    private long endTime;
    private int dayCount;//周，月辅助工具
    private int layoutType;//周1 月2
    private int hourCount;//小日期分段格式控制， 日的话此字段无意义
}
