/*
 * Answers device network questions through Android system services and splits host names and URL
 * strings into usable parts. The checks read a fresh system service on each call and keep no
 * state. wifiSSID and wifiIp first call isWifiEnable and return a fixed not-connected text when
 * wifi is off.
 */
package com.galralor.portal.utils

import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.util.Log

import java.net.InetAddress
import java.net.UnknownHostException
import java.util.regex.Pattern

/**
 * @Description 网络工具类
 */
object NetUtil {

    /**
     * 网络连接判断
     */
    fun isConnect(context: Context?): Boolean {
        // A null context, or no active network, falls through to false.
        context?.let { it ->
            val manager = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            manager.activeNetworkInfo?.run {
                return manager.activeNetworkInfo.isAvailable
            }
        }
        return false
    }

    /**
     * 判断没有网络连接
     */
    fun isNotConnect(context: Context?) = !isConnect(context)

    /**wifi是否启用**/
    fun isWifiEnable(context: Context) = (context.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled

    /** GPS是否启用**/
    fun isGpsEnable(context: Context): Boolean {
        (context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.run {
            // True when either the GPS or the network location provider is on; `or` does not
            // short-circuit, so both providers are queried.
            return isProviderEnabled(LocationManager.GPS_PROVIDER) or isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }
        return false
    }

    fun wifiSSID(context: Context): String {
       // A disabled radio and a non-wifi or absent active network give the same fallback text, so
       // callers cannot tell them apart.
       return if (!isWifiEnable(context)) {
            "wifi未连接"
        } else {
            // The active network's extra info is the SSID only when that network is wifi.
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                    .activeNetworkInfo
                    ?.takeIf { it.type == ConnectivityManager.TYPE_WIFI }
                    ?.extraInfo ?: "wifi未连接"
        }
    }

    fun wifiIp(context: Context): String {
        return if (!isWifiEnable(context)) {
            "wifi未连接"
        } else {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo: WifiInfo? = wifiManager.connectionInfo
            val ipAddress = wifiInfo!!.ipAddress
            val ip = (ipAddress and 0xFF).toString() + "." +
                    (ipAddress shr 8 and 0xFF) + "." +
                    (ipAddress shr 16 and 0xFF) + "." +
                    (ipAddress shr 24 and 0xFF)
            println("wifi ip ----------> $ipAddress")
            ip
        }
    }



    /**
     * InetAddress.getByName may do a blocking DNS lookup, so this belongs off the main thread.
     */
    fun parseHostGetIPAddress(host:String): String {
        val ipAddressString:String = try {
            val address = InetAddress.getByName(host)
            address.hostAddress
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            // An unknown host returns an empty string from inside the try expression and skips the
            // log below.
            return ""
        }
        Log.e("msg","host: $host to ip:$ipAddressString")
        return ipAddressString
    }

    fun urlTransform(url:String):Array<String> {
        val SCHERM = "^(([hH][tT]{2}[pP][sS]?)|([fF][tT][pP])):"
        val DOUBLE_SLASH = "[\\\\]*/[\\\\]*/"
        val HOST_AND_PORT = "[A-Za-z0-9.-]+(:\\d+)?"
        val SEPARATOR = "[\\\\]*/"

        val urlPrefixPattern = Pattern.compile(SCHERM + DOUBLE_SLASH + HOST_AND_PORT + SEPARATOR)
        val hostNUrlPrefixPattern = Pattern.compile("^" + HOST_AND_PORT + SEPARATOR) // 只匹配访问域名

        var matcher = urlPrefixPattern.matcher(url) // schematch
        var hmatchter = hostNUrlPrefixPattern.matcher(url) // hostmatchter

        // 取出http 或 https + :// +  域名内容
        var urlPrefix = if (matcher.find()) matcher.group()
            else
            // 如果找不到域 可能只有域名或ip & 端口号的URL
             if (hmatchter.find()) hmatchter.group()
            else ""

        // 去掉前缀后剩下的路径
        val urlPath = url.substring(urlPrefix.length,url.length)
        // 为URL添加Http前缀
        val urlScheme = if (!Regex("[\\\\]?/[\\\\]?/").containsMatchIn(urlPrefix)
            ) "http://$urlPrefix" else urlPrefix

        return arrayOf(urlScheme,urlPath)
    }

}
