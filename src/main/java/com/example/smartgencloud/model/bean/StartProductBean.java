/*
 * Plain data holder for the product list: a state string plus one DataBean per product, read
 * through getters.
 */
package com.example.smartgencloud.model.bean;

import java.util.List;

/**
 * The product showcase of the logged-out home tabs.
 */
public class StartProductBean {

    public String state;
    public List<DataBean> data;

    public String getState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        public String name;
        public String image;
        public String feature;
        /**
         * The page opened for the product. It is stored as text and never checked here.
         */
        public String url;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getFeature() {
            return feature;
        }

        public String getUrl() {
            return url;
        }
    }
}
