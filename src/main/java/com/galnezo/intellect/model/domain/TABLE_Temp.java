/*
 * LitePal table model for a user's temperature readings, each with an abnormal-status flag and a
 * time. It inherits its save and delete methods from LitePalSupport, which maps the fields to
 * columns. The class is deprecated, and the accessors only pass values through.
 */
package com.galnezo.intellect.model.domain;

import org.litepal.crud.LitePalSupport;

/**
 * 温度表
 */
@Deprecated
public class TABLE_Temp extends LitePalSupport {

    private int status;//异常状态
    private String username;
    private long current_time;//时间
    /**
     * Stored as a String, so it must be parsed before any numeric comparison.
     */
    private String temp;//温度值

    @Override
    public String toString() {
        return "TABLE_Temp{" +
                "status=" + status +
                ", username='" + username + '\'' +
                ", current_time=" + current_time +
                ", temp='" + temp + '\'' +
                '}';
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }
}
