package com.galralor.portal.application

/**
 * Base of the presenters: holds the view it drives.
 */
abstract class BasePresenterImp<V>(private val mView: V) : IBasePresenter
