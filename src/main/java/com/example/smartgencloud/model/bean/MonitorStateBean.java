/*
 * Gson fills state, info and a map of widget settings from the status reply. The setters let code
 * also build or change a reply after it is parsed. Each map value gives a widget its label, unit,
 * socket address and full scale.
 */
package com.example.smartgencloud.model.bean;

import java.util.Map;

/**
 * Reply of devicedata/getstatus. data is keyed by widget name (c1..c15 commands, s100..s119
 * lamps and texts, g200..g220 gauges and bars); a missing key leaves its widget hidden.
 */
public class MonitorStateBean {

    public String state;
    public String info;
    /**
     * Null when the reply has no data object. Callers must check it before looking up keys.
     */
    public Map<String, UtilBean> data;

    public String getState() {
        return state;
    }

    public String getInfo() {
        return info;
    }

    public Map<String, UtilBean> getData() {
        return data;
    }

    /**
     * Setters are only here, unlike the other beans, so this reply can be changed after parsing.
     */
    public void setState(String state) {
        this.state = state;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setData(Map<String, UtilBean> data) {
        this.data = data;
    }

    /**
     * add is the address socket frames carry for this widget; max is the full scale of a gauge or
     * bar.
     */
    public static class UtilBean {

        public String item;
        public String add;
        public String unit;
        /**
         * 0 when the JSON omits it.
         */
        public int max;

        public String getItem() {
            return item;
        }

        public String getAdd() {
            return add;
        }

        public String getUnit() {
            return unit;
        }

        /**
         * A gauge or bar scales its value against this number.
         */
        public int getMax() {
            return max;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public void setAdd(String add) {
            this.add = add;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setMax(int max) {
            this.max = max;
        }
    }
}
