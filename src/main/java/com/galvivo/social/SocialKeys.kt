package com.galvivo.social

/**
 * The Property keys of social. Only those the foundation's files use so far.
 */
object SocialKeys {
    val PEPPERMINT = "social.peppermint"
}
