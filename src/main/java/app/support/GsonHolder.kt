/*
 * Builds one default Gson on first use, under a lock on the class object that Java callers also
 * take, and converts JSON through it.
 */
package app.support

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The SDK's shared Gson, made on first use. */
object GsonHolder {
    @JvmField
    var gson: Gson? = null

    private fun get(): Gson = synchronized(GsonHolder::class.java) {
        gson ?: GsonBuilder().create().also { gson = it }
    }

    fun <T> fromJson(json: String?, type: Class<T>): T? = get().fromJson(json, type)

    fun toJson(value: Any?): String = get().toJson(value)
}
