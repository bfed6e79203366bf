package com.galvivo.promotion

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * A button of the share dialog: where it shares to (its SNS type), shown by name.
 */
class PromotionUAShareButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private var snsType = PromotionUAShareDialog.SnsType.DEFAULT

    init {
        gravity = Gravity.CENTER
    }

    fun setButtonSNSType(type: PromotionUAShareDialog.SnsType) {
        snsType = type
        text = type.name
    }

    fun getButtonSNSType(): PromotionUAShareDialog.SnsType = snsType
}
