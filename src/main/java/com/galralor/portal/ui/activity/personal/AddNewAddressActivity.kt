/*
 * Gathers a new delivery address, checks it, posts it to the "address/addNewAddress" endpoint and
 * stores the returned record locally before closing. The map-picked part of the address comes back
 * from EntryAddressActivity through onActivityResult and is kept in mAddress until confirm() reads
 * it. The three label check boxes behave like a single-choice group through setCheckLabel, and
 * confirm() turns the checked one into an index. confirm() needs the address to have been picked
 * first, otherwise validation stops it.
 */
package com.galralor.portal.ui.activity.personal

import android.app.Activity
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.amap.api.services.core.PoiItem
import com.google.gson.Gson
import com.galralor.portal.R
import com.galralor.portal.application.SPreferHelper
import com.galralor.portal.bean.AddressBean
import com.galralor.portal.bean.Param
import com.galralor.portal.db.AddressEntity
import com.galralor.portal.ui.activity.BaseActivity
import com.galralor.portal.utils.OkGoUtil
import com.galralor.portal.utils.SnackbarUtils
import com.galralor.portal.utils.isPhoneNum
import okhttp3.Call
import okhttp3.Response
import org.json.JSONObject

class AddNewAddressActivity : BaseActivity() {

    /**
     * Request code that ties the EntryAddressActivity result back to this screen in
     * onActivityResult.
     */
    val REQUEST_ENTRY_ADDRESS = 1001

    /**
     * Province, city and snippet of the picked place joined together, empty until a place is
     * returned.
     */
    private var mAddress = ""

    override fun setLayout(): Int = R.layout.activity_add_address

    override fun init() {
        // Pre-fills the phone field with the phone stored in SPreferHelper, which the user can
        // still edit.
        findViewById<EditText>(R.id.et_phone).setText(SPreferHelper.getInstance().phone)
        findViewById<Button>(R.id.btn_confirm).text = "保存"
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            confirm()
        }
        setCheckLabelListener()

        findViewById<TextView>(R.id.tv_address).setOnClickListener {
            startActivityForResult(Intent(this, EntryAddressActivity::class.java), REQUEST_ENTRY_ADDRESS)
        }
    }

    private fun confirm() {
        val name = findViewById<EditText>(R.id.et_name).text.toString()
        // Encodes male as 0 and anything else as 1.
        val sex = if (findViewById<RadioButton>(R.id.rb_male).isChecked) 0 else 1
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
        val addressNum = findViewById<EditText>(R.id.et_detailed_address).text.toString()
        val address = mAddress
        // Checked sends 0 and unchecked sends 1.
        val defaultAddress = if (findViewById<CheckBox>(R.id.cb_become_default_address).isChecked) 0 else 1

        // Stays -1 when no label is checked. Each child of ll_label must be a CheckBox or the cast
        // throws, and if several were checked the last index would win.
        var labelIndex= -1
        for (i in 0 until findViewById<LinearLayout>(R.id.ll_label).childCount) {
            val element = findViewById<LinearLayout>(R.id.ll_label).getChildAt(i)
            if ((element as CheckBox).isChecked) {
                labelIndex =  i
            }
        }

        // Validation stops at the first failure and shows its message. The order is name, then
        // phone presence, then phone format, then address and door number.
        if(name.isEmpty()) {
            showMsg("姓名不能为空")
            return
        }else if(phone.isEmpty()) {
            showMsg("手机号码不能为空")
            return
        }else if(!phone.isPhoneNum()) {
            showMsg("手机号码非法")
            return
        }else if(address.isEmpty() || addressNum.isEmpty()) {
            showMsg("请输入地址和门牌号")
            return
        }


        OkGoUtil.post("address/addNewAddress", mutableListOf(
            Param("uid", SPreferHelper.getInstance().userId),
            Param("name", name),
            Param("sex", sex),
            Param("phone", phone),
            Param("address", address),
            Param("defaultAddress", defaultAddress),
            Param("addressNum", addressNum),
            Param("label", labelIndex)
        ), object : OkGoUtil.OkGoHttpCallback {
            // Only the success path is handled here. The "data" object is parsed into
            // AddressBean.DataBean and saved through AddressEntity before the screen closes.
            override fun onSuccess(json: JSONObject, result: String?, call: Call?, response: Response?) {
                AddressEntity().saveData(Gson().fromJson(json.getJSONObject("data").toString(), AddressBean.DataBean::class.java))
                finish()
            }
        })
    }

    private fun showMsg(msg: String){
        SnackbarUtils.Short(findViewById<CoordinatorLayout>(R.id.coordinatorLayout), msg).messageCenter().alertWarningTheme().show()
    }

    private fun setCheckLabelListener() {
        findViewById<CheckBox>(R.id.cb_label_company).setOnClickListener{
            setCheckLabel(it)
        }
        findViewById<CheckBox>(R.id.cb_label_home).setOnClickListener{
            setCheckLabel(it)
        }
        findViewById<CheckBox>(R.id.cb_label_school).setOnClickListener{
            setCheckLabel(it)
        }
    }

    /**
     * Clearing the other two boxes keeps at most one label checked. Tapping a checked box again
     * unchecks it, leaving none.
     */
    private fun setCheckLabel(view: View) {
        when(view.id) {
            R.id.cb_label_home -> {
                findViewById<CheckBox>(R.id.cb_label_company).isChecked = false
                findViewById<CheckBox>(R.id.cb_label_school).isChecked = false
            }
            R.id.cb_label_company -> {
                findViewById<CheckBox>(R.id.cb_label_home).isChecked = false
                findViewById<CheckBox>(R.id.cb_label_school).isChecked = false
            }
            R.id.cb_label_school -> {
                findViewById<CheckBox>(R.id.cb_label_company).isChecked = false
                findViewById<CheckBox>(R.id.cb_label_home).isChecked = false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_ENTRY_ADDRESS) {
            // The cast throws if a RESULT_OK reply carries no "poi" parcelable, so
            // EntryAddressActivity must always put one.
            val poiItem = data?.extras?.getParcelable<PoiItem>("poi") as PoiItem
            // Shows the title on the first line and the snippet on the second; trimMargin removes
            // the indentation up to the bar.
            findViewById<TextView>(R.id.tv_address).text = """${poiItem.title}
                        |${poiItem.snippet}
                    """.trimMargin()
            // Joined with no separator, so province "P", city "C" and snippet "S" give "PCS"; the
            // title shown above is not included.
            mAddress = poiItem.provinceName + poiItem.cityName + poiItem.snippet
        }
    }
}
