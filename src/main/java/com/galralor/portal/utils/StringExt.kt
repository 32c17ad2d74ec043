package com.galralor.portal.utils

import java.util.regex.Pattern

fun String.isPhoneNum(): Boolean {
    // Eleven digits starting with 1, such as 10000000000.
    val exp = "^1[\\d]{10}$"
    return exp.toRegex().matches(this)
}

fun String.isIdCardNum(): Boolean {
    val exp = "^(\\d{6}[12]\\d{3}((0[1-9])|(1[0-2]))\\d{5}(\\d|x|X\$))|^(\\d{14}(\\d|x|X)\$)"
    return exp.toRegex().matches(this)
}

fun String.isNumber(): Boolean {
    val exp = "^\\d+\$"
    return exp.toRegex().matches(this)
}

fun CharSequence?.isNotNullOrBlank(): Boolean {
    return !(this == null || this.isBlank())
}

fun CharSequence?.isNotNullOrEmpty(): Boolean {
    return !(this == null || this.isEmpty())
}

fun String?.isJsonNull(): Boolean {
    // Also true for the text null in any case with surrounding spaces, such as " NULL ".
    return if (this == null || this.isBlank() || this.toLowerCase().trim() == "null") true else false
}

fun String.unicodeToString(str: String): String {
    //解决网络返回为Unicode编码的问题
    var decoded = str
    val pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))")
    val matcher = pattern.matcher(str)
    var ch: Char
    while (matcher.find()) {

        ch = Integer.parseInt(matcher.group(2), 16).toChar()
        decoded = decoded.replace(matcher.group(1), ch.toString(), false)

    }
    return decoded
}
