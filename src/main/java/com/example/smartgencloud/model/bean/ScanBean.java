/*
 * Holds a two-level record: an outer object with a nested DataBean in data, plus the two strings
 * info and state. DataBean carries about fifty text fields that describe one unit, and a few of
 * them are named modem, host and module ids. Every field is public and also has a matching getter
 * and setter. Code that reads or writes a field directly and code that goes through its accessor
 * therefore touch the same slot. Nothing here checks, converts or derives a value, so whatever is
 * stored comes back unchanged.
 */
package com.example.smartgencloud.model.bean;

public class ScanBean {

    /**
     * Stays null until something assigns it, so getData() can return null and a chained read such
     * as getData().gsname then throws NullPointerException.
     */
    public DataBean data;
    /**
     * Kept as raw text with no allowed-value check; any string, empty string or null is stored as
     * given.
     */
    public String info;
    public String state;

    /**
     * Returns the stored reference itself, so edits made through the returned DataBean are seen by
     * every holder of this ScanBean.
     */
    public DataBean getData() {
        return data;
    }

    public String getInfo() {
        return info;
    }

    public String getState() {
        return state;
    }

    /**
     * Stores the reference without copying and accepts null, which clears the nested record.
     */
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
     * Being a static nested class, it can be created as new ScanBean.DataBean() with no outer
     * instance, and one DataBean may be shared by several ScanBean objects.
     */
    public static class DataBean {

        /**
         * Every field in this class is a String and starts as null, so an absent value reads back
         * as null rather than as an empty string or zero.
         */
        public String id;
        public String deviceid;
        public String gsaddress;
        public String gsname;
        /**
         * alarmnum, longitude, latitude and altitude are plain text: a value such as "12.5" stays
         * "12.5", and a non-numeric string is kept too, so any parsing and its failure handling
         * belong to the caller.
         */
        public String alarmnum;
        public String longitude;
        public String latitude;
        public String altitude;
        /**
         * status is an uninterpreted string; nothing here maps it to a code or label.
         */
        public String status;
        public String addtime;
        /**
         * concode, subcode and token use the same three names as SubscribeConCodeBean.DataBean,
         * but the two classes are separate types and one cannot be assigned to the other.
         */
        public String concode;
        public String subcode;
        public String token;
        public String gpsen;
        public String moduleid;
        public String brandid;
        public String connid;
        /**
         * Fields with a shared prefix sit together in runs: md from mdbaud to mdexp, then eg, gs
         * and gr. The accessors below follow the same order.
         */
        public String mdbaud;
        public String mdport;
        public String mdsubaddr;

        public String mdnumber;
        public String mdfactory;
        public String mdexp;
        public String egtype;
        public String egnumber;
        public String egbrand;
        public String egfactory;
        public String egpower;
        public String egexp;
        public String gstype;
        public String gsnumber;
        public String gsbrand;
        public String gspower;
        public String gsrpm;
        public String gsfrequency;
        public String gscurrent;
        public String gsvoltage;
        /**
         * gsvchgr and gsvbatt are text like their neighbours; nothing here compares or combines
         * them.
         */
        public String gsvchgr;
        public String gsvbatt;
        public String gsimg;
        public String gsfactory;
        public String gsexp;
        public String grtype;
        public String grnumber;
        public String grbrand;
        public String grpower;
        public String grfactory;
        public String grexp;
        /**
         * del is kept as text and is not read as a flag here; "0", "1" or null all pass through
         * unchanged.
         */
        public String del;
        public String brandname;
        public String modulename;

        /**
         * These three fields are declared after the rest, and their accessors come first in the
         * class rather than in declaration order.
         */
        public String modemid;
        public String modemname;
        public String hostid;

        /**
         * Each get/set method in this class reads or writes exactly one field and has no other
         * effect, so calling them in any order is equivalent to direct field access.
         */
        public String getModemid() {
            return modemid;
        }

        public void setModemid(String modemid) {
            this.modemid = modemid;
        }

        public String getModemname() {
            return modemname;
        }

        public void setModemname(String modemname) {
            this.modemname = modemname;
        }

        public String getHostid() {
            return hostid;
        }

        public void setHostid(String hostid) {
            this.hostid = hostid;
        }

        /**
         * The gsimg pair is placed apart from the other gs accessors but behaves the same way as
         * every other pair.
         */
        public String getGsimg() {
            return gsimg;
        }

        public void setGsimg(String gsimg) {
            this.gsimg = gsimg;
        }


        public String getId() {
            return id;
        }

        public String getDeviceid() {
            return deviceid;
        }

        public String getGsaddress() {
            return gsaddress;
        }

        public String getGsname() {
            return gsname;
        }

        public String getAlarmnum() {
            return alarmnum;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getAltitude() {
            return altitude;
        }

        public String getStatus() {
            return status;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getConcode() {
            return concode;
        }

        public String getSubcode() {
            return subcode;
        }

        public String getToken() {
            return token;
        }

        public String getGpsen() {
            return gpsen;
        }

        public String getModuleid() {
            return moduleid;
        }

        public String getBrandid() {
            return brandid;
        }

        public String getConnid() {
            return connid;
        }

        public String getMdbaud() {
            return mdbaud;
        }

        public String getMdport() {
            return mdport;
        }

        public String getMdsubaddr() {
            return mdsubaddr;
        }

        public String getMdnumber() {
            return mdnumber;
        }

        public String getMdfactory() {
            return mdfactory;
        }

        public String getMdexp() {
            return mdexp;
        }

        public String getEgtype() {
            return egtype;
        }

        public String getEgnumber() {
            return egnumber;
        }

        public String getEgbrand() {
            return egbrand;
        }

        public String getEgfactory() {
            return egfactory;
        }

        public String getEgpower() {
            return egpower;
        }

        public String getEgexp() {
            return egexp;
        }

        public String getGstype() {
            return gstype;
        }

        public String getGsnumber() {
            return gsnumber;
        }

        public String getGsbrand() {
            return gsbrand;
        }

        public String getGspower() {
            return gspower;
        }

        public String getGsrpm() {
            return gsrpm;
        }

        public String getGsfrequency() {
            return gsfrequency;
        }

        public String getGscurrent() {
            return gscurrent;
        }

        public String getGsvoltage() {
            return gsvoltage;
        }

        public String getGsvchgr() {
            return gsvchgr;
        }

        public String getGsvbatt() {
            return gsvbatt;
        }

        public String getGsfactory() {
            return gsfactory;
        }

        public String getGsexp() {
            return gsexp;
        }

        public String getGrtype() {
            return grtype;
        }

        public String getGrnumber() {
            return grnumber;
        }

        public String getGrbrand() {
            return grbrand;
        }

        public String getGrpower() {
            return grpower;
        }

        public String getGrfactory() {
            return grfactory;
        }

        public String getGrexp() {
            return grexp;
        }

        /**
         * Returns del exactly as stored; a caller that treats it as a flag must do its own
         * comparison and its own null check.
         */
        public String getDel() {
            return del;
        }



        public String getBrandname() {
            return brandname;
        }

        public String getModulename() {
            return modulename;
        }


        /**
         * Accepts any string, including null or empty; an id is not checked for uniqueness or
         * format.
         */
        public void setId(String id) {
            this.id = id;
        }

        public void setDeviceid(String deviceid) {
            this.deviceid = deviceid;
        }

        public void setGsaddress(String gsaddress) {
            this.gsaddress = gsaddress;
        }

        public void setGsname(String gsname) {
            this.gsname = gsname;
        }

        public void setAlarmnum(String alarmnum) {
            this.alarmnum = alarmnum;
        }

        /**
         * No range check is made, so an out-of-range text such as "200" is stored as given.
         */
        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setAltitude(String altitude) {
            this.altitude = altitude;
        }

        /**
         * Overwrites status with no transition rule, so any value may replace any other.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setConcode(String concode) {
            this.concode = concode;
        }

        public void setSubcode(String subcode) {
            this.subcode = subcode;
        }

        /**
         * Stores the token text as given; nothing here hides or clears it.
         */
        public void setToken(String token) {
            this.token = token;
        }

        public void setGpsen(String gpsen) {
            this.gpsen = gpsen;
        }

        public void setModuleid(String moduleid) {
            this.moduleid = moduleid;
        }

        public void setBrandid(String brandid) {
            this.brandid = brandid;
        }

        public void setConnid(String connid) {
            this.connid = connid;
        }

        public void setMdbaud(String mdbaud) {
            this.mdbaud = mdbaud;
        }

        public void setMdport(String mdport) {
            this.mdport = mdport;
        }

        public void setMdsubaddr(String mdsubaddr) {
            this.mdsubaddr = mdsubaddr;
        }

        public void setMdnumber(String mdnumber) {
            this.mdnumber = mdnumber;
        }

        public void setMdfactory(String mdfactory) {
            this.mdfactory = mdfactory;
        }

        public void setMdexp(String mdexp) {
            this.mdexp = mdexp;
        }

        public void setEgtype(String egtype) {
            this.egtype = egtype;
        }

        public void setEgnumber(String egnumber) {
            this.egnumber = egnumber;
        }

        public void setEgbrand(String egbrand) {
            this.egbrand = egbrand;
        }

        public void setEgfactory(String egfactory) {
            this.egfactory = egfactory;
        }

        public void setEgpower(String egpower) {
            this.egpower = egpower;
        }

        public void setEgexp(String egexp) {
            this.egexp = egexp;
        }

        public void setGstype(String gstype) {
            this.gstype = gstype;
        }

        public void setGsnumber(String gsnumber) {
            this.gsnumber = gsnumber;
        }

        public void setGsbrand(String gsbrand) {
            this.gsbrand = gsbrand;
        }

        public void setGspower(String gspower) {
            this.gspower = gspower;
        }

        public void setGsrpm(String gsrpm) {
            this.gsrpm = gsrpm;
        }

        public void setGsfrequency(String gsfrequency) {
            this.gsfrequency = gsfrequency;
        }

        public void setGscurrent(String gscurrent) {
            this.gscurrent = gscurrent;
        }

        public void setGsvoltage(String gsvoltage) {
            this.gsvoltage = gsvoltage;
        }

        public void setGsvchgr(String gsvchgr) {
            this.gsvchgr = gsvchgr;
        }

        public void setGsvbatt(String gsvbatt) {
            this.gsvbatt = gsvbatt;
        }

        public void setGsfactory(String gsfactory) {
            this.gsfactory = gsfactory;
        }

        public void setGsexp(String gsexp) {
            this.gsexp = gsexp;
        }

        public void setGrtype(String grtype) {
            this.grtype = grtype;
        }

        public void setGrnumber(String grnumber) {
            this.grnumber = grnumber;
        }

        public void setGrbrand(String grbrand) {
            this.grbrand = grbrand;
        }

        public void setGrpower(String grpower) {
            this.grpower = grpower;
        }

        public void setGrfactory(String grfactory) {
            this.grfactory = grfactory;
        }

        public void setGrexp(String grexp) {
            this.grexp = grexp;
        }

        /**
         * Stores whatever text is passed; nothing here filters records by this value.
         */
        public void setDel(String del) {
            this.del = del;
        }



        public void setBrandname(String brandname) {
            this.brandname = brandname;
        }

        /**
         * Last setter in the class; like the others it only assigns its one field.
         */
        public void setModulename(String modulename) {
            this.modulename = modulename;
        }

    }
}
