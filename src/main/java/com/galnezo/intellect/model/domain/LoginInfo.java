/*
 * Holds account and device fields and converts them to and from JSON. toJsonObj writes each field
 * with its own name as the key, and getInstance parses JSON text and reads those same keys back.
 * Lombok supplies the setters, equals, toString and both constructors, and Lombok does not
 * generate the getters written out here.
 */
package com.galnezo.intellect.model.domain;

import org.json.JSONObject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class LoginInfo {
    private int deviceId;
    private String nickname;
    private String picurl;
    private String registerPhone;
    private String roleid;
    private int uid;
    private String userno;
    private int status;
    private String productkey;
    private String devicename;

    public int getDeviceId() {
        return this.deviceId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getPicurl() {
        return this.picurl;
    }

    public String getRegisterPhone() {
        return this.registerPhone;
    }

    public String getRoleid() {
        return this.roleid;
    }

    public int getUid() {
        return this.uid;
    }

    public String getUserno() {
        return this.userno;
    }

    public int getStatus() {
        return this.status;
    }

    public String getProductkey() {
        return this.productkey;
    }

    public String getDevicename() {
        return this.devicename;
    }

    /**
     * The four int fields are always written. If any put throws, the exception is printed and the
     * partly filled object is returned rather than an error being passed on.
     */
    public JSONObject toJsonObj() {
        JSONObject json = new JSONObject();

        try {
            json.put("deviceId", this.deviceId);
            json.put("nickname", this.nickname);
            json.put("picurl", this.picurl);
            json.put("registerPhone", this.registerPhone);
            json.put("roleid", this.roleid);
            json.put("uid", this.uid);
            json.put("userno", this.userno);
            json.put("status", this.status);
            json.put("productkey", this.productkey);
            json.put("devicename", this.devicename);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * All ten values are read into locals before any setter runs. So if the text is malformed, or
     * a number key holds text, the returned object has every field at its default (0 for ints,
     * null for strings) instead of being half filled. For example, {"uid":"x"} makes getInt throw,
     * and nothing is set.
     */
    public static LoginInfo getInstance(String json) {
        LoginInfo info = new LoginInfo();

        try {
            JSONObject obj = new JSONObject(json);
            // An absent key gives 0 for the int fields and "" for the text fields, so after a
            // successful parse no field is null.
            int deviceId = obj.has("deviceId") ? obj.getInt("deviceId") : 0;
            String nickname = obj.has("nickname") ? obj.getString("nickname") : "";
            String picurl = obj.has("picurl") ? obj.getString("picurl") : "";
            String registerPhone = obj.has("registerPhone") ? obj.getString("registerPhone") : "";
            String roleid = obj.has("roleid") ? obj.getString("roleid") : "";
            int uid = obj.has("uid") ? obj.getInt("uid") : 0;
            String userno = obj.has("userno") ? obj.getString("userno") : "";
            int status = obj.has("status") ? obj.getInt("status") : 0;
            String productkey = obj.has("productkey") ? obj.getString("productkey") : "";
            String devicename = obj.has("devicename") ? obj.getString("devicename") : "";
            info.setDeviceId(deviceId);
            info.setNickname(nickname);
            info.setPicurl(picurl);
            info.setRegisterPhone(registerPhone);
            info.setRoleid(roleid);
            info.setUid(uid);
            info.setUserno(userno);
            info.setStatus(status);
            info.setProductkey(productkey);
            info.setDevicename(devicename);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

}
