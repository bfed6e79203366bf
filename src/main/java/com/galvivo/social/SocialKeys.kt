package com.galvivo.social

/**
 * The Property keys of social. PEPPERMINT_GUEST is also the guest login answer's key of the guest's peppermint.
 */
object SocialKeys {
    val PEPPERMINT = "social.peppermint"
    val UID = "social.uid"
    val UID_SESSION_TOKEN = "social.uid_session_token"
    val DID = "social.did"
    val PEPPERMINT_GUEST = "peppermint_guest"
    val PEPPERMINT_GUEST_UID = "social.peppermint_guest_uid"
    val SOCIAL_MESSAGE_WRITE_UID_LIST = "social.message_write_uid_list"
    val SOCIAL_MESSAGE_WRITE_VID_LIST = "social.message_write_vid_list"
}
