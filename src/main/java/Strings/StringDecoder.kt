package Strings

/**
 * Stand-in for the SDK's hidden-string decoder, which is not part of this source: it decodes nothing
 * and returns its first argument unchanged.
 */
object StringDecoder {
    @JvmStatic
    fun decode(text: String, key: String): String = text
}
