/*
 * Gson fills the public fields by name from the reply JSON, and the getters only return them.
 * state decides whether data is meaningful. Missing fields stay null or 0.
 */
package com.example.smartgencloud.model.bean;

import java.util.List;

/**
 * The reply of the device list calls (modems, controller brands, modules, serial ports, baud
 * rates): state, info and a list of id/name pairs. The list is null until set.
 */
public class AddDeviceBean {

    public String info;
    public String state;
    public List<DataBean> data;

    public String getInfo() {
        return info;
    }

    public String getState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One selectable entry. id is 0 when the JSON omits it.
     */
    public static class DataBean {

        public int id;
        public String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
