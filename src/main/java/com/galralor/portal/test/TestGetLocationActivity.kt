/*
 * Test screen that asks for a device location and shows each result as a log line and a toast. It
 * fills in the layout and map view id that BaseMapActivity needs, and it styles the status and
 * navigation bars. Location fixes are requested through the MyLocation singleton and come back as
 * EventBus events. Because the activity registers in onCreate and unregisters in onDestroy, it
 * only receives results while it exists.
 */
package com.galralor.portal.test

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast
import com.amap.api.location.AMapLocation
import com.gyf.barlibrary.ImmersionBar
import com.galralor.portal.R
import com.galralor.portal.eventbus.EventAction
import com.galralor.portal.map.BaseMapActivity
import com.galralor.portal.map.MyLocation
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TestGetLocationActivity : BaseMapActivity() {
    companion object {
        var TAG = "TestGetLocationActivity"
    }

    override fun setLayout(): Int {
        return R.layout.activity_test_get_location
    }

    override fun getMapViewId(): Int {
        return R.id.testMapView
    }

    override fun init() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .navigationBarColor(R.color.transparent)
                .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // MyLocation is set up here before the button can call startLocation on the same instance.
        MyLocation.getInstance().init()

        this.findViewById<Button>(R.id.getLocationButton).setOnClickListener {
            Log.i(TAG, "onCreate: 获取位置")
            MyLocation.getInstance().startLocation()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    /**
     * Holds the last success toast so that a newer result can cancel it instead of queueing behind
     * it.
     */
    private var mToast: Toast? = null

    @Subscribe
    fun locationListener(event: EventAction<AMapLocation>) {
        // The bus can deliver other EventAction actions to this method, so only location-info
        // events are handled.
        if (event.action != EventAction.ACTION_LOCATION_INFO_LISTENER) {
            return
        }
        val data = event.data
        // A null payload throws here. An errorCode of 0 is a valid fix, and any other value goes
        // to the error branch.
        if (data!!.errorCode == 0) {
            val tip = """locationListener: ------->
                    |经纬度：${data.latitude},${data.longitude}
                    |地址：${data.address}
                    |城市：${data.city}
                    |定位信息：${data.locationDetail}""".trimMargin()
            Log.i(TAG, tip)
            mToast?.cancel()
            mToast = Toast.makeText(mApplication, tip, Toast.LENGTH_SHORT)
            mToast?.show()
        } else {
            val msg = "error:${data.errorCode}  ${data.errorInfo}"
            Log.i(TAG, msg)
            // Error toasts are not kept in mToast, so they are never cancelled by later results.
            Toast.makeText(mApplication, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
