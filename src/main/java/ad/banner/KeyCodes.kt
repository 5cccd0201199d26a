/*
 * Maps seven decoded key strings to ids 1 through 7 and back.
 */
package ad.banner

import Strings.StringDecoder as Strings

object KeyCodes {
    val keyFirst = Strings.decode("", "")
    val keySecond = Strings.decode("", "")
    val keyThird = Strings.decode("", "")
    val keyFourth = Strings.decode("", "")

    init {
        Strings.decode("", "")
    }

    val keyFifth = Strings.decode("", "")
    val keySixth = Strings.decode("", "")
    val keySeventh = Strings.decode("", "")

    /**
     * Unknown or null keys yield 0, and ids do not follow declaration order; for example, keyFifth
     * gives 1.
     */
    @JvmStatic
    fun keyToId(key: String?): Int = when (key) {
        keyFifth -> 1
        keySecond -> 2
        keyThird -> 3
        keyFirst -> 4
        keySixth -> 5
        keySeventh -> 6
        keyFourth -> 7
        else -> 0
    }

    /**
     * Inverse of keyToId, except that ids outside 1 to 7 return keyFifth instead of failing.
     */
    @JvmStatic
    fun idToKey(id: Int): String = when (id) {
        1 -> keyFifth
        2 -> keySecond
        3 -> keyThird
        4 -> keyFirst
        5 -> keySixth
        6 -> keySeventh
        7 -> keyFourth
        else -> keyFifth
    }
}
