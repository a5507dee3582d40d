/*
 * A LitePal-mapped record of one ECG measurement. Extending LitePalSupport lets each instance be
 * saved and queried as a table row whose columns come from the private fields below, read and
 * written through the plain getters and setters.
 */
package com.galnezo.intellect.model.domain;

import org.litepal.crud.LitePalSupport;

/**
 * 心电测量记录表
 */
public class TABLE_ReadHeart extends LitePalSupport {

    private int status;//家庭成员（角色）
    private String username;//手机号
    private long current_time;//测量时间
    /**
     * The rate is stored as text, so sorting or comparing rates numerically means parsing it
     * first.
     */
    private String ecgRate;//心率
    private String type;//测量结果描述

    /**
     * Prints only this class's fields, for logging; any state LitePalSupport keeps, such as a row
     * id, is left out.
     */
    @Override
    public String toString() {
        return "TABLE_ReadHeart{" +
                "status=" + status +
                ", username='" + username + '\'' +
                ", current_time=" + current_time +
                ", ecgRate='" + ecgRate + '\'' +
                ", type='" + type + '\'' +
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

    public String getEcgRate() {
        return ecgRate;
    }

    public void setEcgRate(String ecgRate) {
        this.ecgRate = ecgRate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
