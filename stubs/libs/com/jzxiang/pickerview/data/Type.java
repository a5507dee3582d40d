// Stand-in for the unavailable TimePickerDialog library (com.jzxiang.pickerview.data): which
// columns the picker shows.
package com.jzxiang.pickerview.data;

public enum Type {
    /** year only */
    YEAR,
    /** year, month, day */
    YEAR_MONTH_DAY,
    /** year, month, day, hour */
    YEAR_MONTH_DAY_HOUR
}
