/*
 * Bundles token, utoken and a list of address entries, each of which can also carry an item name
 * and a unit. Both classes are created only through constructors.
 */
package com.example.smartgencloud.model.bean;

import java.util.List;

public class CustomBean {

    public String token;
    public String utoken;
    public List<DataBean> data;

    /**
     * Stores the given list reference directly, so later changes to the caller's list are visible
     * through this bean.
     */
    public CustomBean(String token, String utoken, List<DataBean> data) {
        this.token = token;
        this.utoken = utoken;
        this.data = data;
    }

    public List<DataBean> getData() {
        return data;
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

    public void setToken(String token) {
        this.token = token;
    }

    public void setUtoken(String utoken) {
        this.utoken = utoken;
    }

    public static class DataBean {

        public String address;
        public String item;
        public String unit;
        /**
         * Address-only form: item and unit stay null until set.
         */
        public DataBean(String address) {
            this.address = address;
        }

        /**
         * Sets all three fields at once, in address, item, unit order; swapped strings still
         * compile.
         */
        public DataBean(String address, String item, String unit) {
            this.address = address;
            this.item = item;
            this.unit = unit;
        }

        public String getAddress() {
            return address;
        }

        public String getItem() {
            return item;
        }

        public String getUnit() {
            return unit;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * Quotes every field, so new DataBean("A1") prints {address='A1', item='null',
         * unit='null'}, with null shown as the text null inside quotes.
         */
        @Override
        public String toString() {
            return "{" +
                    "address='" + address + '\'' +
                    ", item='" + item + '\'' +
                    ", unit='" + unit + '\'' +
                    '}';
        }
    }
}
