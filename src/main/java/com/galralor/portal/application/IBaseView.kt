package com.galralor.portal.application

/**
 * A view driven by a presenter of type T.
 */
interface IBaseView<T> {
    var presenter: T

    fun toastMsg(msg: String, duration: Int)

    fun setActive(active: Boolean)

    fun isActive(): Boolean
}
