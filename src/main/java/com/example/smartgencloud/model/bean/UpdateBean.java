/*
 * Holds a nested DataBean with address, utext and an int version, plus a state string. Unlike its
 * sibling classes, it has no info field.
 */
package com.example.smartgencloud.model.bean;

public class UpdateBean {

    public DataBean data;
    public String state;

    public DataBean getData() {
        return data;
    }

    public String getState() {
        return state;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setState(String state) {
        this.state = state;
    }

    public static class DataBean {

        public String address;
        public String utext;
        /**
         * An int, so versions compare numerically (for example 10 > 9), while an unset version
         * reads as 0.
         */
        public int version;

        public String getAddress() {
            return address;
        }

        public String getUtext() {
            return utext;
        }

        public int getVersion() {
            return version;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setUtext(String utext) {
            this.utext = utext;
        }

        /**
         * Accepts any int, including 0 or negative values, with no check.
         */
        public void setVersion(int version) {
            this.version = version;
        }
    }
}
