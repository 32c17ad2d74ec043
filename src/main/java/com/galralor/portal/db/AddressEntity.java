/*
 * Holds one delivery address as an ObjectBox entity. saveData fills it field by field from a
 * server AddressBean.DataBean and then hands the object to AddressDao.INSTANCE.put.
 */
package com.galralor.portal.db;

import com.galralor.portal.bean.AddressBean;
import com.galralor.portal.db.util.AddressDao;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class AddressEntity {

    /**
     * Local key managed by the store, separate from addressId, which is copied from the bean's id.
     */
    @Id
    public long _id;

    public String userId;
    public String addressId;

    public String contactName;
    public int contactSex;
    public String contactPhone;

    public String contactAddress;
    public String contactAddressNum;
    public int contactLabel;

    public int defaultAddress;
    /**
     * Written to the database as 1 or 0 by AddressEntityCursor.put.
     */
    public boolean isDelete; // 是否删除

    public String createTime;
    public String updateTime;

    // set data
    public void saveData(AddressBean.DataBean addressBean) {
        // Overwrites every mapped field but leaves _id as it is before the put at the end.
        this.userId = addressBean.getUserId();
        this.addressId = addressBean.getId();
        this.contactName = addressBean.getContactName();
        this.contactSex = addressBean.getContactSex();
        this.contactPhone = addressBean.getContactPhone();
        this.contactAddress = addressBean.getContactAddress();
        this.contactAddressNum = addressBean.getContactAddressNum();
        this.contactLabel = addressBean.getContactLabel();
        this.defaultAddress = addressBean.getDefaultAddress();
        this.isDelete = addressBean.isIsDelete();
        this.createTime = addressBean.getCreateTime();
        this.updateTime = addressBean.getUpdateTime();

        // DB
        AddressDao.INSTANCE.put(this);
    }

}
