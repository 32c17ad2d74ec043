/*
 * Turns off OkGo's HTTP log printing and returns the same interceptor, so calls can be chained.
 */
package com.galralor.portal.utils

import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import java.util.logging.Level

fun HttpLoggingInterceptor.quiet(): HttpLoggingInterceptor {
    this.setPrintLevel(HttpLoggingInterceptor.Level.NONE)
    this.setColorLevel(Level.INFO)
   return this
}
