/*
 * Holds one entry's values as plain mutable fields, and Lombok generates accessors, equals,
 * hashCode, toString and both constructors.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class QueryDataEntity {
    private long time;
    private String heart;
    private String breathe;
    private int type;
    private String title;
    private String temp;
    private String status;
    private int layoutType;

    // the home item data
    private String box;
    private String pulse;
    private String temperature;
    private int sbp;
    private int dbp;
    private float weight;

    // the ecg data
    private String ecgrate;
    private String ecgType;
    private int sleepStatusType;
    private String sleepFormatTime;
    private String snore;
}
