package com.galralor.portal.application

/**
 * A presenter of a view.
 */
interface IBasePresenter
