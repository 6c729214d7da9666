/*
 * Wraps a reply with state and info strings and a single DataBean of five int counters: run,
 * offline, all, stop and alarm.
 */
package com.example.smartgencloud.model.bean;

/**
 * Does not implement Serializable, unlike ChartSetBean and DeviceList, so it cannot go through
 * Java serialization as is.
 */
public class ControlChartBean {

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
     * All five counters are primitive ints, so missing values read as 0. Nothing here checks that
     * all equals the sum of the others, or any other relation between them.
     */
    public static class DataBean {

        public int run;
        public int offline;
        public int all;
        public int stop;
        public int alarm;

        public int getRun() {
            return run;
        }

        public int getOffline() {
            return offline;
        }

        public int getAll() {
            return all;
        }

        public int getStop() {
            return stop;
        }

        public int getAlarm() {
            return alarm;
        }

        public void setRun(int run) {
            this.run = run;
        }

        public void setOffline(int offline) {
            this.offline = offline;
        }

        public void setAll(int all) {
            this.all = all;
        }

        public void setStop(int stop) {
            this.stop = stop;
        }

        public void setAlarm(int alarm) {
            this.alarm = alarm;
        }
    }
}
