/*
 * Holds a nested DataBean with the three strings concode, subcode and token, alongside info and
 * state, all through public fields with trivial accessors.
 */
package com.example.smartgencloud.model.bean;

public class SubscribeConCodeBean {

    /**
     * Null until set, so a reader going through getData() must check it before dereferencing.
     */
    public DataBean data;
    public String info;
    public String state;

    public DataBean getData() {
        return data;
    }

    public String getInfo() {
        return info;
    }

    public String getState() {
        return state;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Holds the same three field names as ScanBean.DataBean, yet the two are unrelated types, so
     * values must be copied field by field to move between them.
     */
    public static class DataBean {

        public String concode;
        public String subcode;
        public String token;

        public String getConcode() {
            return concode;
        }

        public String getSubcode() {
            return subcode;
        }

        public String getToken() {
            return token;
        }

        public void setConcode(String concode) {
            this.concode = concode;
        }

        public void setSubcode(String subcode) {
            this.subcode = subcode;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
