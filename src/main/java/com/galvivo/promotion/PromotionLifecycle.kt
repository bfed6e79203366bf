/*
 * Shows a promotion dialog for the life of a host activity and reports what happens in it to the
 * caller's listener. In onCreate a listener is built that dismisses the dialog, clears the shared
 * PromotionImpl fields (mPromotionDialog, mPromotionDialogListener, mShowing) and finishes the
 * activity. That listener is registered in PromotionImpl, and then a PromotionDialog is built from
 * the converted web view list and shown. Banner loads and touches are logged through
 * PromotionNetwork, and a successful click log turns the banner link into a Scheme for
 * PromotionImpl. In onDestroy the listener, if still registered, is told to close, so the caller
 * still gets a CLOSED result when the activity ends some other way.
 */
package com.galvivo.promotion

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.galvivo.Promotion
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.ui.OnActivityLifecycle
import com.galvivo.ui.Scheme
import com.galvivo.ui.promotion.PromotionView
import com.galvivo.ui.promotion.PromotionViewImageBanner
import g.d.a.b.d
import org.json.JSONObject
import unnamed.PromotionDialog

/**
 * params supplies the API name, listener, webview type and forced flag; webViewInfoList is
 * converted into the dialog's own info type before the dialog is built.
 */
internal class PromotionLifecycle(private val params: ShowPromotionHandler, private val webViewInfoList: ArrayList<PromotionNetwork.WebViewInfo>) : OnActivityLifecycle() {

    /**
     * Assigned only at the end of onCreate and read in onDestroy, so onDestroy needs onCreate to
     * have finished; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var dialog : PromotionDialog

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        PromotionImpl.onActivityResult(activity, requestCode, resultCode, data)
    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        // Switched on while the promotion activity lives, switched off again in onDestroy
        d.b().a(true)

        val listener = object : PromotionDialog.PromotionDialogListener {
            // Reads the dialog from PromotionImpl rather than from the field, so a repeat call
            // after the first has cleared it skips the dismissal and the callback and only
            // finishes the activity again.
            override fun needDialogClosed(result: ResultAPI) {
                val promotionDialog = PromotionImpl.mPromotionDialog
                promotionDialog?.let {
                    it.dismissMercury()
                    PromotionImpl.mPromotionDialogListener = null
                    PromotionImpl.mShowing = false

                    LoggerImpl.apiCallbackLog(Promotion.TAG, params.fApiName, result.toString())
                    params.listener?.onPromotionView(result, Promotion.PromotionViewResultType.CLOSED)
                }

                PromotionImpl.mPromotionDialog = null
                activity.finish()
            }

            // Same teardown as above, but only BANNER and BANNER_DETAIL report CLOSED; every other
            // webview type reports GOBACK.
            override fun needDialogClosed(result: ResultAPI, scheme: String) {
                val promotionDialog = PromotionImpl.mPromotionDialog
                promotionDialog?.let {
                    it.dismissMercury()
                    PromotionImpl.mPromotionDialogListener = null
                    PromotionImpl.mShowing = false

                    LoggerImpl.apiCallbackLog(Promotion.TAG, params.fApiName, result.toString())
                    if (params.promotionWebviewType == Promotion.PromotionWebviewType.BANNER_DETAIL || params.promotionWebviewType == Promotion.PromotionWebviewType.BANNER) {
                        params.listener?.onPromotionView(result, Promotion.PromotionViewResultType.CLOSED)
                    } else {
                        params.listener?.onPromotionView(result, Promotion.PromotionViewResultType.GOBACK)
                    }
                }

                PromotionImpl.mPromotionDialog = null
                activity.finish()
            }

            override fun onDialogShow() {
                val result = ResultAPI()
                LoggerImpl.apiCallbackLog(Promotion.TAG, params.fApiName, result.toString())
                params.listener?.onPromotionView(result, Promotion.PromotionViewResultType.OPENED)
            }

            // Finishes the activity without clearing PromotionImpl state, so onDestroy then calls
            // the still-registered listener, which dismisses the dialog and also reports CLOSED.
            override fun onPlaybackFinish(result: ResultAPI) {
                params.listener?.onPromotionView(result, Promotion.PromotionViewResultType.FINISH_PLAYBACK)
                activity.finish()
            }

            override fun onPlaybackStart(result: ResultAPI) {
                params.listener?.onPromotionView(result, Promotion.PromotionViewResultType.START_PLAYBACK)
            }
        }

        // Registered before the dialog is built so that onDestroy can reach the close path through
        // PromotionImpl.
        PromotionImpl.mPromotionDialogListener = listener

        val builder = PromotionDialog.Builder(activity, PromotionImpl.convertWebViewInfoList(webViewInfoList), listener)
        builder.setForced(params.bShowAlways)

        // 프로모션 화면에서 발생한 이벤트 처리
        builder.setSchemeEventFunc { targetScheme ->
            PromotionImpl.processPromotionScheme(targetScheme)
        }

        // POST 데이터 필요한 경우, 전송 데이터 수정 처리
        builder.setGeneratePostDataFunc { webViewInfo, postData ->
            PromotionImpl.generatePromotionViewPostData(webViewInfo, postData)
        }

        // 프로모션 화면에서 발생한 이벤트 처리
        builder.setPromotionViewImageBannerListener(
                object : PromotionViewImageBanner.PromotionViewImageBannerListener {
                    override fun onLoadingComplete(webViewInfo: PromotionView.WebViewInfo) {
                        // Converts the view's info to the network type by round-tripping through
                        // JSON, which needs toString to yield a JSON object, or JSONObject throws;
                        // the open-log result is ignored.
                        val webViewInfoParam = PromotionNetwork.WebViewInfo(JSONObject(webViewInfo.toString()))
                        PromotionNetwork.newsLogOpenAPI(webViewInfoParam) {
                        }
                    }

                    override fun onTouch(webViewInfo: PromotionView.WebViewInfo) {
                        val webViewInfoParam = PromotionNetwork.WebViewInfo(JSONObject(webViewInfo.toString()))
                        PromotionNetwork.newsLogClickAPI(webViewInfoParam) {
                            // A transport failure and a resultCode other than 200 are told apart
                            // only in the warning text; in both cases nothing is opened.
                            if (!it.response.isSuccess) {
                                LoggerImpl.wL(Promotion.TAG, "[newsLogClick] request failed : " + it.response)
                            } else {
                                if (it.response.resultCode != 200) {
                                    LoggerImpl.wL(Promotion.TAG, "[newsLogClick] response failed : " + it.response)
                                } else {
                                    val bannerLink = StringBuilder().run {
                                        append(webViewInfo.bannerDetail?.bannerLink)
                                        if (it.response.tail.isNotBlank()) {
                                            append("&cid=")
                                            append(it.response.id)
                                            append("&tid=")
                                            append(it.response.tail)
                                        }
                                        this
                                    }

                                    val uri = Uri.parse(bannerLink.toString())
                                    val map = mutableMapOf<String,String>()
                                    // Copies each query parameter into the map; an exception for
                                    // one name is printed and skipped, and the other names are
                                    // still copied.
                                    uri.queryParameterNames.forEach {
                                        try {
                                            map.put(it, uri.getQueryParameter(it))
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }

                                    // The Scheme built from the parsed link is posted to the main
                                    // looper, so processPromotionScheme runs on the main thread
                                    // whichever thread delivers the click-log callback.
                                    val scheme = Scheme(
                                        uri.scheme,
                                        uri.host,
                                        uri.path,
                                        map,
                                        uri.toString()
                                    )

                                    // 프로모션 화면에서 발생한 이벤트 처리
                                    Handler(Looper.getMainLooper()).post {
                                        PromotionImpl.processPromotionScheme(scheme)
                                    }
                                }
                            }

                        }
                    }
                })

        val promotionDialog = builder.build()
        // Kept in PromotionImpl, where the listener callbacks look it up, and in the field that
        // onDestroy uses.
        PromotionImpl.mPromotionDialog = promotionDialog
        dialog = promotionDialog
        dialog.show()
    }

    override fun onDestroy(activity: Activity) {
        // Runs the close path first, so the caller gets CLOSED if no close happened earlier; after
        // an earlier close the listener is null and this does nothing.
        PromotionImpl.mPromotionDialogListener?.needDialogClosed(ResultAPI())
        if(!isCalledFinish()) {
            dialog.dismiss()
        }
        d.b().a(false);
        super.onDestroy(activity)
    }
}
