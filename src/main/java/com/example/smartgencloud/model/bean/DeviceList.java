/*
 * Models a device list reply: a count, state and info strings, and a list of DataBean records.
 * Each record has deviceid, hostid and id, gs-prefixed text fields, a module name, a token,
 * latitude, longitude and altitude text, an alarmnum string, and a status with its text. Both
 * classes implement Serializable, so a loaded list can be handed on through Java serialization,
 * provided the List stored in data is serializable too.
 */
package com.example.smartgencloud.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so one is computed from the class structure. Adding, removing
 * or retyping fields here or in DataBean makes previously serialized objects fail to load with
 * InvalidClassException.
 */
public class DeviceList implements Serializable{

    /**
     * count is stored separately from data; nothing here ties it to data's size, so the two can
     * disagree.
     */
    public int count;
    public String state;
    public String info;
    public List<DataBean> data;

    public int getCount() {
        return count;
    }

    public String getState() {
        return state;
    }

    public String getInfo() {
        return info;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        public String addtime;
        /**
         * Coordinates are kept as strings, so they must be parsed before any numeric use, and the
         * caller has to handle empty or malformed text.
         */
        public String altitude;
        public String deviceid;
        /**
         * gpsen and id are primitive ints and read 0 when never set, unlike the String fields,
         * which stay null.
         */
        public int gpsen;
        public String gsaddress;
        public String gsimg;
        public String gsname;
        public String hostid;
        public int id;
        public String modulename;
        public String token;
        public String latitude;
        public String longitude;
        /**
         * alarmnum is a string, not an int, so comparisons or sums require parsing first.
         */
        public String alarmnum;
        /**
         * status and statustext are stored independently; nothing here keeps them consistent.
         */
        public String status;
        public String statustext;

        public String getAddtime() {
            return addtime;
        }

        public String getAltitude() {
            return altitude;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public int getGpsen() {
            return gpsen;
        }

        public String getGsaddress() {
            return gsaddress;
        }

        public String getGsimg() {
            return gsimg;
        }

        public String getGsname() {
            return gsname;
        }

        public String getHostid() {
            return hostid;
        }

        public int getId() {
            return id;
        }

        public String getModulename() {
            return modulename;
        }

        public String getToken() {
            return token;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getAlarmnum() {
            return alarmnum;
        }

        public String getStatus() {
            return status;
        }

        public String getStatustext() {
            return statustext;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setAltitude(String altitude) {
            this.altitude = altitude;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public void setGpsen(int gpsen) {
            this.gpsen = gpsen;
        }

        public void setGsaddress(String gsaddress) {
            this.gsaddress = gsaddress;
        }

        public void setGsimg(String gsimg) {
            this.gsimg = gsimg;
        }

        public void setGsname(String gsname) {
            this.gsname = gsname;
        }

        public void setHostid(String hostid) {
            this.hostid = hostid;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setModulename(String modulename) {
            this.modulename = modulename;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setAlarmnum(String alarmnum) {
            this.alarmnum = alarmnum;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatustext(String statustext) {
            this.statustext = statustext;
        }
    }
}
