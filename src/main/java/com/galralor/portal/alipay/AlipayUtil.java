/*
 * Builds an Alipay app-pay order string from an amount and an order number, runs PayTask.payV2 on
 * a new background thread, and posts the "resultStatus" and "result" entries of its answer through
 * UIUtils.getHandler(). The callback field is read only when that post runs, so it can be set
 * after payV2 is called as long as it is set before the answer arrives; if it is still null, the
 * answer is dropped.
 */
package com.galralor.portal.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.galralor.portal.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Pays an order with Alipay: hands the order string to the Alipay SDK off the main thread and reports its result
 * (resultStatus, result) on the main thread.
 */
public class AlipayUtil {

    /** Alipay open platform app id (placeholder). */
    private static final String APP_ID = "YOUR_ALIPAY_APP_ID";

    /**
     * Either argument is null when the SDK's result map has no such key, because the values come
     * straight from Map.get.
     */
    public interface AlipayCallback {
        void payComplete(String resultStatus, String resultInfo);
    }

    private final Activity activity;
    private AlipayCallback callback;

    public AlipayUtil(Activity activity) {
        this.activity = activity;
    }

    public void setAlipayCallback(AlipayCallback callback) {
        this.callback = callback;
    }

    public void payV2(float money, String orderNo) {
        final String orderInfo = orderInfo(money, orderNo);
        // PayTask.payV2 blocks until the payment flow returns, so it runs on its own thread
        // instead of the caller's.
        new Thread(() -> {
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            UIUtils.getHandler().post(() -> {
                if (callback != null) callback.payComplete(result.get("resultStatus"), result.get("result"));
            });
        }).start();
    }

    private static String orderInfo(float money, String orderNo) {
        try {
            // total_amount is the float passed through String.valueOf, so 12.5f becomes "12.5" and
            // 10f becomes "10.0".
            String bizContent = new JSONObject().put("out_trade_no", orderNo).put("total_amount", String.valueOf(money))
                    .put("subject", "商品购买").put("product_code", "QUICK_MSECURITY_PAY").toString();
            // The time comes from the device clock in its default time zone; Locale.CHINA only
            // sets the formatting symbols.
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            // Keys are written in alphabetical order, and only biz_content and timestamp are
            // URL-encoded, since the JSON and the space in the time need it.
            return "app_id=" + APP_ID + "&biz_content=" + URLEncoder.encode(bizContent, "UTF-8")
                    + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + URLEncoder.encode(timestamp, "UTF-8")
                    + "&version=1.0";
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            // Neither checked exception is expected here: every key is non-null, every value is a
            // string, and every JVM supports UTF-8, so they are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
