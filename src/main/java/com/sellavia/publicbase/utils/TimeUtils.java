/*
 * Date helpers: lists of past day, month and year labels, fixed-format renderings of epoch
 * milliseconds, a calendar-day difference, and reference timestamps relative to now. All of them
 * work in the device's default time zone through Calendar. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between calls. The label lists rely on Calendar
 * being lenient, so an out-of-range field rolls into the previous month or year.
 */
package com.sellavia.publicbase.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * desc : 时间工具
 */
public class TimeUtils {
    /**
     * i from 0 to month-1 maps to yesterday minus i days, and the list is then reversed so it runs
     * oldest first. With today as the 10th, test(3) gives the 7th, 8th and 9th as "MM-dd" labels.
     * A zero or negative count gives an empty list.
     */
    public static List<String> test(int month) {
        List<String> date = new ArrayList<>();
        for (int i = 0; i < month; i++) {
            date.add(getPastDate(i));
        }
        Collections.reverse(date);
        return date;
    }

    public static String getPastDate(int dayOfToday) {
        Calendar calendar = Calendar.getInstance();
        // The extra -1 makes 0 mean yesterday. Near the start of the year the value drops to 0 or
        // below, and the lenient Calendar moves into the prior year.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1 - dayOfToday);
        Date d = calendar.getTime();
        // No locale is given, so the default locale shapes the digits.
        SimpleDateFormat sf = new SimpleDateFormat("MM-dd");
        return sf.format(d);
    }

    /**
     * Same pattern as test, but with past months labelled "MM", oldest first.
     */
    public static List<String> testMonth(int month) {
        List<String> date = new ArrayList<>();
        for (int i = 0; i < month; i++) {
            date.add(getPastMonthDate(i));
        }
        Collections.reverse(date);
        return date;
    }

    public static String getPastMonthDate(int dayOfToday) {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the month moves, so a day such as the 31st cannot overflow
        // into the following month when the target month is shorter.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // 0 means the previous month. In the first month of the year, the value goes below zero
        // and rolls back to the last month of the prior year.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1 - dayOfToday);
        Date d = calendar.getTime();
        SimpleDateFormat sf = new SimpleDateFormat("MM");
        return sf.format(d);
    }


    /**
     * Lists years before the current one, oldest first: in year Y, testYear(2) gives Y-2 then Y-1.
     */
    public static List<String> testYear(int year) {
        List<String> date = new ArrayList<>();
        for (int i = 0; i < year; i++) {
            date.add(getPastYearDate(i));
        }
        Collections.reverse(date);
        return date;
    }

    public static String getPastYearDate(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1 - year);
        Date d = calendar.getTime();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy");
        return sf.format(d);
    }

    //单位   分秒 补0操作
    public static String format(int time) {
        // Pads any value under 10 with one leading zero, so 7 becomes "07" and 12 stays "12".
        if (time < 10) {
            return "0" + time;
        } else {
            return "" + time;
        }
    }

    /***
     * 格式化时间为 yyyy年MM月dd日
     * @param createTime
     * @return
     */
    public static String formatDateTime(long createTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        return sdf.format(new Date(createTime));
    }

    /***
     * 格式化时间为 yyyy年MM月dd日 HH:mm:ss
     * @return
     */
    public static String formatAllDateTime(long createTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(createTime));
    }

    /***
     * 格式化时间为 yyyy年
     * @param createTime
     * @return
     */
    public static String formatDateTimeForYear(long createTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年", Locale.getDefault());
        return sdf.format(new Date(createTime));
    }

    /***
     * 格式化时间为 yyyy-MM-dd
     * @param createTime
     * @return
     */
    public static String formatDateTimeForYMD(long createTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return sdf.format(new Date(createTime));
    }

    /***
     * 格式化时间为 yyyy-MM-dd HH时
     * @param createTime
     * @return
     */
    public static String formatDateTimeForHour(long createTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH时", Locale.getDefault());
        return sdf.format(new Date(createTime));
    }

    /***
     * 计算两个时间相差的天数
     * @param createTime
     */
    public static int calcDay(long createTime, long createNotifyTime) {
        //Calendar 对象来处理时间
        Calendar cal1 = Calendar.getInstance();
        // Counts calendar days from the first timestamp to the second by day-of-year, ignoring the
        // time of day.
        Calendar cal2 = Calendar.getInstance();
        //时间换算成日期
        cal1.setTimeInMillis(createTime);
        //通知时间
        cal2.setTimeInMillis(createNotifyTime);
        //获取当前年的第几天开始计算
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        //不同年
        if (year1 != year2) {
            int timeDistance = 0;
            // Adds the length of each whole year from year1 up to, but not including, year2. From
            // day 360 of a 365-day year to day 5 of the next year, the result is 365 + (5 - 360) =
            // 10.
            for (int i = year1; i < year2; i++) {
                // && binds tighter than ||, so this is the Gregorian leap-year rule: divisible by
                // 4 but not by 100, or divisible by 400.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) //闰年
                {
                    timeDistance += 366;
                } else {
                    timeDistance += 365;
                }
            }
            int count = timeDistance + (day2 - day1);
            // Also prints the result to standard output, as the same-year branch does.
            System.out.println(count);

            return count;
        } else {
            System.out.println("判断day2 - day1 : " + (day2 - day1));
            return day2 - day1;
        }

    }

    /***
     * 获取当前时间 分秒
     * @return
     */
    public static String getCurrentMinuteAndSec() {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * 获取七天前的时间搓
     */
    public static long getBeforeSevenDayTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The lenient Calendar rolls into the previous year when needed. Hours, minutes and
        // seconds are then zeroed to the start of that day, while the milliseconds keep their
        // value from the current time.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 7);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String getDayOfMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Day of month as two digits, such as "05".
        return TimeUtils.format(calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The minutes and seconds of the timestamp's local clock time; hours are dropped, so 10:02:05
     * shows as "02:05".
     */
    public static String getMinuteAndSec(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
        return sdf.format(new Date(timestamp));
    }

    public static long getHalfAYearTime() {
        Calendar calendar = Calendar.getInstance();
        // add moves back exactly 180 days and keeps the current time of day, unlike the midnight
        // helpers here.
        calendar.add(Calendar.DAY_OF_YEAR, -180);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取当天时间毫秒数
     *
     * @return
     */
    public static long getTodayTimeMillis() {
        long today = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(today);
        // Clearing all four fields, milliseconds included, gives local midnight at the start of
        // today.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

}
