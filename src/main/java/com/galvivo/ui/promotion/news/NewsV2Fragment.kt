package com.galvivo.ui.promotion.news

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

/**
 * A news menu's page. Its back callback is enabled by NewsV2Activity while the page has somewhere to go back to
 * (canOnBackPressed); otherwise Back closes the news screen.
 */
abstract class NewsV2Fragment : Fragment() {
    lateinit var backPressedCallback: OnBackPressedCallback

    abstract fun canOnBackPressed(): Boolean
}
