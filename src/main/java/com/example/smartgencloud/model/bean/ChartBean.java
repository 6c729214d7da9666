/*
 * Bundles two token strings, a tag and a list of address/select pairs. Neither class has a no-arg
 * constructor, so both are built only through their constructors.
 */
package com.example.smartgencloud.model.bean;

import java.util.List;

public class ChartBean {

    public List<DataBean> data;
    public String tag;
    public String token;
    public String utoken;

    /**
     * Argument order is token, utoken, tag, data, which differs from the field order. All three
     * strings share a type, so swapping them compiles silently. The list reference is stored as
     * given, not copied.
     */
    public ChartBean(String token, String utoken, String tag, List<DataBean> data) {
        this.token = token;
        this.utoken = utoken;
        this.tag = tag;
        this.data = data;
    }

    public List<DataBean> getData() {
        return data;
    }

    public String getTag() {
        return tag;
    }

    public String getToken() {
        return token;
    }

    public String getUtoken() {
        return utoken;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public static class DataBean {

        public String address;
        public int select;

        /**
         * select is an int and is stored as passed, with no range check.
         */
        public DataBean(String address, int select) {
            this.address = address;
            this.select = select;
        }

        public String getAddress() {
            return address;
        }

        public int getSelect() {
            return select;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setSelect(int select) {
            this.select = select;
        }
    }
}
