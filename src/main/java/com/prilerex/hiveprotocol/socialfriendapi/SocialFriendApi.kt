package com.prilerex.hiveprotocol.socialfriendapi

import com.prilerex.hiveprotocol.socialapi.SocialApi
import com.prilerex.hivecore.Response

/**
 * The friend and message requests of the social server: they travel as SocialApi's and answer in its
 * error_code / error_msg envelope.
 */
open class SocialFriendApi internal constructor() : SocialApi() {
    open class SocialFriendApiResponse(coreResponse: Response) : SocialApi.SocialApiResponse(coreResponse)
}
