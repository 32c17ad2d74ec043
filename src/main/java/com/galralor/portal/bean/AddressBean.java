/*
 * Holds one address record in the shape of the server's JSON. It has getters and no setters, so
 * the parser fills the private fields directly by reflection.
 */
package com.galralor.portal.bean;

/**
 * An address as the server sends it; db/AddressEntity.saveData copies a DataBean into the local
 * store. Fields are named as the JSON keys (Gson).
 */
public class AddressBean {

    /**
     * One address; userId ties it to its owner, and id identifies the record itself.
     */
    public static class DataBean {

        private String id;
        private String userId;
        private String contactName;
        // 0 先生 1 女士
        private int contactSex;
        private String contactPhone;
        private String contactAddress;
        // 门牌号
        private String contactAddressNum;
        /**
         * Kept as the raw integer code the server sends; nothing here maps it to a label.
         */
        private int contactLabel;
        /**
         * An integer flag, not a boolean, because that is how the JSON carries it.
         */
        private int defaultAddress;
        /**
         * The getter is named isIsDelete because the field already has the is prefix; the JSON key
         * stays "isDelete".
         */
        private boolean isDelete;
        /**
         * Both times are kept as the server's text and are not parsed here.
         */
        private String createTime;
        private String updateTime;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getContactName() {
            return contactName;
        }

        public int getContactSex() {
            return contactSex;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public String getContactAddress() {
            return contactAddress;
        }

        public String getContactAddressNum() {
            return contactAddressNum;
        }

        public int getContactLabel() {
            return contactLabel;
        }

        public int getDefaultAddress() {
            return defaultAddress;
        }

        public boolean isIsDelete() {
            return isDelete;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
