/*
 * Holds one user's status record: username, uid, status, height, age, target weight and sex, and
 * converts it to and from JSON with org.json. toJsonObj writes each field under a key named after
 * it, and getInstance reads those same keys back through the setters. Identity rests on status and
 * username alone: equals and hashCode ignore the other five fields, so two records that differ
 * only in uid or body data compare equal and collapse in a hash set.
 */
package com.galnezo.intellect.model.domain;

import java.util.Objects;

import org.json.JSONObject;

public class StatusInfo {
    private String username;
    private int uid;
    private int status;
    private int height;
    private int age;
    private float targetWeight;
    private int sex;

    public void setAge(int age) {
        this.age = age;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetWeight(float targetWeight) {
        this.targetWeight = targetWeight;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        // Builds the text through the getters rather than the fields, so overriding a getter
        // changes the output.
        return "StatusInfo(username=" + this.getUsername() + ", uid=" + this.getUid() +
                ", status=" + this.getStatus() + ", height=" + this.getHeight() + ", age=" + this.getAge() +
                ", targetWeight=" + this.getTargetWeight() + ", sex=" + this.getSex() + ")";
    }

    public StatusInfo(String username, int uid, int status, int height, int age, float targetWeight, int sex) {
        this.username = username;
        this.uid = uid;
        this.status = status;
        this.height = height;
        this.age = age;
        this.targetWeight = targetWeight;
        this.sex = sex;
    }

    /**
     * Leaves username null and every number zero; getInstance returns this state unchanged when
     * parsing fails.
     */
    public StatusInfo() {
    }

    public String getUsername() {
        return this.username;
    }

    public int getUid() {
        return this.uid;
    }

    public int getStatus() {
        return this.status;
    }

    public int getHeight() {
        return this.height;
    }

    public int getAge() {
        return this.age;
    }

    public float getTargetWeight() {
        return this.targetWeight;
    }

    public int getSex() {
        return this.sex;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal instances always share a hash;
        // change both methods together.
        return Objects.hash(username, status);
    }

    // Two infos are equal when status and username match
    @Override
    public boolean equals(Object o) {
        // instanceof is also false for null, so equals(null) returns false without a null check.
        if (!(o instanceof StatusInfo)) {
            return false;
        }
        StatusInfo dst = (StatusInfo) o;
        // A null username matches only another null username.
        return this.status == dst.status && Objects.equals(dst.username, this.username);
    }

    public JSONObject toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the trace is printed and the keys already written stay in the returned
        // object.
        try {
            jsonObject.put("username", this.username);
            jsonObject.put("uid", this.uid);
            jsonObject.put("status", this.status);
            jsonObject.put("height", this.height);
            jsonObject.put("age", this.age);
            jsonObject.put("targetWeight", this.targetWeight);
            jsonObject.put("sex", this.sex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public static StatusInfo getInstance(String jsonStr) {
        StatusInfo statusInfo = new StatusInfo();
        // Every field is read before any setter runs, so one bad value leaves the whole instance
        // at its defaults rather than partly filled.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // An absent key falls back to "" or 0, whereas a parse failure leaves username null;
            // callers can see either.
            String username = jsonObject.has("username") ? jsonObject.getString("username") : "";
            int uid = jsonObject.has("uid") ? jsonObject.getInt("uid") : 0;
            int status = jsonObject.has("status") ? jsonObject.getInt("status") : 0;
            int height = jsonObject.has("height") ? jsonObject.getInt("height") : 0;
            int age = jsonObject.has("age") ? jsonObject.getInt("age") : 0;
            // Read as text and parsed, so "55.5" gives 55.5f; non-numeric text throws
            // NumberFormatException and is caught below.
            float targetWeight = jsonObject.has("targetWeight") ? Float.parseFloat(jsonObject.getString("targetWeight")) : 0f;
            int sex = jsonObject.has("sex") ? jsonObject.getInt("sex") : 0;
            statusInfo.setUsername(username);
            statusInfo.setUid(uid);
            statusInfo.setStatus(status);
            statusInfo.setHeight(height);
            statusInfo.setAge(age);
            statusInfo.setTargetWeight(targetWeight);
            statusInfo.setSex(sex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusInfo;
    }
}
