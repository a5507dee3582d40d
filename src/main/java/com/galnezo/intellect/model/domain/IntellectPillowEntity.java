/*
 * Holds pillow state as an ok flag and seventeen byte fields, and Lombok generates accessors and
 * an eighteen-argument constructor in declaration order.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class IntellectPillowEntity {

    private boolean ok;
    /**
     * Each byte field is signed in Java, so a raw value above 127 reads back negative.
     */
    private byte reserved1;
    private byte reserved2;
    private byte reserved3;
    private byte isDrag;
    private byte autoMode;
    private byte timeMinute;
    private byte isMassage;
    private byte isHeating;
    private byte isShake;
    private byte massageStrength;
    private byte TempParamSetting;
    private byte shakeStrength;
    private byte musicStat;
    private byte Temperature;
    private byte massageMotorDir;
    private byte commandAct;
    private byte commandActParam;

}
