package com.prilerex.hiveprotocol.provision

import com.prilerex.hivecore.Response
import com.prilerex.hiveprotocol.membership.Membership

/**
 * Provision requests travel as Membership's do (SHA-256 signature, AES body both ways) and answer in the same
 * result_code / result_msg envelope.
 */
open class Provision internal constructor() : Membership() {
    open class ProvisionResponse(coreResponse: Response) : Membership.MembershipResponse(coreResponse)
}
