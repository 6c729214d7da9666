/*
 * Static helpers that need no instance. They reach the app through BaseApplication.baseContext or
 * through a context passed in. Login state is read from the private "login" preferences, the same
 * file LanguageAuth reads. Several methods are thin aliases that forward to one another, so they
 * return the same values.
 */
package common.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.example.smartgencloud.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.util.regex.Pattern;

/**
 * The app's helpers: toasts, the stored login ("login" preferences), language, checks and
 * conversions.
 */
public final class AppUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Exactly 11 digits starting with 1. For example, 13800000000 matches, while a 10 digit number
     * or a leading + does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private AppUtils() {
    }

    /**
     * Package-private so LanguageAuth can reach the same application context and preferences.
     */
    static Context context() {
        return BaseApplication.baseContext;
    }

    /**
     * The single preferences file for login state and language, opened private to the app.
     */
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public static void showToast(String message) {
        Toast.makeText(context(), message, Toast.LENGTH_SHORT).show();
    }

    public static void toast(String message) {
        showToast(message);
    }

    public static void showMessage(String message) {
        showToast(message);
    }

    public static boolean isLogin(Context context) {
        // False when nothing has been stored yet, so a fresh install counts as logged out.
        return prefs(context).getBoolean("isLogin", false);
    }

    public static String getUserToken(Context context) {
        // The empty string, never null, when no token is stored.
        return prefs(context).getString("userToken", "");
    }

    public static String userToken(Context context) {
        return getUserToken(context);
    }

    public static String getUToken(Context context) {
        return getUserToken(context);
    }

    public static String getAccount(Context context) {
        return prefs(context).getString("account", "");
    }

    public static String getUserId(Context context) {
        // Returns the stored account, not a separate id, so both give the same text.
        return getAccount(context);
    }

    public static String getPhoto(Context context) {
        return prefs(context).getString("userPhoto", "");
    }

    public static String getLogoUrl(Context context) {
        return getPhoto(context);
    }

    public static boolean isEmail(String account) {
        return EMAIL.matcher(account).matches();
    }

    public static boolean isPhone(String account) {
        return PHONE.matcher(account).matches();
    }

    public static String getLanguage() {
        return LanguageAuth.getCurrentLanguage();
    }

    public static Context applyLanguage(Context context, String language) {
        return LanguageAuth.initLanguage(context, language);
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            // Any package found counts as installed. Only NameNotFoundException is taken as
            // absent.
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the Amap app's driving route from one point to another.
     */
    public static void startAmapNavigation(Context context, double fromLatitude, double fromLongitude, String fromName,
                                           double toLatitude, double toLongitude, String toName) {
        // The names are URI-encoded, so a space or & in a place name cannot break the query. The
        // coordinates are written with Double's own text form.
        Uri uri = Uri.parse("amapuri://route/plan/?slat=" + fromLatitude + "&slon=" + fromLongitude
                + "&sname=" + Uri.encode(fromName) + "&dlat=" + toLatitude + "&dlon=" + toLongitude
                + "&dname=" + Uri.encode(toName) + "&dev=0&t=0");
        // The intent is bound to one package. If that package is missing, startActivity throws
        // ActivityNotFoundException, so isAppInstalled is the check to make first.
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage("com.autonavi.minimap"));
    }

    /**
     * Feedback is sent with the user's token, so it is offered only to a logged-in user.
     */
    public static boolean isSuggestionEnabled(Context context) {
        return isLogin(context);
    }

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 when the app's own package cannot be looked up.
            return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static float dp2px(float dp) {
        // Scales by screen density. For example, 16 dp at density 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context().getResources().getDisplayMetrics());
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The picture as JPEG in Base64, the form the server takes photos in.
     */
    public static String encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 drops any alpha channel and trades some detail for size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP leaves out line breaks, so the result is a single line.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
