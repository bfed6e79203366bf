/*
 * After a successful provisioning call, records that the agreement was sent and adds the player ID
 * to the stored JSON set of players who have been sent it. A failed call writes nothing.
 */
package com.galvivo.authv4

import com.prilerex.hiveprotocol.provision.AddSetInfo
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.base.Property
import org.json.JSONObject

//
// Finish Handler
//
internal class OnSignInFinishHandler(private val playerInfo: AuthV4.PlayerInfo) : ((ResultAPI, AddSetInfo) -> Unit)
{
	override fun invoke(resultAPI: ResultAPI, addSetInfo: AddSetInfo)
	{
		if (resultAPI.isSuccess)
		{
			val sentPlayerData = Property.INSTANCE.getValue(AuthV4Keys.AGREEMENT_SENT_PLAYER_LIST)
			var sentPlayerList: JSONObject

			try
			{
				sentPlayerList = if (sentPlayerData.isNullOrBlank()) JSONObject() else JSONObject(sentPlayerData)
				// IDs are used as keys with empty values, so repeats collapse into one entry; for
				// example, a stored {"12":""} with player 34 becomes {"12":"","34":""}.
				sentPlayerList.put(this.playerInfo.playerId.toString(), "")
			}
			catch (e: Exception)
			{
				// Unparseable stored data is replaced by an empty object, which drops earlier IDs
				// and the current one.
				sentPlayerList = JSONObject()
			}

			Property.INSTANCE.setValue(AuthV4Keys.AGREEMENT_IS_SENT, "true")
			Property.INSTANCE.setValue(AuthV4Keys.AGREEMENT_SENT_PLAYER_LIST, sentPlayerList.toString())
			Property.INSTANCE.writeProperties()
		}
	}
}
