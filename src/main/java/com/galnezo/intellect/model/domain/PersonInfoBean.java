/*
 * Holds heart and breathe readings as strings and motion and bed states as ints; the hand-written
 * getters return fields unchanged, alongside Lombok setters and constructors.
 */
package com.galnezo.intellect.model.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class PersonInfoBean {
    private String heartNum;
    private String breatheNum;
    private int motionStatus;
    private int bedStatus;

    public String getHeartNum() {
        return heartNum;
    }

    public String getBreatheNum() {
        return breatheNum;
    }

    public int getMotionStatus() {
        return motionStatus;
    }

    public int getBedStatus() {
        return bedStatus;
    }
}
