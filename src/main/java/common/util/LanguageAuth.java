/*
 * Works out which language to use and builds contexts that load resources in it. It reads the same
 * private "login" preferences as AppUtils, through its package-private helpers. It also forwards a
 * few login lookups to AppUtils.
 */
package common.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The chosen language and the stored login, read from the "login" preferences.
 */
public final class LanguageAuth {
    private LanguageAuth() {
    }

    /**
     * The stored language code, or the one that matches the system language when none is stored.
     */
    public static String getCurrentLanguage() {
        String language = AppUtils.prefs(AppUtils.context()).getString("language", "");
        // A stored choice always wins over the system language.
        if (!language.isEmpty()) {
            return language;
        }
        Locale locale = Locale.getDefault();
        // Every non-Chinese system language falls back to English.
        if (!"zh".equals(locale.getLanguage())) {
            return "en-us";
        }
        // Taiwan and Hong Kong get traditional Chinese, and every other Chinese region gets
        // simplified. For example, zh_HK gives zh-tw, while zh_SG gives zh-cn.
        return "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) ? "zh-tw" : "zh-cn";
    }

    public static Locale getLocal(String language) {
        if ("zh-cn".equals(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        if ("zh-tw".equals(language)) {
            return Locale.TRADITIONAL_CHINESE;
        }
        // Any other code, including null or en-us, maps to US English.
        return Locale.US;
    }

    /**
     * A context whose resources are in the given language.
     */
    public static Context initLanguage(Context context, String language) {
        // The current configuration is copied, so the context passed in keeps its own locale.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(getLocal(language));
        return context.createConfigurationContext(config);
    }

    public static void showToast(String message) {
        AppUtils.showToast(message);
    }

    public static boolean isLogin(Context context) {
        return AppUtils.isLogin(context);
    }

    public static String userToken(Context context) {
        return AppUtils.getUserToken(context);
    }

    public static String userName(Context context) {
        return AppUtils.prefs(context).getString("userName", "");
    }

    public static String userPhoto(Context context) {
        return AppUtils.getPhoto(context);
    }

    public static String getAvatar(Context context) {
        return AppUtils.getPhoto(context);
    }
}
