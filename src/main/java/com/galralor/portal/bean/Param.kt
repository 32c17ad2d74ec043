/*
 * Holds one key/value pair as strings; the extra constructors turn Int, Float, Long and Boolean
 * values into text with toString.
 */
package com.galralor.portal.bean

data class Param(val key: String, val value: String) {
    constructor(key: String, value: Int) : this(key, value.toString())
    constructor(key: String, value: Float) : this(key, value.toString())
    constructor(key: String, value: Long) : this(key, value.toString())
    constructor(key: String, value: Boolean) : this(key, value.toString())
}
