/*
 * Plain data holders for the map list reply, a GeoJSON FeatureCollection. Each FeaturesBean wraps
 * one PropertiesBean that holds one device's fields. The getters return the stored fields as they
 * are.
 */
package com.example.smartgencloud.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The map list answer (gensetmaplistjson): a GeoJSON FeatureCollection whose features carry the
 * device data in their properties. Serializable, so a PropertiesBean can travel in a Bundle.
 */
public class MpaGeoJsonBean implements Serializable {

    public String type;
    /**
     * Null when the reply has no features; getFeatures passes that null on unchanged.
     */
    public List<FeaturesBean> features;

    public List<FeaturesBean> getFeatures() {
        return features;
    }

    public static class FeaturesBean implements Serializable {

        public String type;
        public PropertiesBean properties;

        /**
         * Returns the same PropertiesBean object the feature holds, not a copy, so a change to it
         * shows through every holder.
         */
        public PropertiesBean getProperties() {
            return properties;
        }

        /**
         * Latitude and longitude are strings; status (1 off, 2 run, 3 stop) and alarmnum are ints.
         */
        public static class PropertiesBean implements Serializable {

            /**
             * The int fields default to 0 until set, and 0 is outside the 1 to 3 range of status
             * codes.
             */
            public int id;
            public String token;
            public String modulename;
            public String deviceid;
            public String hostid;
            public String gsname;
            public String gsaddress;
            public String latitude;
            public String longitude;
            public int status;
            public int alarmnum;

            public String getToken() {
                return token;
            }

            public String getModulename() {
                return modulename;
            }

            public String getDeviceid() {
                return deviceid;
            }

            public String getHostid() {
                return hostid;
            }

            public String getGsname() {
                return gsname;
            }

            public String getGsaddress() {
                return gsaddress;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public int getStatus() {
                return status;
            }

            public int getAlarmnum() {
                return alarmnum;
            }
        }
    }
}
