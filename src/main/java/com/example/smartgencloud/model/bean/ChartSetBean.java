/*
 * Models a three-level reply: state and info strings with an untyped hisdata value, then a list of
 * titled DataBean groups. Each group holds ListBean rows of add and item text with int history and
 * alarm values. Every class implements Serializable, so a parsed reply can be passed on whole
 * through Java serialization.
 */
package com.example.smartgencloud.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding or removing
 * fields then makes earlier serialized copies unreadable.
 */
public class ChartSetBean implements Serializable {

    /**
     * Typed as Object, so it can hold any shape; for serialization to succeed, whatever is stored
     * here must itself be Serializable.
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

    public static class DataBean implements Serializable {

        public String title;
        public List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public String getTitle() {
            return title;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public static class ListBean implements Serializable {

            public String add;
            public String item;
            public int history;
            public int alarm;

            public String getAdd() {
                return add;
            }

            public String getItem() {
                return item;
            }

            public int getHistory() {
                return history;
            }

            public int getAlarm() {
                return alarm;
            }

            public void setAdd(String add) {
                this.add = add;
            }

            public void setItem(String item) {
                this.item = item;
            }

            public void setHistory(int history) {
                this.history = history;
            }

            public void setAlarm(int alarm) {
                this.alarm = alarm;
            }
        }
    }
}
