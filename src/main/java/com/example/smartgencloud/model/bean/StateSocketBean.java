/*
 * Holds an int monitorflag and a list of MonitorBean entries. Each entry carries the text fields
 * add, color and value, and an int valaction.
 */
package com.example.smartgencloud.model.bean;

import java.util.List;

public class StateSocketBean {

    /**
     * A primitive int that reads 0 until set, so an unset flag and an explicit 0 look the same.
     */
    public int monitorflag;
    /**
     * Null until assigned; readers must check before iterating.
     */
    public List<MonitorBean> monitor;

    public int getMonitorflag() {
        return monitorflag;
    }

    public List<MonitorBean> getMonitor() {
        return monitor;
    }

    public void setMonitorflag(int monitorflag) {
        this.monitorflag = monitorflag;
    }

    public void setMonitor(List<MonitorBean> monitor) {
        this.monitor = monitor;
    }

    public static class MonitorBean {

        public String add;
        public String color;
        /**
         * Unlike its three sibling fields, valaction is an int, so it defaults to 0 rather than
         * null.
         */
        public int valaction;
        public String value;

        public String getAdd() {
            return add;
        }

        public String getColor() {
            return color;
        }

        public int getValaction() {
            return valaction;
        }

        public String getValue() {
            return value;
        }

        public void setAdd(String add) {
            this.add = add;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setValaction(int valaction) {
            this.valaction = valaction;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
