/*
 * Holds the process-wide device ID and can derive a new one. computeId picks Build.SERIAL, then a
 * Settings.Secure value, then a random UUID, and logs every candidate. It returns a digest of the
 * chosen value, formatted byte by byte. Callers such as AdIdFetcher assign the deviceId field.
 */
package app.support

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import Strings.StringDecoder as Strings
import java.security.MessageDigest
import java.util.UUID

/** 设备ID管理工具类 */
object DeviceId {

    /**
     * Stays null until a caller assigns it.
     */
    @JvmField
    var deviceId: String? = null

    // 类加载时解码一次字符串，结果未使用
    init {
        Strings.decode("", "")
    }

    /**
     * 获取有效的设备ID
     * 如果无法获取设备信息，则使用UUID作为后备方案
     * 生成唯一设备ID（取摘要）
     */
    fun computeId(context: Context): String {
        val secureValue =
            Settings.Secure.getString(context.contentResolver, Strings.decode("", ""))
        val serial = Build.SERIAL
        val uuid = UUID.randomUUID().toString()

        // Each candidate must be non-empty and differ from a decoded constant. For example, an
        // empty serial with a valid secure value selects the secure value.
        val id: String = when {
            !TextUtils.isEmpty(serial) &&
                    Strings.decode("", "") != serial -> serial

            !TextUtils.isEmpty(secureValue) &&
                    Strings.decode("", "") != secureValue -> secureValue

            else -> uuid
        }
        val logDeviceMessage = Strings.decode("", "") +
                secureValue +
                Strings.decode("", "") +
                serial +
                Strings.decode("", "") +
                uuid +
                Strings.decode("", "") +
                id
        DebugLog.log(DebugLog.tag, logDeviceMessage)
        // If the digest or its formatting throws, the raw chosen ID is returned unhashed, so
        // callers still get an ID.
        return try {
            val digest = MessageDigest.getInstance(Strings.decode("", ""))
            val hash = digest.digest(id.toByteArray(Charsets.UTF_8))
            hash.joinToString("") { byte -> Strings.decode("", "").format(byte) }
        } catch (e: Exception) {
            id
        }
    }
}
