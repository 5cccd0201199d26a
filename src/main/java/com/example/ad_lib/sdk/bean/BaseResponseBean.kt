/*
 * Generic response wrapper carrying a status code, an optional message and a typed payload that
 * may be null.
 */
package com.example.ad_lib.sdk.bean

import Strings.StringDecoder

open class BaseResponseBean<T> {
 var code: Int = 0
 var message: String? = null
 var data: T? = null

 /**
  * Sets only code and message, so data stays null until assigned.
  */
 constructor(code: Int, msg: String?) {
  this.code = code
  this.message = msg
 }

 constructor()

 override fun toString(): String {
  return StringDecoder.decode("", "") + code + StringDecoder.decode("", "") + message + StringDecoder.decode("", "") + data + ")"
 }
}
