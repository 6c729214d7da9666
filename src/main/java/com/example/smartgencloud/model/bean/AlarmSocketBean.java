/*
 * Holds an alarm payload: an int flag plus two lists, alarm and hisalarm, that share one entry
 * type. Each entry carries text fields such as rank, color, item, and start and end times. Both
 * levels implement Serializable, so the whole object graph can be written with Java serialization
 * as long as the List objects assigned are serializable too.
 */
package com.example.smartgencloud.model.bean;

import java.io.Serializable;
import java.util.List;

public class AlarmSocketBean implements Serializable {

    /**
     * Primitive int, so it reads 0 when never set.
     */
    public int alarmflag;
    /**
     * Both lists hold HisalarmBean entries, and each stays null until it is set.
     */
    public List<HisalarmBean> alarm;
    public List<HisalarmBean> hisalarm;

    public List<HisalarmBean> getAlarm() {
        return alarm;
    }

    public int getAlarmflag() {
        return alarmflag;
    }

    public List<HisalarmBean> getHisalarm() {
        return hisalarm;
    }
 public void setAlarm(List<HisalarmBean> alarm) {
        this.alarm = alarm;
    }

    public void setAlarmflag(int alarmflag) {
        this.alarmflag = alarmflag;
    }

    public void setHisalarm(List<HisalarmBean> hisalarm) {
        this.hisalarm = hisalarm;
    }

    /**
     * Must stay Serializable: serializing the outer bean walks into these entries, and an entry
     * that cannot be serialized would throw NotSerializableException.
     */
    public static class HisalarmBean implements Serializable{

        public String alarm;
        public String rank;
        public String endtime;
        public String color;
        public String starttime;
        public String item;

        public String getAlarm() {
            return alarm;
        }

        public String getRank() {
            return rank;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getColor() {
            return color;
        }

        public String getStarttime() {
            return starttime;
        }

        public String getItem() {
            return item;
        }

        public void setAlarm(String alarm) {
            this.alarm = alarm;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public void setItem(String item) {
            this.item = item;
        }
    }
}
