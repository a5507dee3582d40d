/*
 * Pairs a trade date string with heart and breathe floats and an int pulse; the overloaded
 * constructors each set only some fields and leave the rest at zero.
 */
package com.galnezo.intellect.model.domain;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class IncomeBean {
    private String tradeDate;

    private float heartValue;

    private float breatheValue;

    private int pulse;

    public IncomeBean(String tradeDate, float heartValue, float breatheValue, int pulse) {
        this.tradeDate = tradeDate;
        this.heartValue = heartValue;
        this.breatheValue = breatheValue;
        this.pulse = pulse;
    }

    public IncomeBean(String tradeDate, float heartValue, float breatheValue) {
        this.tradeDate = tradeDate;
        this.heartValue = heartValue;
        this.breatheValue = breatheValue;
    }

    public IncomeBean(String tradeDate, float heartValue) {
        this.tradeDate = tradeDate;
        this.heartValue = heartValue;
    }

    /**
     * Because this overload takes an int, a call such as new IncomeBean(d, 72) picks it and sets
     * pulse, while 72f would pick the heart overload instead.
     */
    public IncomeBean(String tradeDate, int pulse) {
        this.tradeDate = tradeDate;
        this.pulse = pulse;
    }
}
