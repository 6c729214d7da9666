/*
 * Enum of the three supported language codes, each constant holding a mutable code string.
 */
package com.example.smartgencloud.util;


/**
 * @desc 语言实体类
 */
public enum LanguageType {

    CHINESE("zh-cn"),
    TAIWAN("zh-tw"),
    ENGLISH("en-us");

    public String language;

    LanguageType(String language) {
        this.language = language;
    }

    public final String getLanguage() {
        // A null code comes back as an empty string, so callers never get null.
        return this.language != null ? this.language : "";
    }

    public final void setLanguage(String language) {
        this.language = language;
    }
}
