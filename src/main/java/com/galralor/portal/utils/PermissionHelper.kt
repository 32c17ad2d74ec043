package com.galralor.portal.utils

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AlertDialog
import android.util.Log

class PermissionHelper {
    /**
     * Listener with one callback for each dialog choice, onOk and onCancel.
     */
    interface OnPermissionDialogClickListenter {
        fun onOk()
        fun onCancel()
    }
}

/**
 * Runtime permissions start at API 23. Below that, every check here treats a permission as held
 * and never asks the system.
 */
private val isAndroid_M_Plus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
fun hasPer(context: Context, permission: String): Boolean {
    if (!isAndroid_M_Plus) return true
    return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}

/**
 * Returns true when nothing needs asking. Otherwise it requests only the denied subset and returns
 * false, so the caller must wait for onRequestPermissionsResult with this requestCode.
 */
fun requestMultiPer(activity: Activity, permissions: Array<out String>, requestCode: Int): Boolean {
    if (!isAndroid_M_Plus) return true
    // null means every permission is already held, or the device is below API 23.
    val denied: Array<String>? = getDeniedPer(activity, permissions)
    return if (denied == null) true
    else{
        activity.requestPermissions(denied,requestCode)
        false
    }
}
/**
 * 检查部分权限是否有未获得的权限
 * @param permissions 申请权限
 * @return Array<String>? 返回为空则表示权限都已申请，
 */
fun getDeniedPer(context: Context, permissions: Array<out String>): Array<String>? {
    if (!isAndroid_M_Plus) return null
    val deniedArray = ArrayList<String>()

    permissions.forEach {per->
        if (!hasPer(context, per)) deniedArray.add(per)
    }
    // An empty or fully granted input gives null, never an empty array, so callers need only one
    // check.
    return if (deniedArray.size>0) deniedArray.toTypedArray() else null
}

/**
 * 申请拍摄照片权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requestStorageCamera(activity: Activity, requestCode: Int): Boolean {
    // Both permissions go out in one request, and the answer arrives under the single requestCode.
    return requestMultiPer(
        activity,
        arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ),
        requestCode
    )
}

/**
 * Same contract as requestMultiPer for one permission: true means already held, false means a
 * request was started.
 */
fun requestPer(activity: Activity,per:String,requestCode:Int):Boolean{
    if (!isAndroid_M_Plus) return true
    if (!hasPer(activity,per)){
        activity.requestPermissions(arrayOf(per), requestCode)
        return false
    }else return true
}

/**
 * 申请存储权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requestWriteStorage(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode)

/**
 * 申请读取外部存储文件
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requestReadStorage(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.READ_EXTERNAL_STORAGE, requestCode)

/**
 * 申请摄像机权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requestCamera(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.CAMERA, requestCode)

/**
 * 申请读取联系人权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requestReadContacts(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.READ_CONTACTS, requestCode)


/**
 * 申请写入联系人权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requestWritContacts(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.WRITE_CONTACTS, requestCode)

/**
 * 申请读取账户权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requestGetAccounts(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.GET_ACCOUNTS, requestCode)


/**
 * 申请精确定位权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requestFineLocation(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.ACCESS_FINE_LOCATION, requestCode)

/**
 * 申请模糊定位权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requestCoarseLocation(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.ACCESS_COARSE_LOCATION, requestCode)


/**
 * 申请读取电话状态权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requestReadPhoneState(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.READ_PHONE_STATE, requestCode)

/**
 * 申请拨打电话权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requestCallPhone(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.CALL_PHONE, requestCode)

/**
 * 申请读取通话记录权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requestReadCallLog(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.READ_CALL_LOG, requestCode)

/**
 * 申请写入通话记录权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requestWriteCallLog(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.WRITE_CALL_LOG, requestCode)

/**
 * 申请添加语音信箱权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requestAddVoicemail(activity: Activity, requestCode: Int): Boolean = requestPer(activity,"com.android.voicemail.permission.ADD_VOICEMAIL", requestCode)

/**
 * 申请使用SIP权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requestUseSIP(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.USE_SIP, requestCode)

/**
 * 申请监视，修改或放弃拨出电话权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requestProcessOutgoingCalls(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.PROCESS_OUTGOING_CALLS, requestCode)

/**
 * 申请发送短信权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requesSendSms(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.SEND_SMS, requestCode)

/**
 * 申请读取短信权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requesReadSms(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.READ_SMS, requestCode)

/**
 * 申请接收短信权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requesReceiveSms(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.RECEIVE_SMS, requestCode)

/**
 * 申请接收彩信权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requesReceiveMms(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.RECEIVE_MMS, requestCode)

/**
 * 申请接收WAP推送权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requesWapPush(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.RECEIVE_WAP_PUSH, requestCode)

/**
 * 申请录制声音权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requestMicrophone(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.RECORD_AUDIO, requestCode)

/**
 * 申请身体传感器访问权限
 * @param requestCode 权限请求代码
 * @return Boolean 权限是否都允许
 */
fun requesSensors(activity: Activity, requestCode: Int): Boolean = requestPer(activity,Manifest.permission.BODY_SENSORS, requestCode)

/**
 * 此回调判断权限是否允许，若被禁止将标记为不再提示
 * 在Activity的onRequestPermissionsResult(requestCode:Int, permissions: Array<out String>, grantResults: IntArray)方法调用此方法，保持保留原方法功能再此添加此行代码即可
 * @param permissions Array<out String> 申请权限名称
 * @param grantResults IntArray 申请结果
 * @return Unit
 */
fun onRequestPermissionsResultHelper(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray){
    // permissions and grantResults are parallel arrays, so index i of one pairs with index i of
    // the other. An empty result writes nothing.
    for(i in permissions.indices){
        val per=permissions[i]
        if (grantResults[i]!=PackageManager.PERMISSION_GRANTED){
            // After a denial, shouldShowRequestPermissionRationale returns false when the user
            // asked not to be prompted again, so that case is stored as true.
            val neverAskAgain=!ActivityCompat.shouldShowRequestPermissionRationale(activity,per)
            Log.i("msg: ","$per 不在提示：$neverAskAgain")
            // Only denials are written, and a later grant does not clear the flag. isNever covers
            // this by checking hasPer first. The file name must match the one isNever reads.
            activity.getSharedPreferences("permission_helper", Context.MODE_PRIVATE).edit().putBoolean(per,neverAskAgain).apply()
        }
    }
}

/**
 * 此回调判断权限是否允许，若被禁止将标记为不再提示
 * 在Activity的onRequestPermissionsResult(requestCode:Int, permissions: Array<out String>, grantResults: IntArray)方法调用此方法，保持保留原方法功能再此添加此行代码即可
 * @param permissions Array<out String> 申请权限名称
 * @param grantResults IntArray 申请结果
 * @return Unit
 */
fun onRequestPermissionsResultHelper(activity: Activity, permissions: Array<out String>, grantResults: IntArray){
    // Same handling as the overload that takes a requestCode, which it ignores anyway.
    for(i in permissions.indices){
        val per=permissions[i]
        if (grantResults[i]!=PackageManager.PERMISSION_GRANTED){
            val neverAskAgain=!ActivityCompat.shouldShowRequestPermissionRationale(activity,per)
            Log.i("msg: ","$per 不在提示：$neverAskAgain")
            activity.getSharedPreferences("permission_helper", Context.MODE_PRIVATE).edit().putBoolean(per,neverAskAgain).apply()
        }
    }
}

/**
 * 判断权限是否被禁止权限(可能第一次未弹出过提示)
 * @param permission String
 * @return Boolean true 表示以禁止
 */
fun isNever(context: Context,permission: String):Boolean{
    val preferences= context.getSharedPreferences("permission_helper", Context.MODE_PRIVATE)
    // A held permission is never reported as blocked, even if an older denial left true stored. A
    // permission never denied reads the default false.
    return if (!hasPer(context,permission)) preferences.getBoolean(permission,false) else false
}

fun openDialogToSystemSetting(
    fragmentManager: FragmentManager,
    msg: String,
    title: String = "权限申请",
    listener: PermissionHelper.OnPermissionDialogClickListenter? = null
){
    class MyTipsDialog(val dialogTitle:String,val dialogMsg:String,val dialogListener:PermissionHelper.OnPermissionDialogClickListenter?) :DialogFragment(){
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Without an attached context no builder can be made, so the default dialog is
            // returned.
            context?:return super.onCreateDialog(savedInstanceState)
            return AlertDialog.Builder(context!!).run {
                setTitle(dialogTitle)
                setMessage(dialogMsg)
                // Dismissing from a button does not trigger onCancel, so the listener's onCancel
                // runs once for this path.
                setNegativeButton("取消") { di: DialogInterface, i: Int ->
                    dialogListener?.onCancel()
                    di.dismiss()
                }
                setPositiveButton("设置") { di: DialogInterface, _: Int ->
                    dialogListener?.onOk()
                    di.dismiss()
                    // The qualified context is the fragment's; a bare this inside run would be the
                    // AlertDialog.Builder.
                    toAppSystemInfo(this@MyTipsDialog.context!!)
                }
                create()
            }
        }

        /**
         * Back press or an outside touch cancels without a button, and this routes that to the
         * same listener callback.
         */
        override fun onCancel(dialog: DialogInterface) {
            super.onCancel(dialog)
            dialogListener?.onCancel()
        }
    }
    MyTipsDialog(title,msg,listener).show(fragmentManager, "permission_dialog")
}
fun toAppSystemInfo(context: Context) {
    val intent = Intent()
    // NEW_TASK lets this start from a non-Activity context such as the application context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    // FROYO and GINGERBREAD are adjacent API levels, so exactly one branch always sets the intent.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", context.packageName, null)
    } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
        intent.action = Intent.ACTION_VIEW
        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
        intent.putExtra("com.android.settings.ApplicationPkgName", context.packageName)
    }

    context.startActivity(intent)
}
/**
 * Explicit overloads give Java callers the default title and null listener, since Kotlin defaults
 * are not visible there.
 */
fun openDialogToSystemSetting(fragmentManager: FragmentManager, msg: String) = openDialogToSystemSetting(fragmentManager, msg, "权限申请", null)
fun openDialogToSystemSetting(fragmentManager: FragmentManager, msg: String, title: String) = openDialogToSystemSetting(fragmentManager, msg, title, null)
