/*
 * Lombok data holder with three string fields, built empty or from all three in declaration order.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor

public class SnoreRecordBean {

    private String l_snoring;
    private String l_bodymove;
    private String time;


}
