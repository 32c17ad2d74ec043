/*
 * Does Float arithmetic through BigDecimal values built from each float's decimal string, then
 * converts the result back to Float.
 */
package com.galralor.portal.utils

import java.math.BigDecimal
import java.math.RoundingMode

fun Float.bigPlus(v:Float):Float {
    return BigDecimal(this.toString()).add(BigDecimal(v.toString())).toFloat()
}

fun Float.bigSub(v:Float):Float {
    return BigDecimal(this.toString()).subtract(BigDecimal(v.toString())).toFloat()
}
fun Float.bigMul(v:Float):Float {
    return BigDecimal(this.toString()).multiply(BigDecimal(v.toString())).toFloat()
}
fun Float.bigMul(v:Int):Float {
    return BigDecimal(this.toString()).multiply(BigDecimal(v.toString())).toFloat()
}
/**
 * The quotient keeps the dividend's scale: 1.0f bigDiv 3.0f gives 0.3. A zero divisor throws
 * ArithmeticException.
 */
fun Float.bigDiv(v:Float):Float {
    return BigDecimal(this.toString()).divide(BigDecimal(v.toString()), RoundingMode.HALF_EVEN).toFloat()
}

fun Float.bigIntOrFloat():String {
   val i = this.toInt()
    return if(i.toFloat() == this) {
        i.toString()
    } else {
        this.toString()
    }
}
/**
 * The float's decimal string is rounded half up: 1.005f with keep 2 gives "1.01".
 */
fun Float.bigKeepDec(keep:Int):String {
    return BigDecimal(this.toString()).setScale(keep, BigDecimal.ROUND_HALF_UP).toString()
}
