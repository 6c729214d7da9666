/*
 * Wraps a reply with state and info strings and one DataBean of three int values: subscribe,
 * created and control.
 */
package com.example.smartgencloud.model.bean;

public class DevicePermissionBean {

    /**
     * Null until set, so callers reading its fields must check it first.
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
     * Each value is a primitive int, so an unset one reads 0 and cannot be told apart from an
     * explicit 0.
     */
    public static class DataBean {

        public int subscribe;
        public int created;
        public int control;

        public int getSubscribe() {
            return subscribe;
        }

        public int getCreated() {
            return created;
        }

        public int getControl() {
            return control;
        }

        public void setSubscribe(int subscribe) {
            this.subscribe = subscribe;
        }

        public void setCreate(int created) {
            this.created = created;
        }

        public void setControl(int control) {
            this.control = control;
        }
    }
}
