/*
 * Models the nearby-shop answer: data wraps a list of shop entries, and each entry can be written
 * to a Parcel and read back, so it can travel between screens inside an Intent. fastjson builds
 * the objects through the public no-argument constructors and fills them through the setters. The
 * Parcel form carries five fields in a fixed order, and the private constructor reads them back in
 * that order.
 */
package com.galralor.portal.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of shop/getNearestShopInfoListByCity, parsed with fastjson. A ListBean goes from
 * NearbyShopActivity to ShopInfoActivity as the Parcelable extra "data".
 */
public class NearbyShopBean {

    /**
     * Stays null when the answer has no "data" key; unlike list, it has no default.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Starts as an empty list, so an answer with no "list" key still gives a list of size
         * zero; only setList(null) makes it null.
         */
        private List<ListBean> list = new ArrayList<>();

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Parcelable {

            private String id;
            private String shop_name;
            private String monday_to_friday_business_time;
            private String shop_address;
            // 与请求坐标的距离（米）
            private double distance;

            /**
             * fastjson needs this constructor to create an entry before it calls the setters.
             */
            public ListBean() {
            }

            /**
             * Reads in the order writeToParcel writes.
             */
            private ListBean(Parcel in) {
                // The reads must keep the write order (four strings, then a double); swapping any
                // two lines shifts every later field. A null string written by writeString comes
                // back as null.
                id = in.readString();
                shop_name = in.readString();
                monday_to_friday_business_time = in.readString();
                shop_address = in.readString();
                distance = in.readDouble();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The fields are written in the order the Parcel constructor reads them; adding a
                // field means adding it at the same place in both methods.
                dest.writeString(id);
                dest.writeString(shop_name);
                dest.writeString(monday_to_friday_business_time);
                dest.writeString(shop_address);
                dest.writeDouble(distance);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Android finds this field by its exact name CREATOR when it rebuilds the entry from
             * an Intent extra.
             */
            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel in) {
                    return new ListBean(in);
                }

                @Override
                public ListBean[] newArray(int size) {
                    // Used by Parcel when it rebuilds a typed array of entries.
                    return new ListBean[size];
                }
            };

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getShop_name() {
                return shop_name;
            }

            public void setShop_name(String shop_name) {
                this.shop_name = shop_name;
            }

            public String getMonday_to_friday_business_time() {
                return monday_to_friday_business_time;
            }

            public void setMonday_to_friday_business_time(String monday_to_friday_business_time) {
                this.monday_to_friday_business_time = monday_to_friday_business_time;
            }

            public String getShop_address() {
                return shop_address;
            }

            public void setShop_address(String shop_address) {
                this.shop_address = shop_address;
            }

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }
        }
    }
}
