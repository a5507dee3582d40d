/*
 * LitePal table model for a user's heart and breathe readings, each with an abnormal-status flag
 * and a time. Extending LitePalSupport lets each instance save or delete itself, and LitePal maps
 * the private fields to columns. The class is deprecated, and the accessors only read and write
 * the fields.
 */
package com.galnezo.intellect.model.domain;

import org.litepal.crud.LitePalSupport;

/**
 * 心跳呼吸表
 */
@Deprecated
public class TABLE_HeartBreathe extends LitePalSupport {

    private int status;//异常状态
    private String username;
    private long current_time;//时间
    /**
     * The heart and breathe values are strings, so comparing or averaging them needs a parse
     * first.
     */
    private String heart;//心跳值
    private String breathe;//呼吸值

    @Override
    public String toString() {
        return "TABLE_HeartBreathe{" +
                "status=" + status +
                ", username='" + username + '\'' +
                ", current_time=" + current_time +
                ", heart='" + heart + '\'' +
                ", breathe='" + breathe + '\'' +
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

    public String getHeart() {
        return heart;
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }

    public String getBreathe() {
        return breathe;
    }

    public void setBreathe(String breathe) {
        this.breathe = breathe;
    }
}
