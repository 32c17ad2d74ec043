/*
 * Describes the UserEntity schema to ObjectBox: its names and entity id, one Property per stored
 * field, the id property, an id getter and the cursor factory. Each EntityInfo getter returns one
 * of these static values. UserEntityCursor reads its property ids from the Property fields here.
 * Static fields initialize in textual order, so __INSTANCE has to stay above the Property
 * declarations that take it.
 */
package com.galralor.portal.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UserEntity_ implements EntityInfo<UserEntity> {

    public final static String __DB_NAME = "UserEntity";

    /**
     * getEntityId returns this value as the entity's id in the store's model.
     */
    public final static int __ENTITY_ID = 1;

    public final static String __ENTITY_NAME = "UserEntity";

    public final static Class<UserEntity> __ENTITY_CLASS = UserEntity.class;

    /**
     * Handing this factory to the store is how UserEntityCursor instances get created.
     */
    public final static CursorFactory<UserEntity> __CURSOR_FACTORY = new UserEntityCursor.Factory();

    @Internal
    static final UserEntityIdGetter __ID_GETTER = new UserEntityIdGetter();

    /**
     * This declaration has to come before the Property fields, because they take it during class
     * initialization; moved below them, it would reach them as null.
     */
    public final static UserEntity_ __INSTANCE = new UserEntity_();

    /**
     * The first number is the position in __ALL_PROPERTIES and the second is the property id. The
     * true argument marks the id property, and "_id" is its database name.
     */
    public final static io.objectbox.Property<UserEntity> _id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "_id", true, "_id");

    public final static io.objectbox.Property<UserEntity> phone = new io.objectbox.Property<>(__INSTANCE, 1, 2, java.lang.String.class, "phone");

    public final static io.objectbox.Property<UserEntity> userId = new io.objectbox.Property<>(__INSTANCE, 2, 3, java.lang.String.class, "userId");

    public final static io.objectbox.Property<UserEntity> nickName = new io.objectbox.Property<>(__INSTANCE, 3, 4, java.lang.String.class, "nickName");

    public final static io.objectbox.Property<UserEntity> realName = new io.objectbox.Property<>(__INSTANCE, 4, 5, java.lang.String.class, "realName");

    public final static io.objectbox.Property<UserEntity> email = new io.objectbox.Property<>(__INSTANCE, 5, 6, java.lang.String.class, "email");

    public final static io.objectbox.Property<UserEntity> avatar = new io.objectbox.Property<>(__INSTANCE, 6, 7, java.lang.String.class, "avatar");

    public final static io.objectbox.Property<UserEntity> sex = new io.objectbox.Property<>(__INSTANCE, 7, 8, int.class, "sex");

    public final static io.objectbox.Property<UserEntity> wechatOpenid = new io.objectbox.Property<>(__INSTANCE, 8, 9, java.lang.String.class, "wechatOpenid");

    public final static io.objectbox.Property<UserEntity> qqOpenid = new io.objectbox.Property<>(__INSTANCE, 9, 10, java.lang.String.class, "qqOpenid");

    public final static io.objectbox.Property<UserEntity> alipayOpenid = new io.objectbox.Property<>(__INSTANCE, 10, 11, java.lang.String.class, "alipayOpenid");

    /**
     * score is the only double. The cursor sends it in the double slot of its final put call.
     */
    public final static io.objectbox.Property<UserEntity> score = new io.objectbox.Property<>(__INSTANCE, 11, 12, double.class, "score");

    public final static io.objectbox.Property<UserEntity> signature = new io.objectbox.Property<>(__INSTANCE, 12, 13, java.lang.String.class, "signature");

    public final static io.objectbox.Property<UserEntity> userLevel = new io.objectbox.Property<>(__INSTANCE, 13, 14, int.class, "userLevel");

    public final static io.objectbox.Property<UserEntity> loginState = new io.objectbox.Property<>(__INSTANCE, 14, 15, int.class, "loginState");

    /**
     * Property ids are not contiguous: loginState has id 15 and deviceIdentifier has 17. The
     * cursor always writes with these ids, so position and id can differ.
     */
    public final static io.objectbox.Property<UserEntity> deviceIdentifier = new io.objectbox.Property<>(__INSTANCE, 15, 17, java.lang.String.class, "deviceIdentifier");

    public final static io.objectbox.Property<UserEntity> lastLoginIp = new io.objectbox.Property<>(__INSTANCE, 16, 18, java.lang.String.class, "lastLoginIp");

    /**
     * Boolean properties; the cursor converts isNewUser and isDelete to 1 or 0 when it writes.
     */
    public final static io.objectbox.Property<UserEntity> isNewUser = new io.objectbox.Property<>(__INSTANCE, 17, 19, boolean.class, "isNewUser");

    public final static io.objectbox.Property<UserEntity> isDelete = new io.objectbox.Property<>(__INSTANCE, 18, 20, boolean.class, "isDelete");

    public final static io.objectbox.Property<UserEntity> createTime = new io.objectbox.Property<>(__INSTANCE, 19, 21, java.lang.String.class, "createTime");

    public final static io.objectbox.Property<UserEntity> updateTime = new io.objectbox.Property<>(__INSTANCE, 20, 22, java.lang.String.class, "updateTime");

    public final static io.objectbox.Property<UserEntity> token = new io.objectbox.Property<>(__INSTANCE, 21, 23, java.lang.String.class, "token");

    @SuppressWarnings("unchecked")
    public final static Property<UserEntity>[] __ALL_PROPERTIES = new Property[]{
        _id,
        phone,
        userId,
        nickName,
        realName,
        email,
        avatar,
        sex,
        wechatOpenid,
        qqOpenid,
        alipayOpenid,
        score,
        signature,
        userLevel,
        loginState,
        deviceIdentifier,
        lastLoginIp,
        isNewUser,
        isDelete,
        createTime,
        updateTime,
        token
    };

    /**
     * This is the same object as _id, so the id property is defined once.
     */
    public final static Property<UserEntity> __ID_PROPERTY = _id;

    @Override
    public Class<UserEntity> getEntityClass() {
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
    public Property<UserEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class UserEntityIdGetter implements IdGetter<UserEntity> {
        @Override
        public long getId(UserEntity object) {
            // Returns the field as it is, so an object that was never put keeps its default id 0.
            return object._id;
        }
    }
}
