/*
 * Holds the shop detail answer: an error code, and a data block with the shop's name, address and
 * telephone. Two data fields stay as raw text that callers must parse themselves: the image list
 * as JSON and the coordinates as one string.
 */
package com.galralor.portal.bean;

/**
 * Answer of shop/getShopInfoDetail, parsed with fastjson.
 */
public class ShopInfoBean {

    /**
     * Is 0 when the answer has no "errorCode" key, since the int field is never set then.
     */
    private int errorCode;
    /**
     * Stays null when the answer has no "data" key.
     */
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String shopName;
        private String shopAddress;
        private String shopTelephone;
        // JSON 数组文本：[{"url": …}, …]
        private String shopImages;
        // "纬度,经度"
        private String latitudeLongitude;

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public void setShopAddress(String shopAddress) {
            this.shopAddress = shopAddress;
        }

        public String getShopTelephone() {
            return shopTelephone;
        }

        public void setShopTelephone(String shopTelephone) {
            this.shopTelephone = shopTelephone;
        }

        /**
         * Returns the JSON array text unparsed, or null when the key is missing; each element's
         * "url" has to be read by the caller.
         */
        public String getShopImages() {
            return shopImages;
        }

        public void setShopImages(String shopImages) {
            this.shopImages = shopImages;
        }

        /**
         * Returns the pair as one string; splitting it at the comma gives latitude first, so
         * "31.2,121.5" yields latitude 31.2 and longitude 121.5.
         */
        public String getLatitudeLongitude() {
            return latitudeLongitude;
        }

        public void setLatitudeLongitude(String latitudeLongitude) {
            this.latitudeLongitude = latitudeLongitude;
        }
    }
}
