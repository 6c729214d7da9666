/*
 * Plain data holder for the getmonitor reply: a state and info pair plus rows grouped by list
 * name. Unlike the other beans it has setters, so a row's value can be replaced after parsing.
 */
package com.example.smartgencloud.model.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Reply of devicedata/getmonitor. data is keyed by list name (mainlist, busbarlist, generatorlist,
 * loadlist, enginelist, pumpsetlist, iolist). The bean travels to CustomItemsActivity as an extra,
 * so it and its rows are Serializable.
 */
public class RealDataBean implements Serializable {

    public String state;
    public String info;
    /**
     * Null when the reply carries no data, so callers must check before looking up a list name.
     */
    public Map<String, List<BeanUtil>> data;

    public String getState() {
        return state;
    }

    public String getInfo() {
        return info;
    }

    public Map<String, List<BeanUtil>> getData() {
        return data;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setData(Map<String, List<BeanUtil>> data) {
        this.data = data;
    }

    /**
     * One real-time row. add is the address that socket frames use to update value; valaction
     * 300, 301 and 302 mark IO rows shown as icons.
     */
    public static class BeanUtil implements Serializable {

        public String add;
        public String item;
        public String unit;
        /**
         * Kept as text even for numeric readings, so any arithmetic on it needs a parse first.
         */
        public String value;
        public int valaction;

        public String getAdd() {
            return add;
        }

        public String getItem() {
            return item;
        }

        public String getUnit() {
            return unit;
        }

        public String getValue() {
            return value;
        }

        public int getValaction() {
            return valaction;
        }

        public void setAdd(String add) {
            this.add = add;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * getData hands out the map's own row objects, so a value set here shows to every reader
         * of that map.
         */
        public void setValue(String value) {
            this.value = value;
        }

        public void setValaction(int valaction) {
            this.valaction = valaction;
        }
    }
}
