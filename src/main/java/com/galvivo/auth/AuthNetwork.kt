package com.galvivo.auth

import com.prilerex.hivecore.HiveKeys
import com.prilerex.hiveprotocol.Protocol
import com.prilerex.hiveprotocol.logincenter.GetUid
import com.prilerex.hiveprotocol.logincenter.GetVid
import org.json.JSONArray

/**
 * The requests of sign-in (v1). Only those social's files use so far; the auth area writes the rest.
 */
object AuthNetwork {
    object LoginCenter {
        /** The uids of these vids, in their order. */
        fun getUid(vidList: List<String>): Protocol<GetUid> =
            Protocol<GetUid>().setParam(HiveKeys.KEY_vid_list, JSONArray(vidList))

        /** The vids of these uids, in their order. */
        fun getVid(uidList: List<String>): Protocol<GetVid> =
            Protocol<GetVid>().setParam(HiveKeys.KEY_uid_list, JSONArray(uidList))
    }
}
