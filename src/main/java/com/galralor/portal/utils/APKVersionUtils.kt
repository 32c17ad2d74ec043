package com.galralor.portal.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.Log

class APKVersionUtils {

    companion object {
        val instance: APKVersionUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            APKVersionUtils()
        }
    }

    /**
     * @return 当前应用的版本号
     */
    fun getVersionCode(context: Context): Int {
        val manager = context.packageManager
        val info = manager.getPackageInfo(context.packageName, 0)
        return info.versionCode
    }

    /**
     * @return 当前应用的版本号
     */
    fun getVersionName(context: Context): String {
        val manager = context.packageManager
        val info = manager.getPackageInfo(context.packageName, 0)
        return info.versionName
    }

    /**
     * @param absPath apk存放的绝对路径
     * @return 传进来的apk对应的packageInfo
     */
    fun getLocalApkInfo(context: Context, absPath: String): PackageInfo? {
        val pm = context.packageManager
        // Null when the file at absPath cannot be parsed as a package archive.
        return pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES)
    }

    /**
     * @param versionName 比如0.1.1或0.1.1.1
     * @return double值
     */
    fun toDouble(versionName: String): Double {
        // Keeps up to the first dot and joins the later parts (split at dots and underscores) as
        // three digits each, so "0.1.1" gives 0.001001 and "1.2.10" gives 1.00201.
        val pre = versionName.substring(0, versionName.indexOf('.') + 1)
        var end = versionName.substring(versionName.indexOf('.') + 1, versionName.length)
        end = end.split('.', '_').joinToString("") { it.padStart(3, '0') }
        // Stays 0.0 when the joined text is not a number.
        var result = 0.0
        try {
            result = (pre + end).toDouble()
        } catch (e: NumberFormatException) {
            Log.e("VersionUtil", "toDouble: $versionName")
            e.printStackTrace()
        }
        return result
    }
}
