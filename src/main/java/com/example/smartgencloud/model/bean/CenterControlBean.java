/*
 * Carries a summary payload as nested plain beans with public fields and matching getters and
 * setters. The top level holds counts and totals and a ToplistBean of string lists with int scale
 * values. It also holds a TotallistBean of date, runkWh and runtime string lists plus a MaxyBean
 * of int limits, and StatusDataBean name/value pairs beside a statusColor list. Nothing here
 * validates or links the lists, so callers read them as filled.
 */
package com.example.smartgencloud.model.bean;

import java.util.List;

public class CenterControlBean {

    /**
     * Unlike totalkw and totalh this is an int, so it reads 0 when never set while the String
     * totals stay null.
     */
    public int gencount;
    public ToplistBean toplist;
    /**
     * Totals are kept as strings, so any caller doing arithmetic must parse them and handle text
     * that is not a number.
     */
    public String totalkw;
    public TotallistBean totallist;
    public String totalh;
    /**
     * statusColor and statusData are independent lists; nothing in this class keeps their sizes or
     * order in step.
     */
    public List<String> statusColor;
    public List<StatusDataBean> statusData;

    public int getGencount() {
        return gencount;
    }

    public ToplistBean getToplist() {
        return toplist;
    }

    public String getTotalkw() {
        return totalkw;
    }

    public TotallistBean getTotallist() {
        return totallist;
    }

    public String getTotalh() {
        return totalh;
    }

    public List<String> getStatusColor() {
        return statusColor;
    }

    public List<StatusDataBean> getStatusData() {
        return statusData;
    }

    public void setGencount(int gencount) {
        this.gencount = gencount;
    }

    public void setToplist(ToplistBean toplist) {
        this.toplist = toplist;
    }

    public void setTotalkw(String totalkw) {
        this.totalkw = totalkw;
    }

    public void setTotallist(TotallistBean totallist) {
        this.totallist = totallist;
    }

    public void setTotalh(String totalh) {
        this.totalh = totalh;
    }

    public void setStatusColor(List<String> statusColor) {
        this.statusColor = statusColor;
    }

    public void setStatusData(List<StatusDataBean> statusData) {
        this.statusData = statusData;
    }

    /**
     * Pairs two int scale values with four string lists; entries that look numeric stay as text,
     * so any consumer has to convert them.
     */
    public static class ToplistBean {

        /**
         * Primitive ints: an absent value leaves 0, which cannot be told apart from a real zero.
         */
        public int scaletime;
        public int scalekwh;
        public List<String> time;
        public List<String> kwh;
        public List<String> timename;
        public List<String> kwhname;

        public int getScaletime() {
            return scaletime;
        }

        public int getScalekwh() {
            return scalekwh;
        }

        public List<String> getTime() {
            return time;
        }

        public List<String> getKwh() {
            return kwh;
        }

        public List<String> getTimename() {
            return timename;
        }

        public List<String> getKwhname() {
            return kwhname;
        }

        public void setScaletime(int scaletime) {
            this.scaletime = scaletime;
        }

        public void setScalekwh(int scalekwh) {
            this.scalekwh = scalekwh;
        }

        public void setTime(List<String> time) {
            this.time = time;
        }

        public void setKwh(List<String> kwh) {
            this.kwh = kwh;
        }

        public void setTimename(List<String> timename) {
            this.timename = timename;
        }

        public void setKwhname(List<String> kwhname) {
            this.kwhname = kwhname;
        }
    }

    /**
     * Groups the date, runkWh and runtime string lists with a MaxyBean; the class does not require
     * the three lists to have equal length.
     */
    public static class TotallistBean {

        public MaxyBean maxy;
        public List<String> date;
        public List<String> runkWh;
        public List<String> runtime;

        public MaxyBean getMaxy() {
            return maxy;
        }

        public List<String> getDate() {
            return date;
        }

        public List<String> getRunkWh() {
            return runkWh;
        }

        public List<String> getRuntime() {
            return runtime;
        }

        public void setMaxy(MaxyBean maxy) {
            this.maxy = maxy;
        }

        public void setDate(List<String> date) {
            this.date = date;
        }

        public void setRunkWh(List<String> runkWh) {
            this.runkWh = runkWh;
        }

        public void setRuntime(List<String> runtime) {
            this.runtime = runtime;
        }

        /**
         * Four int values; the accessors keep the underscored field names, so getMaxy_kWh reads
         * maxy_kWh and so on.
         */
        public static class MaxyBean {

            public int maxy_time;
            public int split_time;
            public int maxy_kWh;
            public int split_kWh;

            public int getMaxy_time() {
                return maxy_time;
            }

            public int getSplit_time() {
                return split_time;
            }

            public int getMaxy_kWh() {
                return maxy_kWh;
            }

            public int getSplit_kWh() {
                return split_kWh;
            }

            public void setMaxy_time(int maxy_time) {
                this.maxy_time = maxy_time;
            }

            public void setSplit_time(int split_time) {
                this.split_time = split_time;
            }

            public void setMaxy_kWh(int maxy_kWh) {
                this.maxy_kWh = maxy_kWh;
            }

            public void setSplit_kWh(int split_kWh) {
                this.split_kWh = split_kWh;
            }
        }
    }

    /**
     * Name/value pair whose fields are declared after its getters, which Java allows because field
     * order in a class body does not affect access.
     */
    public static class StatusDataBean {

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public String value;
        public String name;

        public void setValue(String value) {
            this.value = value;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Builds a JavaScript-object-literal style string with unquoted keys and single-quoted
         * values. For example, value "3" and name "run" give {value:'3', name:'run'}, and a null
         * field prints as the quoted text 'null'.
         */
        @Override
        public String toString() {
            return "{" +
                    "value:'" + value + '\'' +
                    ", name:'" + name + '\'' +
                    '}';
        }
    }
}
