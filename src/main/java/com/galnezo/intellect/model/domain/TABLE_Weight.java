/*
 * A LitePal-mapped record of one weight reading. As a LitePalSupport subclass each instance saves
 * and loads as a table row built from the fields below.
 */
package com.galnezo.intellect.model.domain;

import org.litepal.crud.LitePalSupport;

/**
 * 体重记录表
 */
public class TABLE_Weight extends LitePalSupport {

    private int status;//家庭成员（角色）
    private String username;//手机号
    private long current_time;//时间
    /**
     * The weight is kept as text, so averages or charts must parse it to a number first.
     */
    private String weight;//体重值（kg）

    @Override
    public String toString() {
        return "TABLE_Weight{" +
                "status=" + status +
                ", username='" + username + '\'' +
                ", current_time=" + current_time +
                ", weight='" + weight + '\'' +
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

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
