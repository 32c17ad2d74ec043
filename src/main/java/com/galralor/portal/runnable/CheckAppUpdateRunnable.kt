/*
 * Checks the server for a newer app build and reports the outcome inside the given activity. run
 * shows a loading dialog and asks appUpgrade for type 1. Each outcome dismisses that dialog and
 * then shows either an update dialog or a short toast, but only while the activity is not
 * finishing. An update is offered only when the server's versionCode is strictly above the
 * installed one. Equal or lower codes, failures and errors all end with the same already-latest
 * toast.
 */
package com.galralor.portal.runnable

import android.support.v7.app.AppCompatActivity
import android.widget.Toast
import com.galralor.portal.application.MyApplication
import com.galralor.portal.bean.Param
import com.galralor.portal.ui.dialog.LoadingProgressDialog
import com.galralor.portal.ui.dialog.UpdateVersionDialog
import com.galralor.portal.utils.APKVersionUtils
import com.galralor.portal.utils.OkGoUtil
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

class CheckAppUpdateRunnable(private val activity: AppCompatActivity) : Runnable {
    override fun run() {
        LoadingProgressDialog.showLoading(activity.supportFragmentManager)
        OkGoUtil.get("appUpgrade", mutableListOf(Param("type", 1)), object : OkGoUtil.OkGoHttpCallback {
            override fun onSuccess(json: JSONObject, result: String?, call: Call?, response: Response?) {
                val data = json.getJSONObject("data")
                val versionCode = data.getInt("versionCode")
                val versionName = data.getString("versionName")
                val downloadUrl = data.getString("downloadUrl")
                val updateContent = data.getString("updateContent")
                // A state of 0 sets close to true for the dialog, and any other state sets it to
                // false.
                val isClose = data.getInt("state") == 0

                val localVersionCode = APKVersionUtils.instance.getVersionCode(MyApplication.getAppContext())

                if (isActive()) {
                    LoadingProgressDialog.dismissLoad()
                    // 版本需要更新
                    if (versionCode > localVersionCode) {
                        val dialog = UpdateVersionDialog()
                        dialog.msg = updateContent
                        dialog.url = downloadUrl
                        dialog.close = isClose
                        dialog.show(activity.supportFragmentManager, "update_version")
                    } else {
                        Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show()
                    }
                }

            }

            override fun onError(e: Exception?) {
                super.onError(e)
                if (isActive()) {
                    LoadingProgressDialog.dismissLoad()
                    Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(errorCode: Int) {
                super.onFailure(errorCode)
                if (isActive()) {
                    LoadingProgressDialog.dismissLoad()
                    Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show()
                }

            }
        })

    }

    /**
     * UI work is skipped once the activity is finishing, because the response can arrive after the
     * user has left it.
     */
    private fun isActive(): Boolean {
        return !activity.isFinishing
    }
}
