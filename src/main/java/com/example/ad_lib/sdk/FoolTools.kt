/*
 * Checks whether the running app is signed with a given certificate. Each signing certificate is
 * hashed with an algorithm named by a StringDecoder string, written as lowercase hex and compared
 * to target, ignoring case. An exception or a null signatures array gives false.
 */
package com.example.ad_lib.sdk

import Strings.StringDecoder
import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/** Integrity check of the host app: a digest of its signing certificate must equal the target. */
object FoolTools {

    fun isFool(context: Context, target: String): Boolean = isSigned(context, target, StringDecoder.decode("", ""))

    fun isCute(context: Context, target: String): Boolean = isSigned(context, target, StringDecoder.decode("", ""))

    fun isYou(context: Context, target: String): Boolean = isSigned(context, target, StringDecoder.decode("", ""))

    private fun isSigned(context: Context, target: String, algorithm: String): Boolean {
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val digest = MessageDigest.getInstance(algorithm)
            for (signature in info.signatures ?: return false) {
                // %02x turns each byte, negative ones included, into two hex digits, so a 32-byte
                // digest becomes 64 characters.
                val hex = digest.digest(signature.toByteArray()).joinToString("") { String.format("%02x", it) }
                if (hex.equals(target, ignoreCase = true)) return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
