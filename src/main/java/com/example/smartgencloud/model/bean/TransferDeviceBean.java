/*
 * Holds a list of DataDTO entries plus the info and state strings. Each entry stores an id and a
 * gsname, two parallel user/token pairs (cuserid with cutoken and ruserid with rutoken), start and
 * end times, and a status with a separate statustext. Every field is a public String with a
 * trivial accessor, so nothing relates or checks the values.
 */
package com.example.smartgencloud.model.bean;

import java.util.List;

public class TransferDeviceBean {

    public String info;
    public String state;
    /**
     * May be null or empty, and getData() returns the stored list itself rather than a copy.
     */
    public List<DataDTO> data;

    public String getInfo() {
        return info;
    }

    public String getState() {
        return state;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    /**
     * Named DataDTO while its sibling classes use DataBean; the name has no effect on behaviour
     * here.
     */
    public static class DataDTO {

        /**
         * addtime and endtime are text, so comparing or ordering them needs parsing by the caller;
         * a missing endtime is simply null.
         */
        public String addtime;
        /**
         * cuserid/cutoken and ruserid/rutoken form two parallel pairs, and nothing here checks
         * that the members of a pair belong together.
         */
        public String cuserid;
        public String cutoken;
        public String endtime;
        public String gsname;
        public String id;
        public String ruserid;
        public String rutoken;
        /**
         * status and statustext are set independently, so they can disagree; nothing derives one
         * from the other.
         */
        public String status;
        public String statustext;
        /**
         * A third token separate from cutoken and rutoken; each of the three is set and read on
         * its own.
         */
        public String token;

        public String getAddtime() {
            return addtime;
        }

        public String getCuserid() {
            return cuserid;
        }

        public String getCutoken() {
            return cutoken;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getGsname() {
            return gsname;
        }

        public String getId() {
            return id;
        }

        public String getRuserid() {
            return ruserid;
        }

        public String getRutoken() {
            return rutoken;
        }

        public String getStatus() {
            return status;
        }

        public String getStatustext() {
            return statustext;
        }

        public String getToken() {
            return token;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setCuserid(String cuserid) {
            this.cuserid = cuserid;
        }

        public void setCutoken(String cutoken) {
            this.cutoken = cutoken;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public void setGsname(String gsname) {
            this.gsname = gsname;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setRuserid(String ruserid) {
            this.ruserid = ruserid;
        }

        public void setRutoken(String rutoken) {
            this.rutoken = rutoken;
        }

        /**
         * Writes only status; statustext keeps its old value unless set separately.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public void setStatustext(String statustext) {
            this.statustext = statustext;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
