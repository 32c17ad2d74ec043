/*
 * Pairs a shop presenter that loads one shop's data by its id with a view that shows the shop UI.
 */
package com.galralor.portal.contract

import com.galralor.portal.application.IBasePresenter
import com.galralor.portal.application.IBaseView

interface ShopContract {
    interface IPresenter : IBasePresenter {
        fun getDataFromServer(shopId: String)
    }

    interface IView : IBaseView<IPresenter> {
        fun showUI()
    }
}
