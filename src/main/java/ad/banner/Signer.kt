package ad.banner

import Strings.StringDecoder

/** Builds a log or request text: the builder's text, then the decoded part. */
object Signer {
    @JvmStatic
    fun sign(text: String, key: String, builder: StringBuilder): String =
        builder.append(StringDecoder.decode(text, key)).toString()
}
