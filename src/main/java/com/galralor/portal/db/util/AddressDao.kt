/*
 * Wraps the ObjectBox box for addresses, taken from the application's store when this object is
 * first used, so the application must exist by then; it saves addresses and looks them up by user
 * id or address id.
 */
package com.galralor.portal.db.util

import com.galralor.portal.application.MyApplication
import com.galralor.portal.db.AddressEntity
import com.galralor.portal.db.AddressEntity_
import io.objectbox.query.QueryBuilder

object AddressDao {
   private val box = MyApplication.getInstance().mBoxStore.boxFor(AddressEntity::class.java)

    fun put(address: AddressEntity) {
        box.put(address)
    }

    fun query(): QueryBuilder<AddressEntity> {
        return box.query()
    }

    fun queryByUserId(userId: String): List<AddressEntity> {
        return query()
                .equal(AddressEntity_.userId, userId)
                .build()
                .find()
    }

    /**
     * Returns null when no address has this id, and only the first match if several do.
     */
    fun queryByAddressId(addressId: String): AddressEntity? {
        return query()
                .equal(AddressEntity_.addressId, addressId)
                .build()
                .findFirst()
    }
}
