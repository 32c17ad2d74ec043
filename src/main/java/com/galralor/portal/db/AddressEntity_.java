/*
 * Describes AddressEntity to ObjectBox: its entity id, its table name, and the thirteen properties
 * with their ordinals, ids and Java types. It also says which property is the key, how to read
 * that key and how to create cursors. The store reaches this data through the EntityInfo methods,
 * AddressEntityCursor reads property ids from the static fields, and MyObjectBox registers
 * __INSTANCE. The ids here match the AddressEntity section of MyObjectBox.getModel.
 */
package com.galralor.portal.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "AddressEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class AddressEntity_ implements EntityInfo<AddressEntity> {

  // Entity meta data:
  public static final Class<AddressEntity> __ENTITY_CLASS = AddressEntity.class;
  public static final String __DB_NAME = "AddressEntity";
  /**
   * Same entity id 2 that MyObjectBox.getModel gives AddressEntity.
   */
  public static final int __ENTITY_ID = 2;
  public static final String __ENTITY_NAME = "AddressEntity";

  /**
   * Declared before the properties because each Property constructor receives it; if it were
   * placed after them it would still be null when they are built.
   */
  public static final AddressEntity_ __INSTANCE = new AddressEntity_();

  /**
   * The arguments are ordinal 0, property id 1, type and name; the trailing true and "_id" mark
   * this as the id property and give its database name.
   */
  public static final Property<AddressEntity> _id = new Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");

  /**
   * Ordinals count from 0 and ids count from 1, so each id here is its ordinal + 1; e.g.
   * updateTime is ordinal 12 and id 13.
   */
  public static final Property<AddressEntity> userId = new Property<>(__INSTANCE, 1, 2, String.class, "userId");

  public static final Property<AddressEntity> addressId = new Property<>(__INSTANCE, 2, 3, String.class, "addressId");

  public static final Property<AddressEntity> contactName = new Property<>(__INSTANCE, 3, 4, String.class, "contactName");

  public static final Property<AddressEntity> contactSex = new Property<>(__INSTANCE, 4, 5, int.class, "contactSex");

  public static final Property<AddressEntity> contactPhone = new Property<>(__INSTANCE, 5, 6, String.class, "contactPhone");

  public static final Property<AddressEntity> contactAddress = new Property<>(__INSTANCE, 6, 7, String.class, "contactAddress");

  public static final Property<AddressEntity> contactAddressNum = new Property<>(__INSTANCE, 7, 8, String.class, "contactAddressNum");

  public static final Property<AddressEntity> contactLabel = new Property<>(__INSTANCE, 8, 9, int.class, "contactLabel");

  public static final Property<AddressEntity> defaultAddress = new Property<>(__INSTANCE, 9, 10, int.class, "defaultAddress");

  public static final Property<AddressEntity> isDelete = new Property<>(__INSTANCE, 10, 11, boolean.class, "isDelete");

  public static final Property<AddressEntity> createTime = new Property<>(__INSTANCE, 11, 12, String.class, "createTime");

  public static final Property<AddressEntity> updateTime = new Property<>(__INSTANCE, 12, 13, String.class, "updateTime");

  /**
   * Listed in ordinal order, 0 through 12.
   */
  @SuppressWarnings("unchecked")
  public final static Property<AddressEntity>[] __ALL_PROPERTIES = new Property[]{
      _id,
      userId,
      addressId,
      contactName,
      contactSex,
      contactPhone,
      contactAddress,
      contactAddressNum,
      contactLabel,
      defaultAddress,
      isDelete,
      createTime,
      updateTime
  };

  /**
   * The key that getIdProperty reports and that AddressEntityCursor.put fills in.
   */
  public final static Property<AddressEntity> __ID_PROPERTY = _id;

  @Override
  public Class<AddressEntity> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Property<AddressEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<AddressEntity> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<AddressEntity> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<AddressEntity> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Internal
  static final class AddressEntityIdGetter implements IdGetter<AddressEntity> {

    /**
     * Reads the public field directly; a fresh AddressEntity holds 0 here until a put assigns its
     * id.
     */
    @Override
    public long getId(AddressEntity entity) {
        return entity._id;
    }

  }

  @Internal
  static final AddressEntityIdGetter __ID_GETTER = new AddressEntityIdGetter();

  /**
   * Handed to the store through getCursorFactory, so each cursor the store opens for this entity
   * is an AddressEntityCursor.
   */
  public static final CursorFactory<AddressEntity> __CURSOR_FACTORY = new AddressEntityCursor.Factory();

  @Override
  public int getEntityId() {
      return __ENTITY_ID;
  }

  @Override
  public String getEntityName() {
      return __ENTITY_NAME;
  }
}
