/*
 * Saves user entities to ObjectBox and finds one by user id, returning null when none matches; the
 * box comes from the application's store on first use.
 */
package com.galralor.portal.db.util

import com.galralor.portal.application.MyApplication
import com.galralor.portal.db.UserEntity
import com.galralor.portal.db.UserEntity_
import io.objectbox.query.QueryBuilder

object UserDao {
    private val box = MyApplication.getInstance().mBoxStore.boxFor(UserEntity::class.java)
    fun put(user: UserEntity) {
        box.put(user)
    }

    fun query(): QueryBuilder<UserEntity> {
        return box.query()
    }

    fun queryByUserId(userId: String): UserEntity? {
        return query()
                .equal(UserEntity_.userId, userId)
                .build()
                .findFirst()
    }
}
