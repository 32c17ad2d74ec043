/*
 * Pairs an optional payload of any type with an action string, so that one event class can carry
 * many kinds of notification. The string constants name the actions, and a receiver checks
 * getAction before casting getData. MyLocation, for example, posts a location result with
 * ACTION_LOCATION_INFO_LISTENER on the default EventBus.
 */
package com.galralor.portal.eventbus;

import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EventAction<T> {
    T data;
    String action;
    public static final String ACTION_CHANGE_NICKNAME = "ACTION_CHANGE_NICKNAME";
    public static final String ACTION_CHANGE_AVATAR = "ACTION_CHANGE_AVATAR";

    public static final String ACTION_QQ_LOGIN = "ACTION_QQ_LOGIN";
    public static final String ACTION_WECHAT_LOGIN = "ACTION_WECHAT_LOGIN";
    public static final String ACTION_USER_LOGOUT = "ACTION_USER_LOGOUT";
    public static final String ACTION_WXPAY_RETURN = "ACTION_WXPAY_RETURN";
    public static final String ACTION_ALIPAY_RETURN = "ACTION_ALIPAY_RETURN";
    public static final String ACTION_UPDATE_CART_RED_DOT = "ACTION_UPDATE_CART_RED_DOT";
    public static final String ACTION_SET_WEB_VIEW_TITLE = "ACTION_SET_WEB_VIEW_TITLE";
    public static final String ACTION_LOCATION_INFO_LISTENER = "ACTION_LOCATION_INFO_LISTENER";
    public static final String ACTION_NOTIFY_SHOP_CART = "ACTION_NOTIFY_SHOP_CART";

    /**
     * Source retention means this annotation is dropped at compile time; it declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface EventBusAction {

    }

    /**
     * data may be null, and action is stored as given with no check against the constants above.
     */
    public EventAction(@Nullable T data, String action) {
        this.data = data;
        this.action = action;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
