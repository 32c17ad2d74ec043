/*
 * Persists the signed-in user's account fields, the login flag and the last chosen shop in one
 * private SharedPreferences file named "app_preferences". A single instance is built eagerly when
 * the class is first loaded, and it opens the file through the application context. The static
 * preferences and editor it sets are then shared by every accessor. Each string value passes
 * through AESUtils.encrypt before it is written and through AESUtils.decrypt when read, while the
 * login flag is stored as a plain boolean. Setters return the instance so calls can be chained,
 * and each one commits its own change with apply().
 */
package com.galralor.portal.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.galralor.portal.utils.AESUtils;

public class SPreferHelper {

    /**
     * Built during class initialization, so MyApplication.getAppContext() must already return a
     * context the first time any member of this class is touched.
     */
    private static SPreferHelper instance = new SPreferHelper();
    /**
     * These two fields have no initializer, so the values the constructor assigns while instance
     * is being initialized are not reset afterwards.
     */
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    /**** 需要存储的Nodes *****/
    // 账号
    private static final String PHONE = "phone";
    // 用户信息
    private static final String USER_ID = "user_id";
    private static final String USER_NICK = "user_nick";
    private static final String USER_REAL_NAME = "user_real_name";
    private static final String USER_TOKEN = "user_token";
    // 登录信息
    private static final String USER_IS_LOGGED = "user_is_logged";
    // 上次的门店
    private static final String LAST_SHOP_ID = "last_shop_id";
    private static final String LAST_SHOP_NAME = "last_shop_name";
    private static final String LAST_SHOP_ADDRESS = "last_shop_address";

    private SPreferHelper() {
        init(MyApplication.getAppContext());
    }

    public static SPreferHelper getInstance() {
        return instance;
    }

    private void init(Context context) {
        // Opens the file and its editor only once; later calls keep the existing pair.
        if (preferences == null || editor == null) {
            preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }

    // 字符串值加密后存储
    private static void saveString(String key, String value) {
        // What is stored is the AESUtils.encrypt output, not the raw value, so reading this key
        // without going through getString gives the encrypted text.
        value = AESUtils.encrypt("AES_KEY_PLACEHOLDER", value);
        editor.putString(key, value).apply();
    }
    private static String getString(String key) {
        // An absent key yields the default "", which is still handed to decrypt.
        String value = preferences.getString(key, "");
        value = AESUtils.decrypt("AES_KEY_PLACEHOLDER", value);
        return value;
    }
    private static void saveInt(String key, int value) {
        editor.putInt(key, value).apply();
    }
    private static int getInt(String key) {
        // Returns -1 when the key is absent, while getLong below falls back to 0L instead.
        return preferences.getInt(key, -1);
    }
    private static void saveLong(String key, long value) {
        editor.putLong(key, value).apply();
    }
    private static long getLong(String key) {
        return preferences.getLong(key, 0L);
    }
    private static void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }
    private static Boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getPhone() {
        return getString(PHONE);
    }
    /**
     * Returns this so writes can chain, e.g. getInstance().setPhone(p).setUserId(id), with each
     * setter applying its own edit.
     */
    public SPreferHelper setPhone(String phone) {
        saveString(PHONE, phone);
        return this;
    }

    public String getUserId() {
        return getString(USER_ID);
    }
    public SPreferHelper setUserId(String userId) {
        saveString(USER_ID, userId);
        return this;
    }
    public String getUserNick() {
        return getString(USER_NICK);
    }
    public SPreferHelper setUserNick(String userNick) {
        saveString(USER_NICK, userNick);
        return this;
    }
    public String getUserRealName() {
        return getString(USER_REAL_NAME);
    }
    public SPreferHelper setUserRealName(String userRealName) {
        saveString(USER_REAL_NAME, userRealName);
        return this;
    }
    public String getUserToken() {
        return getString(USER_TOKEN);
    }
    public SPreferHelper setUserToken(String userToken) {
        saveString(USER_TOKEN, userToken);
        return this;
    }

    /**
     * Reads false until setUserIsLogged(true) has been stored, and again after
     * clearSharedPreference.
     */
    public Boolean getUserIsLogged() {
        return getBoolean(USER_IS_LOGGED, false);
    }
    public SPreferHelper setUserIsLogged(boolean isLogged) {
        saveBoolean(USER_IS_LOGGED, isLogged);
        return this;
    }

    public String getLastShopId() {
        return getString(LAST_SHOP_ID);
    }
    public SPreferHelper setLastShopId(String shopId) {
        saveString(LAST_SHOP_ID, shopId);
        return this;
    }
    public String getLastShopName() {
        return getString(LAST_SHOP_NAME);
    }
    public SPreferHelper setLastShopName(String shopName) {
        saveString(LAST_SHOP_NAME, shopName);
        return this;
    }
    public String getLastShopAddress() {
        return getString(LAST_SHOP_ADDRESS);
    }
    public SPreferHelper setLastShopAddress(String shopAddress) {
        saveString(LAST_SHOP_ADDRESS, shopAddress);
        return this;
    }

    /**
     * 清除SharedPreference中的所有属性值
     */
    public void clearSharedPreference() {
        // Removes every key in "app_preferences", including the login flag and the last-shop
        // fields, not only the user entries.
        editor.clear().apply();
    }

}
