/*
 * Shows one shop's details: the list entry passed in through the intent fills the name, address
 * and hours right away, then a detail request by shop id fills the phone number, up to three
 * pictures and the map. The request callback stores the detail in mInfo and calls showShopInfo,
 * which ends in setMap, so the map work runs only after a successful response. setMap places a
 * shop marker with a distance info window, opens a navigation chooser when that window is tapped,
 * and schedules camera moves that onDestroy cancels.
 */
package com.galralor.portal.ui.activity.shop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galralor.portal.R;
import com.galralor.portal.application.API;
import com.galralor.portal.bean.NearbyShopBean;
import com.galralor.portal.bean.ShopInfoBean;
import com.galralor.portal.map.BaseMapActivity;
import com.galralor.portal.ui.widget.BottomDialog;
import com.galralor.portal.utils.HttpLoggingInterceptorExtKt;
import com.galralor.portal.utils.MapUtil;
import com.galralor.portal.utils.StringExtKt;

import okhttp3.Call;
import okhttp3.Response;

public class ShopInfoActivity extends BaseMapActivity {
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.iv_telephone)
    ImageView ivTelephone;
    @BindView(R.id.tv_business_hours)
    TextView tvBusinessHours;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.iv_shop_picture1)
    RoundedImageView ivShopPicture1;
    @BindView(R.id.iv_shop_picture2)
    RoundedImageView ivShopPicture2;
    @BindView(R.id.iv_shop_picture3)
    RoundedImageView ivShopPicture3;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    private String shopId;
    /**
     * Holds the delayed camera moves posted in setMap, so that onDestroy can remove every one
     * still pending.
     */
    private Handler mHandler = new Handler();
    /**
     * Empty until the detail response arrives, and read only when the telephone icon is tapped.
     */
    private String mTelephoneNumber;
    /**
     * Starts as the "lat"/"lng" intent extras, which Bundle.getDouble reads as 0.0 when absent.
     * setMap replaces them with the map's current location when there is one. They are the origin
     * for the distance and for every navigation call.
     */
    private double mMyLat, mMyLng;
    /**
     * Null until a response with errorCode 200 arrives; showShopInfo and setMap read it.
     */
    private ShopInfoBean.DataBean mInfo;

    @Override
    protected int setLayout() {
        return R.layout.activity_shop_info;
    }

    @Override
    protected int getMapViewId() {
        return R.id.map_view_shop_map;
    }

    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁用掉所有手势和缩放按钮

        aMap.getUiSettings().setAllGesturesEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        // The extras must carry a parcelable under "data"; the coordinates are optional.
        Bundle bundle = getIntent().getExtras();
        NearbyShopBean.DataBean.ListBean shopBean = bundle.getParcelable("data");
        mMyLat = bundle.getDouble("lat");
        mMyLng = bundle.getDouble("lng");

        shopId = shopBean.getId();

        // These list-entry fields are shown first, so the page has content while the detail
        // request is still running.
        tvAddress.setText(shopBean.getShop_address());
        tvShopName.setText(shopBean.getShop_name());
        tvBusinessHours.setText(shopBean.getMonday_to_friday_business_time());
        btnConfirm.setText("扫码点单");
        // The request is asynchronous, so onCreate returns before any detail data exists.
        getShopInfoFromServer(shopBean.getId());

        // The post runs after layout, when the first picture has a measured width; read any
        // earlier, the width would be 0. One params object goes to all three pictures, making each
        // one a square whose side is the first picture's width, e.g. 240 px wide gives 240 px
        // tall.
        ivShopPicture1.post(() -> {
            int width = ivShopPicture1.getWidth();
            ViewGroup.LayoutParams params = ivShopPicture1.getLayoutParams();
            params.height=width;
            ivShopPicture1.setLayoutParams(params);
            ivShopPicture2.setLayoutParams(params);
            ivShopPicture3.setLayoutParams(params);
        });
    }

    /**
     * One handler serves both bound views and is chosen by view id.
     */
    @OnClick({R.id.iv_telephone, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_telephone:
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call. Without a number from the detail request the tap does nothing.
                if (StringExtKt.isJsonNull(mTelephoneNumber)) break;
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTelephoneNumber));//直接跳转拨号页面
                startActivity(dialIntent);
                break;
            case R.id.btn_confirm:
                startActivity(new Intent(mContext, ScannerQRCodeActivity.class));
                // Finishing here means going back from the scanner does not return to this page.
                finish();
                break;
        }
    }

    /**
     * Sends a GET with the shop id as "id". Only a parsed errorCode of 200 stores the data and
     * renders it. Any other code leaves the page with the list-entry fields alone, with no number
     * to dial and no marker.
     */
    private void getShopInfoFromServer(String shopId) {
        OkGo.get(API.getUrl("shop/getShopInfoDetail"))
                .addInterceptor(HttpLoggingInterceptorExtKt.quiet(new HttpLoggingInterceptor("获取店铺详情")))
                .params("id", shopId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ShopInfoBean shopInfoBean = JSON.parseObject(s, ShopInfoBean.class);
                        if (shopInfoBean.getErrorCode() == 200) {
                            mInfo = shopInfoBean.getData();
                            showShopInfo();
                        }
                    }
                });
    }

    /**
     * Fills the phone number and pictures from mInfo, then builds the map.
     */
    private void showShopInfo() {
        if (mInfo == null) return;
        mTelephoneNumber = mInfo.getShopTelephone();
        // 服务器可能没有返回图片，需要先判断
        String shop_images = mInfo.getShopImages();
        // shopImages is a JSON array string of objects with a "url" field. Each url goes through
        // API.getImageUrl before loading. Entries past the third are ignored, so an array of two
        // fills pictures 1 and 2 and leaves picture 3 empty.
        if (!StringExtKt.isJsonNull(shop_images)) {
            JSONArray array = JSONArray.parseArray(shop_images);
            if (array.size() > 0) {
                String url = array.getJSONObject(0).getString("url");
                String picUrl = API.getImageUrl(url);
                Glide.with(mContext).load(picUrl).into(ivShopPicture1);
            }
            if (array.size() > 1) {
                String url = array.getJSONObject(1).getString("url");
                String picUrl = API.getImageUrl(url);
                Glide.with(mContext).load(picUrl).into(ivShopPicture2);
            }
            if (array.size() > 2) {
                String url = array.getJSONObject(2).getString("url");
                String picUrl = API.getImageUrl(url);
                Glide.with(mContext).load(picUrl).into(ivShopPicture3);
            }
        }
        setMap();
    }

    private void setMap() {
        // latitudeLongitude is read as "latitude,longitude"; for "30.5,114.3", latitude is 30.5
        // and longitude is 114.3.
        double latitude = Double.valueOf(mInfo.getLatitudeLongitude().split(",")[0]);
        double longitude = Double.valueOf(mInfo.getLatitudeLongitude().split(",")[1]);
        // A live location from the map takes precedence over the coordinates the intent supplied.
        if (aMap.getMyLocation() != null) {
            mMyLat = aMap.getMyLocation().getLatitude();
            mMyLng = aMap.getMyLocation().getLongitude();
        }
        LatLng shopLatLng = new LatLng(latitude, longitude);
        // The straight-line distance is computed once here and captured by the info-window adapter
        // below, so it does not follow later location changes.
        float distance = AMapUtils.calculateLineDistance(shopLatLng, new LatLng(mMyLat, mMyLng));
        // Because getInfoWindow returns a complete view, that view replaces the whole window, and
        // getInfoContents returning null is never needed.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View infoWindow = LayoutInflater.from(mContext).inflate(R.layout.dialog_info_window, null);
                TextView tvShopName = (TextView) infoWindow.findViewById(R.id.tv_shop_name);
                TextView tvDistance = (TextView) infoWindow.findViewById(R.id.tv_distance);
                tvShopName.setText(mInfo.getShopName());
                tvDistance.setText("距您" + MapUtil.getDistance(distance));
                return infoWindow;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        // Tapping the info window opens a bottom dialog. Each navigation row stays hidden unless
        // MapUtil reports its app as installed, and Cancel is always available. Every row passes
        // the same origin, an empty origin name, the shop coordinates and the shop address, then
        // closes the dialog.
        aMap.setOnInfoWindowClickListener(marker -> {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_nav_map, null);
            BottomDialog dialog = new BottomDialog(mContext, view);
            TextView tvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
            if (MapUtil.isGdMapInstalled()) {
                TextView tvGd = (TextView) view.findViewById(R.id.tv_gaode_map);
                tvGd.setVisibility(View.VISIBLE);
                tvGd.setOnClickListener(v -> {
                    MapUtil.openGaoDeNavi(mContext, mMyLat, mMyLng, "", latitude, longitude, mInfo.getShopAddress());
                    dialog.dismiss();
                });
            }
            if (MapUtil.isBaiduMapInstalled()) {
                TextView tvBaidu = (TextView) view.findViewById(R.id.tv_baidu_map);
                tvBaidu.setVisibility(View.VISIBLE);
                tvBaidu.setOnClickListener(v -> {
                    MapUtil.openBaiDuNavi(mContext, mMyLat, mMyLng, "", latitude, longitude, mInfo.getShopAddress());
                    dialog.dismiss();
                });
            }
            if (MapUtil.isTencentMapInstalled()) {
                TextView tvTc = (TextView) view.findViewById(R.id.tv_tencent_map);
                tvTc.setVisibility(View.VISIBLE);
                tvTc.setOnClickListener(v -> {
                    MapUtil.openTencentMap(mContext, mMyLat, mMyLng, "", latitude, longitude, mInfo.getShopAddress());
                    dialog.dismiss();
                });
            }
            tvCancel.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        });

        MarkerOptions options = new MarkerOptions();
        options.position(shopLatLng);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mark_shop));
        options.title(mInfo.getShopName());
        options.snippet("店铺信息");
        options.draggable(true);
        //添加标记
        Marker shopMarker = aMap.addMarker(options);
        //显示信息窗口
        shopMarker.showInfoWindow();
        //每隔300ms把镜头移到店铺北侧0.003度处，共7次
        for (int i = 0; i <= 6; i++) {
            // With i from 0 to 6, the moves run at 0, 300, 600, 900, 1200, 1500 and 1800 ms after
            // this call. Each one repeats the same target at zoom 14.
            mHandler.postDelayed(() -> {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(shopLatLng.latitude + 0.003, shopLatLng.longitude), 14));
            }, i * 300);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the camera moves still pending, which would reach the destroyed map.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
