/*
 * Writes UserEntity objects into an ObjectBox store. put sends twelve of the fifteen string fields
 * four at a time in three collect calls. A completing call then carries the last three strings
 * with the numeric and boolean fields and returns the stored id. Property ids come from
 * UserEntity_, and the nested Factory is how the store creates this cursor for a transaction.
 */
package com.galralor.portal.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserEntityCursor extends Cursor<UserEntity> {
    /**
     * Reading these constants loads UserEntity_ first. Each write pairs a value with one of these
     * ids, not with the field's position.
     */
    private final static UserEntity_.UserEntityIdGetter ID_GETTER = UserEntity_.__ID_GETTER;
    private final static int __ID_phone = UserEntity_.phone.id;
    private final static int __ID_userId = UserEntity_.userId.id;
    private final static int __ID_nickName = UserEntity_.nickName.id;
    private final static int __ID_realName = UserEntity_.realName.id;
    private final static int __ID_email = UserEntity_.email.id;
    private final static int __ID_avatar = UserEntity_.avatar.id;
    private final static int __ID_sex = UserEntity_.sex.id;
    private final static int __ID_wechatOpenid = UserEntity_.wechatOpenid.id;
    private final static int __ID_qqOpenid = UserEntity_.qqOpenid.id;
    private final static int __ID_alipayOpenid = UserEntity_.alipayOpenid.id;
    private final static int __ID_score = UserEntity_.score.id;
    private final static int __ID_signature = UserEntity_.signature.id;
    private final static int __ID_userLevel = UserEntity_.userLevel.id;
    private final static int __ID_loginState = UserEntity_.loginState.id;
    private final static int __ID_deviceIdentifier = UserEntity_.deviceIdentifier.id;
    private final static int __ID_lastLoginIp = UserEntity_.lastLoginIp.id;
    private final static int __ID_isNewUser = UserEntity_.isNewUser.id;
    private final static int __ID_isDelete = UserEntity_.isDelete.id;
    private final static int __ID_createTime = UserEntity_.createTime.id;
    private final static int __ID_updateTime = UserEntity_.updateTime.id;
    private final static int __ID_token = UserEntity_.token.id;

    public UserEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserEntity entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(UserEntity entity) {
        String phone = entity.phone;
        // A string is paired with its property id only when it is not null. Id 0 makes the store
        // skip the slot, so a null field is not written.
        int __id1 = phone != null ? __ID_phone : 0;
        String userId = entity.userId;
        int __id2 = userId != null ? __ID_userId : 0;
        String nickName = entity.nickName;
        int __id3 = nickName != null ? __ID_nickName : 0;
        String realName = entity.realName;
        int __id4 = realName != null ? __ID_realName : 0;

        // Flag 1 marks the first call of this put. The key is 0 because the id is passed only with
        // the completing call.
        collect400000(cursor, 0, 1,
                __id1, phone, __id2, userId, __id3, nickName, __id4, realName);
        String email = entity.email;
        int __id5 = email != null ? __ID_email : 0;
        String avatar = entity.avatar;
        int __id6 = avatar != null ? __ID_avatar : 0;
        String wechatOpenid = entity.wechatOpenid;
        int __id7 = wechatOpenid != null ? __ID_wechatOpenid : 0;
        String qqOpenid = entity.qqOpenid;
        int __id8 = qqOpenid != null ? __ID_qqOpenid : 0;

        // Flag 0 marks an intermediate batch: more calls follow before the object is complete.
        collect400000(cursor, 0, 0,
                __id5, email, __id6, avatar, __id7, wechatOpenid, __id8, qqOpenid);
        String alipayOpenid = entity.alipayOpenid;
        int __id9 = alipayOpenid != null ? __ID_alipayOpenid : 0;
        String signature = entity.signature;
        int __id10 = signature != null ? __ID_signature : 0;
        String deviceIdentifier = entity.deviceIdentifier;
        int __id11 = deviceIdentifier != null ? __ID_deviceIdentifier : 0;
        String lastLoginIp = entity.lastLoginIp;
        int __id12 = lastLoginIp != null ? __ID_lastLoginIp : 0;

        // This third batch of four strings ends the string-only calls; the last three strings go
        // with the completing call.
        collect400000(cursor, 0, 0,
                __id9, alipayOpenid, __id10, signature, __id11, deviceIdentifier, __id12, lastLoginIp);
        String createTime = entity.createTime;
        int __id13 = createTime != null ? __ID_createTime : 0;
        String updateTime = entity.updateTime;
        int __id14 = updateTime != null ? __ID_updateTime : 0;
        String token = entity.token;
        int __id15 = token != null ? __ID_token : 0;

        // Flag 2 completes the put with entity._id as the key. sex, userLevel and loginState take
        // integer slots, the booleans are sent as 1 or 0, and score fills the double slot. For
        // example, isNewUser true and isDelete false send 1 and 0. Each pair whose id is 0 is an
        // unused slot.
        long __assignedId = collect313311(cursor, entity._id, 2,
                __id13, createTime, __id14, updateTime, __id15, token, 0, null,
                __ID_sex, entity.sex,
                __ID_userLevel, entity.userLevel,
                __ID_loginState, entity.loginState,
                __ID_isNewUser, entity.isNewUser ? 1 : 0,
                __ID_isDelete, entity.isDelete ? 1 : 0,
                0, 0, 0, 0, __ID_score, entity.score);
        // Writing the returned id back lets a later put of the same object update the record
        // instead of adding a new one.
        entity._id = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<UserEntity> {
        @Override
        public Cursor<UserEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserEntityCursor(tx, cursor, boxStore);
        }
    }
}
