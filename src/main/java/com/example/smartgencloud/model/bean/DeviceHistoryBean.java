/*
 * Models a history reply: state and info strings, an untyped hisdata value and a list of DataBean
 * series. Each series names an address, item, unit and valtype and holds a list of PointBean
 * samples, each pairing a date string with a double rate. The classes are plain holders with no
 * Serializable marker and no checks on the data.
 */
package com.example.smartgencloud.model.bean;

import java.util.List;

public class DeviceHistoryBean {

    /**
     * Object-typed, so callers must check its runtime type before casting.
     */
    public Object hisdata;
    public String info;
    public String state;
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public Object getHisdata() {
        return hisdata;
    }

    public String getInfo() {
        return info;
    }

    public String getState() {
        return state;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setHisdata(Object hisdata) {
        this.hisdata = hisdata;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setState(String state) {
        this.state = state;
    }

    public static class DataBean {

        public String address;
        public String item;
        public String valtype;

        public String getAddress() {
            return address;
        }

        public String getItem() {
            return item;
        }

        public String getValtype() {
            return valtype;
        }

        public List<PointBean> getPoint() {
            return point;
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

        public void setValtype(String valtype) {
            this.valtype = valtype;
        }

        public void setPoint(List<PointBean> point) {
            this.point = point;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * Declared after the accessors that use them, which Java permits.
         */
        public List<PointBean> point;
        public String unit;

        /**
         * Includes point by calling the list's toString. PointBean does not override toString, so
         * each point prints in Object's default class-name@hash form rather than as its date and
         * rate.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "address='" + address + '\'' +
                    ", item='" + item + '\'' +
                    ", unit='" + unit + '\'' +
                    ", valtype='" + valtype + '\'' +
                    ", point=" + point +
                    '}';
        }

        public static class PointBean {

            public String date;
            /**
             * Primitive double: a missing rate reads 0.0.
             */
            public double rate;

            public String getDate() {
                return date;
            }

            public double getRate() {
                return rate;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setRate(double rate) {
                this.rate = rate;
            }
        }
    }
}
