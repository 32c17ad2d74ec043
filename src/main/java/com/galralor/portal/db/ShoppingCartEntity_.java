/*
 * Describes the ShoppingCartEntity schema to ObjectBox: its names and entity id, one Property per
 * stored field, the id property, an id getter and the cursor factory. The EntityInfo getters only
 * return these static values. ShoppingCartEntityCursor reads its property ids from here when it
 * writes. Static fields initialize in textual order, so __INSTANCE has to stay above the Property
 * fields that take it.
 */
package com.galralor.portal.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "ShoppingCartEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class ShoppingCartEntity_ implements EntityInfo<ShoppingCartEntity> {

    public final static String __DB_NAME = "ShoppingCartEntity";

    /**
     * getEntityId returns this value as the entity's id in the store's model.
     */
    public final static int __ENTITY_ID = 3;

    public final static String __ENTITY_NAME = "ShoppingCartEntity";

    public final static Class<ShoppingCartEntity> __ENTITY_CLASS = ShoppingCartEntity.class;

    /**
     * The store uses this factory to wrap a transaction's native cursor handle in a
     * ShoppingCartEntityCursor.
     */
    public final static CursorFactory<ShoppingCartEntity> __CURSOR_FACTORY = new ShoppingCartEntityCursor.Factory();

    @Internal
    static final ShoppingCartEntityIdGetter __ID_GETTER = new ShoppingCartEntityIdGetter();

    /**
     * This declaration has to come before the Property fields, because they receive it during
     * class initialization; declared later, it would reach them as null.
     */
    public final static ShoppingCartEntity_ __INSTANCE = new ShoppingCartEntity_();

    /**
     * The first number is the property's position in __ALL_PROPERTIES and the second is its
     * property id. The trailing true marks this as the id property, and "_id" is its database
     * name.
     */
    public final static io.objectbox.Property<ShoppingCartEntity> _id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");

    public final static io.objectbox.Property<ShoppingCartEntity> shop_id = new io.objectbox.Property<>(__INSTANCE, 1, 2, java.lang.String.class, "shop_id");

    public final static io.objectbox.Property<ShoppingCartEntity> sku_id = new io.objectbox.Property<>(__INSTANCE, 2, 3, java.lang.String.class, "sku_id");

    /**
     * Property ids need not follow field order. product_id sits at position 3 but carries id 10,
     * and the cursor sends 10 when it writes this field.
     */
    public final static io.objectbox.Property<ShoppingCartEntity> product_id = new io.objectbox.Property<>(__INSTANCE, 3, 10, java.lang.String.class, "product_id");

    public final static io.objectbox.Property<ShoppingCartEntity> product_name = new io.objectbox.Property<>(__INSTANCE, 4, 4, java.lang.String.class, "product_name");

    public final static io.objectbox.Property<ShoppingCartEntity> product_count = new io.objectbox.Property<>(__INSTANCE, 5, 5, int.class, "product_count");

    public final static io.objectbox.Property<ShoppingCartEntity> product_unit_price = new io.objectbox.Property<>(__INSTANCE, 6, 6, float.class, "product_unit_price");

    public final static io.objectbox.Property<ShoppingCartEntity> product_unit_old_price = new io.objectbox.Property<>(__INSTANCE, 7, 7, float.class, "product_unit_old_price");

    public final static io.objectbox.Property<ShoppingCartEntity> product_total_prices = new io.objectbox.Property<>(__INSTANCE, 8, 8, float.class, "product_total_prices");

    public final static io.objectbox.Property<ShoppingCartEntity> product_specs = new io.objectbox.Property<>(__INSTANCE, 9, 9, java.lang.String.class, "product_specs");

    /**
     * activityType is last at position 10 but has id 11, and product_id holds id 10.
     */
    public final static io.objectbox.Property<ShoppingCartEntity> activityType = new io.objectbox.Property<>(__INSTANCE, 10, 11, int.class, "activityType");

    @SuppressWarnings("unchecked")
    public final static Property<ShoppingCartEntity>[] __ALL_PROPERTIES = new Property[]{
            _id,
            shop_id,
            sku_id,
            product_id,
            product_name,
            product_count,
            product_unit_price,
            product_unit_old_price,
            product_total_prices,
            product_specs,
            activityType
    };

    /**
     * This is the same object as _id, so the id property is defined in one place only.
     */
    public final static Property<ShoppingCartEntity> __ID_PROPERTY = _id;

    @Override
    public Class<ShoppingCartEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<ShoppingCartEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ShoppingCartEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ShoppingCartEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ShoppingCartEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class ShoppingCartEntityIdGetter implements IdGetter<ShoppingCartEntity> {
        @Override
        public long getId(ShoppingCartEntity object) {
            // Returns the field as it is, so an object that was never put and never assigned
            // reports the default 0.
            return object._id;
        }
    }
}
