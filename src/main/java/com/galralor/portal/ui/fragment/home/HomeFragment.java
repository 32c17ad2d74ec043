/*
 * Home tab screen. It shows an auto-playing image banner built from the locally stored home
 * banners, shows or hides the invitation entry after a switch check, and keeps a nearby-shop count
 * current from the server using the device location. init runs once after the views are bound: it
 * starts the banner work, the invitation check and initNearbyShop, then sets isInitFinish.
 * initNearbyShop sends a request right away when a city is already cached, and schedules a Timer
 * that asks for a fresh fix at most every 85 s. Each fix goes through getLocationNearestShop into
 * myLat, myLng and myCity, then getNearestShopFromServer, then showNearestShop. onPause cancels
 * the timer, and onResume or onHiddenChanged start polling again.
 */
package com.galralor.portal.ui.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.galralor.portal.R;
import com.galralor.portal.application.API;
import com.galralor.portal.application.MyVariate;
import com.galralor.portal.db.BannerEntity;
import com.galralor.portal.db.util.BannerDao;
import com.galralor.portal.map.MyLocation;
import com.galralor.portal.runnable.CheckSwitchInviteActivityRunnable;
import com.galralor.portal.runnable.LoadBannerRunnable;
import com.galralor.portal.ui.activity.coupon.MyCouponActivity;
import com.galralor.portal.ui.activity.shop.NearbyShopActivity;
import com.galralor.portal.ui.activity.shop.ScannerQRCodeActivity;
import com.galralor.portal.ui.fragment.BaseFragment;
import com.galralor.portal.utils.HttpLoggingInterceptorExtKt;
import com.galralor.portal.utils.NetUtil;
import com.galralor.portal.utils.StringExtKt;
import com.galralor.portal.utils.UIUtils;
import com.galralor.portal.webview.X5CommWebViewActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.banner)
    Banner banner;

    @BindView(R.id.tv_nearby_shop_count)
    TextView tvNearbyShopCount;
    @BindView(R.id.tv_location_progress)
    TextView tvLocationProgress;
    @BindView(R.id.rl_invitation_free)
    RelativeLayout rlInvitationFree;

    /**
     * Start at 0, 0 and "" until a cached location or a fix arrives, so an early tap on the
     * nearby-shop entry passes those values. They are volatile because location callbacks and
     * initNearbyShop write them, while request building and onClick read them.
     */
    private volatile double myLat = 0;
    private volatile double myLng = 0;
    private volatile String myCity = "";

    /**
     * initNearbyShop creates this timer and onPause cancels it and sets it to null. A cancelled
     * Timer cannot be scheduled again, so onResume has initNearbyShop make a new one.
     */
    private Timer mGetNearestShopTimer;

    /**
     * Besides returning the layout id, this applies the status bar and navigation bar styling each
     * time it is called.
     */
    @Override
    public int setLayout() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .navigationBarColor(R.color.transparent)
                .init();
        return R.layout.fragment_home;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. Work
     * posted to it from the background executor in init runs on that thread, where views may be
     * touched.
     */
    Handler mHandler = new Handler();

    @Override
    public void init() {
        // The banner list is checked in the database off the main thread. The banner view is set up
        // and started on the main thread through mHandler, unless its views are unbound by then.
        Runnable showBanner = () -> {
            if (banner != null) {
                initBanner();
                banner.start();
            }
        };
        // LoadBannerRunnable.run() is called directly, so the load runs on this pool thread. Only
        // its onSuccess posts showBanner, so the banner is set up only after a load that reports
        // success or when the database already has banners.
        Executors.newCachedThreadPool().execute(() -> {
            if (BannerDao.INSTANCE.getHomeBanner().isEmpty()) {
                new LoadBannerRunnable(){
                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        mHandler.post(showBanner);
                    }
                }.run();
            }else {
                mHandler.post(showBanner);
            }
        });

        // run() is called directly on the calling thread. The null check covers a result that
        // arrives after unbind has cleared rlInvitationFree.
        new CheckSwitchInviteActivityRunnable(){
            @Override
            public void onResult(boolean result) {
                if (rlInvitationFree != null)
                    rlInvitationFree.setVisibility(result ? View.VISIBLE :View.GONE);
            }
        }.run();

        initNearbyShop();

        isInitFinish = true;
    }

    /**
     * Guards onHiddenChanged and onResume, so polling does not start before init has bound the
     * views and made the first timer.
     */
    private boolean isInitFinish = false;

    /**
     * Sets the image loader before the images, so each URL is loaded into its page through Glide
     * with ARGB_8888 decoding. The banner list is read again here, and if it is empty the method
     * returns with no images set, even though showBanner still calls start.
     */
    void initBanner() {
        banner.setBannerStyle(1);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context)
                        .load(path)
                        .apply(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888))
                        .into(imageView);
            }
        });

        List<BannerEntity> bannerList = BannerDao.INSTANCE.getHomeBanner();

        if (bannerList.isEmpty())
            return;

        List<String> list = new ArrayList<>();
        for (BannerEntity item : bannerList) {
            list.add(item.getImgUrl());
        }

        banner.setImages(list);
        banner.setBannerAnimation(Transformer.Default);
        banner.isAutoPlay(true);
        // Each slide stays 8000 ms, that is 8 s, before auto-play moves on.
        banner.setDelayTime(8000);
        banner.setIndicatorGravity(6);
        // The position indexes the same bannerList the URLs were built from, so page n opens the
        // link of entry n. A link that isJsonNull reports as null leaves the tap with no effect.
        banner.setOnBannerListener(position -> {
            Bundle bundle = new Bundle();
            if (StringExtKt.isJsonNull(bannerList.get(position).getLinkAddress()))
                return;

            bundle.putString("url", bannerList.get(position).getLinkAddress());

            Intent i = new Intent(mContext, X5CommWebViewActivity.class);
            i.putExtras(bundle);
            startActivity(i);
        });

    }

    /**
     * The nearby-shop entry opens only while NetUtil reports a connection, and it carries the last
     * known coordinates and city. The invitation entry opens the web view at the "activity#/" path
     * from API.getUrl.
     */
    @OnClick({R.id.rl_scanner, R.id.rl_nearby_shop, R.id.rl_my_coupon, R.id.rl_invitation_free})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_scanner://扫一扫
                UIUtils.startActivity(mContext, ScannerQRCodeActivity.class, false);
                break;
            case R.id.rl_my_coupon://我的优惠券
                UIUtils.startActivity(mContext, MyCouponActivity.class, false);
                break;
            case R.id.rl_nearby_shop://附近店铺
                if (NetUtil.INSTANCE.isConnect(mContext)) {
                    Bundle bundle = new Bundle();
                    bundle.putDouble("lat", myLat);
                    bundle.putDouble("lng", myLng);
                    bundle.putString("city", myCity);

                    Intent i = new Intent(mContext, NearbyShopActivity.class);
                    i.putExtras(bundle);
                    startActivity(i);
                }

                break;
            case R.id.rl_invitation_free:
                Bundle bundle = new Bundle();
                String urlStr = API.getUrl("activity#/");
                bundle.putString("url", urlStr);

                Intent i = new Intent(mContext, X5CommWebViewActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * Starts location updates and sets a listener. Every callback with error code 0 stores the
     * coordinates, then refreshes the count from the server. Other error codes are only logged, so
     * the previous values stay.
     */
    private void getLocationNearestShop() {

        MyLocation.getInstance().startLocation();

        MyLocation.getInstance().setLocationChangedListener(amapLocation -> {
            Log.i("msg", "getNearestShop: ===>" + amapLocation.getErrorCode());

            if (amapLocation.getErrorCode() == 0) {
                myLat = amapLocation.getLatitude();
                myLng = amapLocation.getLongitude();

                // When the fix carries no city name, the city that MyLocation keeps is used
                // instead, so myCity is not left empty.
                if (amapLocation.getCity().isEmpty()) {
                    myCity = MyLocation.getInstance().getMyCity();
                } else {
                    myCity = amapLocation.getCity();
                }

                Log.i("msg", "getNearestShop-----------> 城市： " + myCity);
                getNearestShopFromServer();
            }

        });

    }

    /**
     * Only the coordinates are sent, not the city. The count is shown only when the reply's
     * errorCode is 200. Other codes are ignored, and a body that fails to parse, or lacks data or
     * shopCount, is printed and dropped.
     */
    private void getNearestShopFromServer() {
        OkGo.<String>get(API.getUrl("shop/getNearestShopInfo"))
                .addInterceptor(HttpLoggingInterceptorExtKt.quiet(new HttpLoggingInterceptor("获取最近店铺")))
                .params("originLatitude", myLat)
                .params("originLongitude", myLng)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        try {
                            JSONObject object = new JSONObject(body);
                            if (object.getInt("errorCode") == 200) {
                                JSONObject dataObj = object.getJSONObject("data");
                                String shopCount = dataObj.getString("shopCount");

                                showNearestShop(shopCount);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showNearestShop(String shopCount) {
        // A reply or fix that arrives after the views are unbound finds the field null.
        if (tvNearbyShopCount != null)
            tvNearbyShopCount.setText(shopCount);


    }

    /**
     * Showing the tab after init calls initNearbyShop again. If the timer was not cancelled
     * meanwhile, a second task is added to the same timer. The shared timestamp in MyVariate still
     * keeps location requests at least 85 s apart.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isInitFinish && !hidden) {
            initNearbyShop();
        }
    }

    /**
     * A non-empty cached city means MyLocation already has a fix, so the count is fetched at once
     * without waiting for the timer. A null getMyLatLng throws a NullPointerException, which is
     * caught before the request is sent.
     */
    private void initNearbyShop() {
        if (!MyLocation.getInstance().getMyCity().isEmpty()) {
            try{
                myCity = MyLocation.getInstance().getMyCity();
                myLat = MyLocation.getInstance().getMyLatLng().latitude;
                myLng = MyLocation.getInstance().getMyLatLng().longitude;

                getNearestShopFromServer();
            }catch (NullPointerException e){
                e.printStackTrace();
            }

        }

        // Reuses the running timer, or makes a new one after onPause has cancelled and cleared it.
        if (mGetNearestShopTimer == null) {
            mGetNearestShopTimer = new Timer();
        }
        // The task runs right away and then every 90000 ms, but it asks for a location only if
        // more than 85000 ms have passed since the last request. For example, with a request at 0
        // s, the tick at 90 s passes because 90000 > 85000. The 5 s gap also lets a tick that runs
        // slightly early still pass. The timestamp lives in MyVariate, so it survives a new timer,
        // and a resume 30 s after a request skips that first tick.
        mGetNearestShopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if ((System.currentTimeMillis() - MyVariate.getInstance().lastRequestLocationTime_home) > 85000) {
                    getLocationNearestShop();
                    MyVariate.getInstance().lastRequestLocationTime_home = System.currentTimeMillis();
                }
            }
        }, 0, 90000);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling that onPause stopped starts again while the tab is shown. On the first resume init
        // has just made the timer, and a hidden tab starts it in onHiddenChanged.
        if (isInitFinish && !isHidden() && mGetNearestShopTimer == null) {
            initNearbyShop();
        }
    }

    /**
     * Cancelling stops location polling while the fragment is paused. Setting the field to null is
     * what onResume and initNearbyShop check to make a new timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mGetNearestShopTimer != null) {
            mGetNearestShopTimer.cancel();
            mGetNearestShopTimer = null;
        }
    }

}
