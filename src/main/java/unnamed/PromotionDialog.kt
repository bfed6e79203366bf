/*
 * Shows promotion web views one at a time inside a non-cancelable translucent dialog and reports
 * what happens to a PromotionDialogListener. The Builder creates the dialog and sets the optional
 * callbacks and the forced flag, so these must be set before show() runs. show() turns each
 * WebViewInfo into a PromotionView, puts the first one in mMainLayout and queues the rest.
 * closeView() then brings in the next queued view, and the listener is asked to close the dialog
 * once the layout is empty. A date stored through Property for each type and pid hides a view for
 * the rest of that day.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.FrameLayout
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Android
import com.galvivo.base.Property
import com.galvivo.ui.Resource
import com.galvivo.ui.Scheme
import com.galvivo.ui.promotion.PromotionCustomViewBanner
import com.galvivo.ui.promotion.PromotionCustomViewFullscreen
import com.galvivo.ui.promotion.PromotionView
import com.galvivo.ui.promotion.PromotionViewBanner
import com.galvivo.ui.promotion.PromotionViewFullscreen
import com.galvivo.ui.promotion.PromotionViewImageBanner
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedList

/**
 * The constructor is private, so instances come only from Builder.
 */
class PromotionDialog private constructor(val activity: Activity, val webViewInfoList: ArrayList<PromotionView.WebViewInfo>, val listener: PromotionDialogListener) : Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar) {
    interface PromotionDialogListener {
        fun needDialogClosed(resultAPI: ResultAPI)
        fun needDialogClosed(resultAPI: ResultAPI, schemeUrl: String)
        fun onDialogShow()
        fun onPlaybackStart(resultAPI: ResultAPI)
        fun onPlaybackFinish(resultAPI: ResultAPI)
    }

    companion object {
        private val TAG = PromotionDialog::class.java.simpleName
        fun getTag() : String { return TAG }

        /**
         * Returns the day string that memorizeOffAutoParams stored for this type and pid, or an
         * empty string if nothing is stored. "news" always reads pid 0, so all news items share
         * one key; any other type returns an empty string.
         */
        fun getOffAutoParams(typeWebView: String, pid: Int): String {
            return when (typeWebView) {
                "news" -> Property.INSTANCE.getValue("offauto$typeWebView" + 0) ?: ""
                "spot", "banner" -> Property.INSTANCE.getValue("offauto$typeWebView$pid") ?: ""
                else -> ""
            }
        }

        /**
         * Records today for this type so that show() skips matching views until the day changes,
         * then writes the properties out at once so the mark lasts.
         */
        fun memorizeOffAutoParams(typeWebView: String, pid: Int) {
            // Year, zero-based Calendar month and day of month are joined without padding; show()
            // builds the same string, so the two stay comparable only while both use this format.
            val today = Calendar.getInstance().get(Calendar.YEAR).toString() + Calendar.getInstance().get(Calendar.MONTH).toString() + Calendar.getInstance().get(Calendar.DATE).toString()
            var offAutoPid = pid
            when (typeWebView) {
                "news" -> {
                    // News is tracked as one group, matching the pid-0 key that getOffAutoParams
                    // reads.
                    offAutoPid = 0
                    Property.INSTANCE.setValue("offauto$typeWebView$offAutoPid", today)
                }
                "spot", "banner" -> {
                    Property.INSTANCE.setValue("offauto$typeWebView$offAutoPid", today)
                }
            }
            LoggerImpl.i(TAG, "memorizeOffAutoParams. typeWebView : $typeWebView, pid : $offAutoPid, today : $today")
            Property.INSTANCE.writeProperties()
        }
    }

    /**
     * The dialog is created at once, and every setter changes that same instance, so build()
     * returns it and calling build() again returns it again.
     */
    class Builder(activity: Activity, webViewInfoList: ArrayList<PromotionView.WebViewInfo>, listener: PromotionDialogListener) {
        private val dialog: PromotionDialog

        init {
            dialog = PromotionDialog(activity, webViewInfoList, listener)
        }

        fun setPromotionViewImageBannerListener(listener: PromotionViewImageBanner.PromotionViewImageBannerListener): Builder {
            dialog.promotionViewImageBannerListener = listener
            return this
        }

        fun setSchemeEventFunc(f: (Scheme) -> Boolean): Builder {
            dialog.schemeEventFunc = f
            return this
        }

        fun setGeneratePostDataFunc(f: (PromotionView.WebViewInfo, String) -> String): Builder {
            dialog.generatePostDataFunc = f
            return this
        }

        /**
         * @param forced 강제 노출 (false or true)
         */
        fun setForced(forced: Boolean): Builder {
            dialog.isForced = forced
            return this
        }

        fun build(): PromotionDialog {
            return dialog
        }
    }

    /**
     * Holds views built by show() while another view is on screen; closeView() takes them off in
     * insertion order.
     */
    var queuePromotionView: LinkedList<PromotionView>? = LinkedList()

    /** 일반 Dialog의 Layout */
    var mMainLayout: FrameLayout
    var promotionViewImageBannerListener: PromotionViewImageBanner.PromotionViewImageBannerListener? = null
    /**
     * Optional: every use first checks isInitialized, so an unset function is skipped rather than
     * throwing.
     */
    lateinit var schemeEventFunc: (Scheme) -> Boolean
    lateinit var generatePostDataFunc: (PromotionView.WebViewInfo, String) -> String
    /**
     * Lets views already seen today show again, except "spot", and chooses whether "on" or "off"
     * is passed to each view and to generatePostDataFunc.
     */
    var isForced = false
    /**
     * Passed to every PromotionView.show call.
     */
    private var timeout : Long = 0

    /**
     * Dialog 생성자
     * @param activity 부모 액티비티
     * @param webViewInfoList webview에 사용될 초기화 정보
     */
    init {
        // With cancel turned off, the back key is handled only by onBackPressed below.
        setCancelable(false)
        setContentView(Resource.getLayoutId(context , "promotion_dialog"))

        mMainLayout = findViewById<View>(Resource.getViewId(activity , "promotion_dialog")) as FrameLayout

        /** 시스템 UI 표시 변경 리스너 설정 (전체 화면 모드) */
        window?.decorView?.let { Android.setOnSystemUiVisibilityChangeListener(it) }

        /** 프로모션 타임아웃 default 10초 */
        timeout = 10 * 1000L
    }

    /** 일반 Dialog 타입에서 닫기 버튼을 클릭했을 때 처리할 작업 */
    fun closeView() {
        closeView("")
    }

    fun onPlaybackFinish(resultAPI: ResultAPI) {
        listener.onPlaybackFinish(resultAPI)
    }

    /**
     * 대기 중인 다음 프로모션 뷰를 노출하고, 없으면 닫기를 요청
     * @param scheme 닫기 요청에 전달할 스킴 Url
     */
    fun closeView(scheme: String?) {
        // The current view goes first, so a childCount of zero below means the queue had nothing
        // left.
        mMainLayout.removeAllViews()

        queuePromotionView.let { queue ->
            if (!queue.isNullOrEmpty()) {
                // poll() takes the oldest queued view, which is shown and added in place of the
                // one removed.
                queue.poll().run {
                    show(timeout)

                    mMainLayout.addView(this)
                }
            }
        }

        // The scheme is passed on only when it is non-empty, so the listener can tell a plain
        // close from a scheme close.
        if (mMainLayout.childCount == 0) {
            if (scheme.isNullOrEmpty()) listener.needDialogClosed(ResultAPI())
            else listener.needDialogClosed(ResultAPI(), scheme)
        }
    }

    /** 모든 뷰를 제거하고 닫기를 요청 */
    fun closeViewAll() {
        // After removeAllViews the count is zero, so the listener is always asked to close; queued
        // views stay in the queue.
        mMainLayout.removeAllViews()

        if (mMainLayout.childCount == 0) listener.needDialogClosed(ResultAPI())
    }

    fun onPlaybackStart(resultAPI: ResultAPI) {
        listener.onPlaybackStart(resultAPI)
    }

    /**
     * 현재 뷰를 제거하고 전체 화면 뷰를 노출
     * @param url 새로운 classic view 로드
     */
    fun showNewFullScreenView(url: String) {
        // This view replaces everything on screen; its close button goes through closeView(), so
        // queued views still follow it.
        mMainLayout.removeAllViews()

        PromotionViewFullscreen(activity, url, false).run {
            setOnButtonClickedListener(object : PromotionView.ButtonClickedListener {
                override fun onClose() {
                    closeView()
                }
                override fun onForce(type: String, pid: Int) {

                }
            })
            if (this@PromotionDialog::schemeEventFunc.isInitialized) schemeEventFunc = this@PromotionDialog.schemeEventFunc

            show(timeout)

            mMainLayout.addView(this)
        }
    }

    /**
     * Calls Dialog.dismiss directly and does not tell the listener.
     */
    fun dismissMercury() {
        super.dismiss()
    }

    fun dismissOfferwall() {
        super.dismiss()
    }

    /** 배너 뷰와 대기 중인 배너 뷰를 다시 생성 */
    fun resizeLayout() {
        // If a banner is on screen, it is rebuilt, and every queued banner is rebuilt as well so
        // each matches the new layout size.
        val childCount = mMainLayout.childCount
        if (childCount <= 0) return

        for (i in 0 until childCount) {
            mMainLayout.getChildAt(i).let {
                if (it is PromotionViewBanner) {
                    it.reCreateView()

                    queuePromotionView?.let { queue ->
                        if (!queue.isEmpty()) {
                            queue.forEach { promotionView ->
                                if(promotionView is PromotionViewBanner) {
                                    promotionView.reCreateView()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** BackKey로 팝업을 닫을 수 있게 처리  */
    override fun onBackPressed() {
        val childCount = mMainLayout.childCount
        if (childCount > 0) {
            // The most recently added child counts as the active view; it must be a PromotionView,
            // or the cast throws ClassCastException.
            mMainLayout.getChildAt(mMainLayout.childCount - 1)?.let {
                val currentWebView = (it as PromotionView).getWebView()
                if(currentWebView != null) {
                    if(currentWebView.canGoBack()) {
                        LoggerImpl.d(TAG, "webview can go back")
                        currentWebView.goBack()
                    } else {
                        LoggerImpl.d(TAG, "webview can not go back")
                        // When there is no web history left, the back key removes the view itself.
                        mMainLayout.removeViewAt(mMainLayout.childCount - 1)
                    }
                } else {
                    mMainLayout.removeViewAt(mMainLayout.childCount - 1)
                }
            }
            // closeView() shows the next queued view, or asks the listener to close when the queue
            // is empty.
            if (mMainLayout.childCount == 0) closeView()
        }

        // Because the dialog is not cancelable, the base Dialog handler does not dismiss it here.
        super.onBackPressed()
    }

    /** 포커스를 얻으면 시스템 UI 표시 변경 리스너 재설정  */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Sets the full-screen system UI listener again whenever focus comes back.
        if (hasFocus) Android.setOnSystemUiVisibilityChangeListener(window?.decorView)
    }

    /**
     * 프로모션 뷰를 생성하여 첫 뷰는 노출하고 나머지는 대기열에 추가
     */
    override fun show() {
        val callMethodName = LoggerImpl.getCallMethodName(2)

        val today = Calendar.getInstance().get(Calendar.YEAR).toString() + Calendar.getInstance().get(Calendar.MONTH).toString() + Calendar.getInstance().get(Calendar.DATE).toString()

        for (it in webViewInfoList) {
            // An entry is invalid if its url is blank, or if its style is blank and its appearance
            // type is missing or blank. The first invalid entry ends show() with a failure result,
            // before super.show() runs.
            if (it.url.isBlank() || (it.style.isBlank() && (it.appearance?.type?.isBlank() != false))) {
                LoggerImpl.w(TAG, "[Mercury::show] responseInit error : $it")

                ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.PromotionInvalidResponseData, it.toString()).run {
                    LoggerImpl.apiCallbackLog(TAG, callMethodName, toString())
                    listener.needDialogClosed(this)
                }
                return
            }

            // The stored day matches today, so this view was already marked today.
            if(today == getOffAutoParams(it.typeWebView, it.pid)) {
                LoggerImpl.i(TAG, "getOffAutoParams says you have already seen this webview.")
                // Unforced runs skip the entry, and forced runs still skip "spot" entries.
                if(!isForced) continue
                else if(it.typeWebView == "spot") continue
            }

            // An appearance type picks the view class. An unknown type goes to `continue`, which
            // drops the entry without any error.
            val promotionView = if (it.appearance != null) {
                val type = it.appearance?.type
                when {
                    "classic" == type -> PromotionViewFullscreen(activity, it, if(isForced) "on" else "off")
                    "fullscreen" == type -> PromotionCustomViewFullscreen(activity, it, if(isForced) "on" else "off")
                    "frame" == type -> PromotionCustomViewBanner(activity, it, if(isForced) "on" else "off")
                    else -> continue
                }
            } else {
                // For a "banner" style, an enabled webBanner (use == 1) or a missing bannerDetail
                // gives PromotionViewBanner. Only an entry with bannerDetail and no enabled
                // webBanner becomes PromotionViewImageBanner, because && binds tighter than ||.
                if ("fullscreen" == it.style) PromotionViewFullscreen(activity, it, if(isForced) "on" else "off")
                else if ("banner" == it.style) if(it.webBanner != null && it.webBanner?.use == 1 || it.bannerDetail == null) PromotionViewBanner(activity, it, if(isForced) "on" else "off")
                else PromotionViewImageBanner(activity, it, if(isForced) "on" else "off").apply {
                    setOnPromotionViewImageBannerListener(promotionViewImageBannerListener)
                }
                else continue
            }.apply {
                if (this@PromotionDialog::schemeEventFunc.isInitialized) schemeEventFunc = this@PromotionDialog.schemeEventFunc
                // Post data is built from this entry and the same "on"/"off" flag that was given
                // to the view.
                if (this@PromotionDialog::generatePostDataFunc.isInitialized) mPostdata = this@PromotionDialog.generatePostDataFunc.invoke(it, if(isForced) "on" else "off")

                setOnButtonClickedListener(object : PromotionView.ButtonClickedListener {
                    override fun onClose() {
                        closeView()
                    }
                    // The view reports type and pid back, and today is stored so the view is
                    // skipped later that day.
                    override fun onForce(type: String, pid: Int) {
                        memorizeOffAutoParams(type, pid)
                    }
                })
            }

            // Only the first view that gets built is shown now; every later one waits for
            // closeView().
            if (mMainLayout.childCount > 0)  { queuePromotionView?.add(promotionView) }
            else {
                // 프로모션 노출
                if (it.bannerDetail == null || promotionView !is PromotionViewImageBanner) promotionView.show(timeout)
                mMainLayout.addView(promotionView)
                // An image banner with bannerDetail adds itself to the layout, and the layout is
                // hidden before that banner is shown.
                if (it.bannerDetail != null && promotionView is PromotionViewImageBanner) {
                    promotionView.addViewSelf(mMainLayout)
                    mMainLayout.visibility = View.GONE
                    promotionView.show(timeout)
                }
            }
        }
        // If every entry was skipped, the dialog window never opens and the listener gets a plain
        // close result.
        if (mMainLayout.childCount == 0) { listener.needDialogClosed(ResultAPI()); return }

        // The window opens only after the first view is in place, and onDialogShow follows.
        super.show()

        listener.onDialogShow()
    }
}
