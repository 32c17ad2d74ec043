/*
 * Describes BannerEntity to ObjectBox: entity id 5, five properties, the _id key, an id getter and
 * the factory for BannerEntityCursor. Its ids match the BannerEntity section of
 * MyObjectBox.getModel.
 */
package com.galralor.portal.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "BannerEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class BannerEntity_ implements EntityInfo<BannerEntity> {

  // Entity meta data:
  public static final Class<BannerEntity> __ENTITY_CLASS = BannerEntity.class;
  public static final String __DB_NAME = "BannerEntity";
  /**
   * Equals the id passed to lastEntityId in MyObjectBox, which makes this the highest-numbered
   * entity in the model.
   */
  public static final int __ENTITY_ID = 5;
  public static final String __ENTITY_NAME = "BannerEntity";

  /**
   * Built before the properties below, which all receive it.
   */
  public static final BannerEntity_ __INSTANCE = new BannerEntity_();

  public static final Property<BannerEntity> _id = new Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");

  /**
   * Property ids run 1 to 5 with ordinals 0 to 4; linkAddress, with id 5, is the one MyObjectBox
   * names in lastPropertyId.
   */
  public static final Property<BannerEntity> type = new Property<>(__INSTANCE, 1, 2, String.class, "type");

  public static final Property<BannerEntity> imgUrl = new Property<>(__INSTANCE, 2, 3, String.class, "imgUrl");

  public static final Property<BannerEntity> activityName = new Property<>(__INSTANCE, 3, 4, String.class, "activityName");

  public static final Property<BannerEntity> linkAddress = new Property<>(__INSTANCE, 4, 5, String.class, "linkAddress");

  /**
   * Same order as the ordinals.
   */
  @SuppressWarnings("unchecked")
  public final static Property<BannerEntity>[] __ALL_PROPERTIES = new Property[]{
      _id,
      type,
      imgUrl,
      activityName,
      linkAddress
  };

  public final static Property<BannerEntity> __ID_PROPERTY = _id;

  @Override
  public Class<BannerEntity> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Property<BannerEntity>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property<BannerEntity> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<BannerEntity> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<BannerEntity> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Internal
  static final class BannerEntityIdGetter implements IdGetter<BannerEntity> {

    @Override
    public long getId(BannerEntity entity) {
        // Goes through the accessor, unlike AddressEntity_, which reads the field.
        return entity.get_id();
    }

  }

  @Internal
  static final BannerEntityIdGetter __ID_GETTER = new BannerEntityIdGetter();

  /**
   * The factory that getCursorFactory returns, used by the store to build BannerEntityCursor
   * instances.
   */
  public static final CursorFactory<BannerEntity> __CURSOR_FACTORY = new BannerEntityCursor.Factory();

  @Override
  public int getEntityId() {
      return __ENTITY_ID;
  }

  @Override
  public String getEntityName() {
      return __ENTITY_NAME;
  }
}
