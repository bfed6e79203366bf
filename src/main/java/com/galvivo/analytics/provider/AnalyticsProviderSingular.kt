/*
 * Reads an id, a key and a table of event mappings from the provider's JSON configuration, then
 * forwards analytics calls to the imported classes b, c and d. init must run first. It loads the
 * name-to-value event table into providerEvent, and it returns false without reaching those
 * classes when the id or key is blank. sendEvent, sendRevenueEvent, setCustomUserId and
 * trackUnder13 each check isEnable() before forwarding. Revenue calls also carry a SHA-1 hash
 * built from purchase and account fields.
 */
package com.galvivo.analytics.provider

import android.content.Context
import android.content.Intent

import com.prilerex.hivecore.Configuration
import com.prilerex.hivecore.HiveCoreInitProvider
import com.prilerex.hivecore.Logger
import com.galvivo.analytics.AnalyticsImpl
import com.galvivo.base.Crypto
import com.galvivo.base.Property
import com.galvivo.standalone.HiveLifecycle

import g.f.a.b
import g.f.a.c
import g.f.a.d

import org.json.JSONArray

object AnalyticsProviderSingular :
	AnalyticsProviderAdapter(
		AnalyticsProviderAdapter.AnalyticsProviderType.SINGULAR
	) {

	private const val KEY_id = "@id"
	private const val KEY_key = "@key"

	private const val KEY_events = "events"
	private const val KEY_event = "event"
	private const val KEY_name = "@name"
	private const val KEY_value = "@value"

	private val ID: String by lazy {
		with (providerJsonObject) {
			optString(KEY_id, "")
		}
	}

	private val KEY: String by lazy {
		with (providerJsonObject) {
			optString(KEY_key, "")
		}
	}

	// "event" may hold either an array of events or a single event object
	private val events: JSONArray by lazy {
		// When "events" is absent, or "event" is neither an array nor an object, the result is an
		// empty array, so no event mappings are loaded.
		with (providerJsonObject) {
			val obj = optJSONObject(KEY_events)

			if (obj != null) {
				val events = obj.optJSONArray(KEY_event)

				if (events != null) {
					return@lazy events
				}
			}

			JSONArray().apply {
				if (obj != null) {
					val event = obj.optJSONObject(KEY_event)

					if (event != null) {
						put(event)
					}
				}
			}
		}
	}

	private fun setProviderEventData() {
		for (i in 0 until events.length()) {
			with (events.optJSONObject(i)) {
				if (this == null) return@with

				try {
					val name = getString(KEY_name)
					val value = getString(KEY_value)

					if (name.isNotBlank() && value.isNotBlank()) {
						providerEvent[name] = value
					}
				} catch (e: Exception) {}
			}
		}
	}

	override fun init(did: String?, analyticsId: String?): Boolean {
		// The mapping is loaded before the id/key check, so providerEvent is filled even when init
		// returns false.
		setProviderEventData()

		if (ID.isBlank() || KEY.isBlank()) {
			return false
		}

		c(
			ID,
			KEY
		).apply {
			j = Logger.logEnable
			b.a(HiveCoreInitProvider.initContext, this)
		}

		// The stored FCM registration id is passed here, or an empty string when none is stored.
		b.c(Property.INSTANCE.getValue("push.regid_fcm", ""))
		return true
	}

	override fun onReferrerReceive(context: Context, intent: Intent) {
		d().onReceive(context, intent)
	}

	override fun sendEvent(eventName: String) {
		if (isEnable() && providerEvent.isNotEmpty()) {
			// Event names with no mapping are ignored, and the mapped value is sent rather than
			// the caller's name.
			with(providerEvent[eventName]) {
				if (this != null) {
					b.a(this)
				}
			}
		}
	}

	override fun sendRevenueEvent(eventName: String, analyticsRevenue: AnalyticsImpl.AnalyticsRevenue) {
		if (isEnable()) {
			val account = HiveLifecycle.getAccount()
			val serverId = Configuration.serverId
			val refId = analyticsRevenue.refId ?: ""
			val pid = analyticsRevenue.pid ?: ""
			val vid = account.vid ?: ""
			val analyticsId = Configuration.analyticsId

			// With serverId "s1", refId "r", pid "p", vid "v" and analyticsId "a", this builds
			// "googles1rpva", whose UTF-8 bytes are hashed with SHA1; a null refId, pid or vid
			// adds nothing to the string.
			val hashString =
				String.format(
					"%s%s%s%s%s%s",
					"google",
					serverId,
					refId,
					pid,
					vid,
					analyticsId
				)

			val hash = Crypto.createHash(com.prilerex.hivecore.Crypto.HashType.SHA1, hashString.toByteArray(Charsets.UTF_8))

			b.a(
				"__iap__",
				"pcc",
				analyticsRevenue.currency,
				"r",
				analyticsRevenue.priceDouble,
				"pk",
				refId,
				"pn",
				analyticsRevenue.title,
				"pc",
				"Inapp_Item",
				"pq",
				1,
				"pp",
				analyticsRevenue.priceDouble,
				"market",
				"google",
				"server",
				serverId,
				"psku",
				pid,
				"pvid",
				vid,
				"haid",
				analyticsId,
				"hashsha1",
				hash
			)
		}
	}

	override fun setCustomUserId(userId: String?) {
		if (isEnable()) {
			// A null or blank id takes the no-argument b.c() branch instead of passing the id on.
			if (userId.isNullOrBlank()) {
				b.c()
			} else {
				b.b(userId)
			}
		}
	}

	override fun trackUnder13() {
		if (isEnable()) {
			b.b()
		}
	}
}
