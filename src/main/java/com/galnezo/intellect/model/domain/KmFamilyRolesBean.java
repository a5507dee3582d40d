/*
 * Holds a response made of a code, a message and a list of role entries. Each entry can be turned
 * into an org.json JSONObject and read back from one, using the keys rolename, roleid and userno
 * in both directions.
 */
package com.galnezo.intellect.model.domain;

import java.util.List;

import org.json.JSONObject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class KmFamilyRolesBean {

    private String code;
    private String msg;
    private List<DataDTO> data;

    @Data
    @ToString
    public static class DataDTO {
        /**
         * 角色id
         */
        private Integer roleid;
        /**
         * 角色名
         */
        private String rolename;
        /**
         * 用户编号
         */
        private String userno;


        public DataDTO() {
        }

        public Integer getRoleid() {
            return this.roleid;
        }

        public String getRolename() {
            return this.rolename;
        }

        public String getUserno() {
            return this.userno;
        }

        /**
         * Writes the three fields under the same keys that parseJson reads. If a put throws, the
         * error is printed and the object built so far is returned.
         */
        public JSONObject toJsonObject() {
            JSONObject obj = new JSONObject();
            try {
                obj.put("rolename", this.rolename);
                obj.put("roleid", this.roleid);
                obj.put("userno", this.userno);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return obj;
        }


        /**
         * Missing keys give "" or 0 instead of null. If a lookup throws, for example on a
         * non-numeric roleid, assignment stops at that line: rolename is already set, but roleid
         * and userno stay null.
         */
        public static DataDTO parseJson(JSONObject obj) {
            DataDTO item = new DataDTO();

            try {
                item.rolename = obj.has("rolename") ? obj.getString("rolename") : "";
                item.roleid = obj.has("roleid") ? obj.getInt("roleid") : 0;
                item.userno = obj.has("userno") ? obj.getString("userno") : "";
            } catch (Exception e) {
                e.printStackTrace();
            }

            return item;
        }
    }
}
