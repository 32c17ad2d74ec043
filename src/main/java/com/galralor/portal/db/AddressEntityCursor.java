/*
 * Writes AddressEntity objects into the native ObjectBox cursor it wraps. Property ids are read
 * once from AddressEntity_. put splits the entity into two batches of four strings and one batch
 * of four numbers, and chains the calls so that only the final one carries the entity id and
 * returns the id the store assigns. The nested Factory is what AddressEntity_ hands to the store
 * to build these cursors.
 */
package com.galralor.portal.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for entity "AddressEntity".
 */
public final class AddressEntityCursor extends Cursor<AddressEntity> {
  private static final AddressEntity_.AddressEntityIdGetter ID_GETTER = AddressEntity_.__ID_GETTER;

  /**
   * The local names __idN in put follow these property ids; contactPhone has id 6, so its slot is
   * named __id6.
   */
  private final static int __ID_userId = AddressEntity_.userId.id;
  private final static int __ID_addressId = AddressEntity_.addressId.id;
  private final static int __ID_contactName = AddressEntity_.contactName.id;
  private final static int __ID_contactSex = AddressEntity_.contactSex.id;
  private final static int __ID_contactPhone = AddressEntity_.contactPhone.id;
  private final static int __ID_contactAddress = AddressEntity_.contactAddress.id;
  private final static int __ID_contactAddressNum = AddressEntity_.contactAddressNum.id;
  private final static int __ID_contactLabel = AddressEntity_.contactLabel.id;
  private final static int __ID_defaultAddress = AddressEntity_.defaultAddress.id;
  private final static int __ID_isDelete = AddressEntity_.isDelete.id;
  private final static int __ID_createTime = AddressEntity_.createTime.id;
  private final static int __ID_updateTime = AddressEntity_.updateTime.id;

  public AddressEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, AddressEntity_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(AddressEntity entity) {
    return ID_GETTER.getId(entity);
  }

  @SuppressWarnings("unchecked")
  @Override
  public final long put(AddressEntity entity) {
    String userId = entity.userId;
    // A null string gets property id 0, so that slot is skipped rather than written; e.g.
    // contactName == null makes __id3 equal 0.
    int __id1 = userId != null ? __ID_userId : 0;
    String addressId = entity.addressId;
    int __id2 = addressId != null ? __ID_addressId : 0;
    String contactName = entity.contactName;
    int __id3 = contactName != null ? __ID_contactName : 0;
    String contactPhone = entity.contactPhone;
    int __id6 = contactPhone != null ? __ID_contactPhone : 0;

    // The flag argument is 1 on this first call of the chain, 0 on the middle call and 2 on the
    // last; only the last call passes the real entity id.
    collect400000(cursor, 0, 1, __id1, userId, __id2, addressId, __id3, contactName, __id6, contactPhone);

    String contactAddress = entity.contactAddress;
    int __id7 = contactAddress != null ? __ID_contactAddress : 0;
    String contactAddressNum = entity.contactAddressNum;
    int __id8 = contactAddressNum != null ? __ID_contactAddressNum : 0;
    String createTime = entity.createTime;
    int __id12 = createTime != null ? __ID_createTime : 0;
    String updateTime = entity.updateTime;
    int __id13 = updateTime != null ? __ID_updateTime : 0;

    collect400000(cursor, 0, 0, __id7, contactAddress, __id8, contactAddressNum, __id12, createTime, __id13, updateTime);

    // Numbers go last: the three int fields, plus isDelete converted to 1 or 0. The returned id is
    // written back into entity._id, so a new entity learns its key.
    entity._id = collect004000(cursor, entity._id, 2, __ID_contactSex, entity.contactSex, __ID_contactLabel, entity.contactLabel, __ID_defaultAddress, entity.defaultAddress, __ID_isDelete, entity.isDelete ? 1 : 0);
    return entity._id;
  }

  @Internal
  static final class Factory implements CursorFactory<AddressEntity> {
    @Override
    public Cursor<AddressEntity> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
        return new AddressEntityCursor(tx, cursorHandle, boxStoreForEntities);
    }
  }
}
