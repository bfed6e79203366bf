/*
 * Records when promotion content was requested, as Unix seconds, and reads those times back. Both
 * entry points build the same key: the target's promotionKey, followed by contentKey when it is
 * neither null nor blank. Values are stored in Property. memorizeContentsRequest persists them
 * with writeProperties and then logs elapsed times for the NEWS and NOTICE target-level keys.
 */
package com.galvivo.promotion

import com.galvivo.Promotion
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property

internal object PromotionBadgeManager {
    enum class BadgeType(val value: String) {
        NEW("new"),
        HOT("hot")
    }

    private fun printTimeCoutentsRequested() {
        val nowinSeconds = System.currentTimeMillis() / 1000
        LoggerImpl.i(Promotion.TAG, "[BadgeManager::printTimeContentsRequested()] : ")
        LoggerImpl.i(Promotion.TAG, ":: Let's check the time contents has requested. \n:: Now : $nowinSeconds")

        // Passing null reads only the target-level keys, so times stored under a content key are
        // not shown here.
        val timeRequestedNews = getTimeContentsRequested(Promotion.PromotionBadgeTarget.NEWS, null)
        val timeRequestedNotice = getTimeContentsRequested(Promotion.PromotionBadgeTarget.NOTICE, null)

        LoggerImpl.i(Promotion.TAG, ":: [timeContentsRequestedNews] was called at $timeRequestedNews and is ${(nowinSeconds - timeRequestedNews) / 3600}" +
        " h ${(nowinSeconds - timeRequestedNews) / 60} m ${(nowinSeconds - timeRequestedNews)} s before.")

        LoggerImpl.i(Promotion.TAG, ":: [timeContentsRequestedNotice] was called at $timeRequestedNotice and is ${(nowinSeconds - timeRequestedNotice) / 3600}" +
        " h ${(nowinSeconds - timeRequestedNotice) / 60} m ${(nowinSeconds - timeRequestedNotice)} s before.")
    }

    /**
     * Returns 0 when the key is missing or its value doesn't parse as a number, so 0 reads as
     * never requested; a stored "120" returns 120L.
     */
    fun getTimeContentsRequested(promotionBadgeTarget: Promotion.PromotionBadgeTarget, contentKey: String?): Long {
        try {
            val key = StringBuilder(promotionBadgeTarget.promotionKey)
            if (!contentKey.isNullOrBlank()) { key.append(contentKey) }
            Property.INSTANCE.getValue(key.toString())?.let { return it.toLong() }
        } catch (nfe: NumberFormatException) { nfe.printStackTrace() }

        return 0L
    }

    fun memorizeContentsRequest(promotionBadgeTarget: Promotion.PromotionBadgeTarget, contentKey: String?) {
        // Whole seconds, matching what getTimeContentsRequested parses back and what the
        // elapsed-time log subtracts.
        val requestedTime = System.currentTimeMillis() / 1000

        val key = StringBuilder(promotionBadgeTarget.promotionKey)
        if (!contentKey.isNullOrBlank()) { key.append(contentKey) }
        Property.INSTANCE.setValue(key.toString(), requestedTime.toString())
        LoggerImpl.i(Promotion.TAG, "[BadgeManager::memorize..()] key : ${promotionBadgeTarget.promotionKey}, value : $requestedTime")

        // Persists right after setValue, so the timestamp is written along with the rest of the
        // properties.
        Property.INSTANCE.writeProperties()
        printTimeCoutentsRequested()
    }
}
