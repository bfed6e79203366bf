/*
 * Shows a full-screen translucent dialog of share buttons for an invite message and link, one
 * button per sharing channel. When the dialog is first created, onCreate runs init. init builds a
 * queue of channels from the installed apps plus SMS and URL, inflates a button per channel and
 * spreads the buttons over up to three rows, sized by device type and orientation. A tap goes
 * through onClick and, by the button's SnsType, leads to a text share, a Facebook share, an SMS
 * intent or a clipboard copy, each using the invite string whose link is tagged with that
 * channel's identifier. The listener gets a failure at construction when both message and link are
 * empty, and success on dismiss when either is present; dismissing also finishes the host
 * activity.
 */
package com.galvivo.promotion

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.share.c.f_2
import com.facebook.share.c.g_2
import com.facebook.share.d.b
import com.galvivo.HiveActivity
import com.galvivo.Promotion
import com.galvivo.ResultAPI
import com.galvivo.ui.Resource
import com.galvivo.ui.Resource.getViewId
import com.galvivo.ui.dialog.HiveAnimationButton
import com.galvivo.ui.effect.setTouchEffect

import java.util.PriorityQueue
import java.util.Queue

@SuppressWarnings("ResourceType")
class PromotionUAShareDialog(val activity: Activity,
                             val inviteMessage: String,
                             val inviteLink: String,
                             listener: Promotion.PromotionShareListener?): Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen), View.OnClickListener {
    /**
     * Request codes passed to startActivityForResult so that results can be told apart in
     * onActivityResult.
     */
    companion object {
        private const val REQUEST_CODE_SEND_TEXT = 1626
        private const val REQUEST_CODE_SEND_SMS = 1627
    }

    /**
     * Each channel pairs a package name (a label for DEFAULT, SMS and URL) with a number added to
     * the link as the st query parameter. Declaration order also sets the button order, because
     * the channels go into a PriorityQueue and enums compare by ordinal.
     */
    enum class SnsType constructor(val value: Pair<String, Int>) {
        DEFAULT("DEFAULT" to 10),
        SMS("SMS" to 13),
        URL("URL" to 14),
        KAKAO("com.kakao.talk" to 20),
        LINE("jp.naver.line.android" to 21),
        WHATSAPP("com.whatsapp" to 22),
        FACEBOOK("com.facebook.katana" to 23),
        MESSENGER("com.facebook.orca" to 24),
        WECHAT("com.tencent.mm" to 25);

        fun getPackage(): String {
            return value.first
        }
        fun getIdentifier(): Int {
            return value.second
        }

        companion object {
            /**
             * Matches the exact package string; any unknown value, including an empty one, falls
             * back to URL.
             */
            fun getEnum(value: String): SnsType {
                for (sns in SnsType.values()) {
                    if (value == sns.getPackage()) {
                        return sns
                    }
                }

                return SnsType.URL
            }
        }
    }

    /**
     * Set by init to the channel queue, which init then drains with remove while creating buttons,
     * so it is empty once layout is done.
     */
    internal var snsTypeQueue: Queue<SnsType>? = null
    internal var isShowing: Boolean = false

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)
        // A transparent window background with FLAG_DIM_BEHIND at 0.8 darkens the screen behind,
        // and only the layout's own views draw.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val layoutParams = window?.attributes
        layoutParams?.dimAmount = 0.8f
        window?.attributes = layoutParams

        // 초대 메시지와 초대 링크가 모두 없는 경우 실패를 전달한다
        if (inviteMessage.isEmpty() && inviteLink.isEmpty()) {
            // The dialog is still built in this case, and the dismiss listener below stays silent,
            // so the caller gets only this failure.
            listener?.onPromotionShare(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.PromotionShareFailed))
        }

        // Success is reported on every dismiss when there was something to share, whether or not
        // any channel was used; no per-channel outcome is reported.
        setOnDismissListener {
            isShowing = false
            if (inviteMessage.isNotEmpty() || inviteLink.isNotEmpty()) {
                listener?.onPromotionShare(ResultAPI())
            }
        }
    }

    /**
     * Copies the URL-tagged invite string (st=14) and confirms with a toast.
     */
    private fun copyClipBoard() {
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("label", getInviteString(SnsType.URL))
        clipboard.primaryClip = clip
        Toast.makeText(activity, Resource.getString("hive_promotion_share_clipboard"), Toast.LENGTH_SHORT).show()
    }

    /**
     * Builds the channel list: each SnsType whose package has a launch intent, then URL and SMS
     * unconditionally, so the queue never holds fewer than two entries. Removal follows ordinal,
     * not insertion: if only LINE and WHATSAPP pass the check, buttons come out SMS, URL, LINE,
     * WHATSAPP.
     */
    private fun getInstallSNSAppList(): Queue<SnsType> {
        val queue: Queue<SnsType> = PriorityQueue()
        val pm = activity.packageManager

        for (sns in SnsType.values()) {
            try {
                val intent = pm.getLaunchIntentForPackage(sns.getPackage())
                if (intent != null) {
                    queue.add(sns)
                }
            } catch (e: Exception) {
                // 설치되지 않은 앱은 건너뛴다
            }

        }
        queue.add(SnsType.URL)
        queue.add(SnsType.SMS)

        return queue
    }

    /**
     * Sets st to the channel's identifier; a link whose query is a=1 becomes a=1&st=23 for
     * FACEBOOK. An empty link stays empty, so getInviteString appends nothing.
     */
    private fun getInviteLinkAppendIdentifier(sns: SnsType): String {
        if (inviteLink.isEmpty()) {
            return inviteLink
        }
        val uri = Uri.parse(inviteLink)
        val builder = uri.buildUpon()
        builder.appendQueryParameter("st", sns.getIdentifier().toString())

        val link = builder.build().toString()
        return link
    }

    /**
     * The message comes first, then a newline, then the link. With an empty message only the link
     * is returned, and with an empty link only the message.
     */
    private fun getInviteString(sns: SnsType): String {
        val builder = StringBuilder()
        if (inviteMessage.isNotEmpty()) {
            builder.append(inviteMessage)
            if (inviteLink.isNotEmpty()) {
                builder.append("\n")
            }
        }
        builder.append(getInviteLinkAppendIdentifier(sns))
        return builder.toString()
    }

    /**
     * Builds the content view and buttons; it runs from onCreate, not from the constructor, so the
     * channel queue reflects the apps installed when the dialog is first created.
     */
    private fun init() {
        val queue = getInstallSNSAppList()
        snsTypeQueue = queue
        val btnCount = queue.size  // 등록할 Share Button 의 갯수

        // Both flags come from boolean resources looked up by name; a missing resource gives id 0,
        // which getBoolean rejects with an exception.
        val isTablet = activity.resources.getBoolean(activity.resources.getIdentifier("com_galvivo_sdk_is_tablet", "bool", activity.packageName))
        val isPortrait = activity.resources.getBoolean(activity.resources.getIdentifier("com_galvivo_sdk_is_portrait", "bool", activity.packageName))
        val perLineCount: Int
        setContentView(Resource.getLayoutId(activity, "promotion_ua_dialog"))

        val layout = findViewById<ConstraintLayout>(getViewId(activity, "promotion_ua_root"))
        val tv = findViewById<TextView>(getViewId(activity, "promotion_ua_share_textview_share"))
        tv.text = Resource.getString("hive_promotion_share_title")

        val btnClose = findViewById<HiveAnimationButton>(getViewId(activity, "promotion_ua_share_btn_close_image"))
        btnClose.setOnClickedListener(object : HiveAnimationButton.OnClickedListener {
            override fun onClick() {
                dismiss()
            }
        })

        // Each row is cleared before filling, so any views the layout file puts in the rows are
        // replaced.
        val bottomBody1 = findViewById<LinearLayout>(getViewId(activity, "promotion_ua_share_bottom_body_row1"))
        bottomBody1.removeAllViews()

        val bottomBody2 = findViewById<LinearLayout>(getViewId(activity, "promotion_ua_share_bottom_body_row2"))
        bottomBody2.removeAllViews()

        val bottomBody3 = findViewById<LinearLayout>(getViewId(activity, "promotion_ua_share_bottom_body_row3"))
        bottomBody3.removeAllViews()

        // perLineCount must match the row thresholds in the loop below (3, 5 and 4), because it
        // also decides which buttons get a left margin.
        if (!isTablet) {
            if (isPortrait) {
                perLineCount = 3
            } else {
                perLineCount = 5
            }
        } else {
            perLineCount = 4
        }

        // Buttons are placed in queue order. Portrait phones take 3 per row over up to three rows;
        // landscape phones put 5 in row 1 and the rest in row 2; tablets put 4 in row 1 and the
        // rest in row 2. Rows 2 and 3 become visible only when they receive a button.
        for (i in 0 until btnCount) {
            val rowView = View.inflate(activity,  activity.resources.getIdentifier("promotion_ua_dialog_btn", "layout", activity.packageName), null)

            val buttonFrame = rowView as FrameLayout
            val shareButton = buttonFrame.findViewById<View>(getViewId(activity, "promotion_ua_share_button")) as PromotionUAShareButton

            val btnSnsType = queue.remove()
            if (btnSnsType != null) {
                shareButton.setButtonSNSType(btnSnsType)
            }
            shareButton.setTouchEffect(onClick = { onClick(it) })

            if (!isTablet) {
                if (isPortrait) {
                    if (i < 3) {
                        bottomBody1.addView(rowView)

                    } else if (i < 6) {
                        bottomBody2.addView(rowView)
                        bottomBody2.visibility = View.VISIBLE

                    } else {
                        bottomBody3.addView(rowView)
                        bottomBody3.visibility = View.VISIBLE
                    }
                } else {
                    if (i < 5) {
                        bottomBody1.addView(rowView)

                    } else {
                        bottomBody2.addView(rowView)
                        bottomBody2.visibility = View.VISIBLE
                    }
                }
            } else {
                if (i < 4) {
                    bottomBody1.addView(rowView)

                } else {
                    bottomBody2.addView(rowView)
                    bottomBody2.visibility = View.VISIBLE
                }
            }

            // The view was inflated with no parent, so these params exist only because addView
            // generated LinearLayout params for it; reading them before addView would fail the
            // cast.
            val param = rowView.layoutParams as LinearLayout.LayoutParams

            // Every button except the first in its row gets the left gap: in portrait with 5
            // buttons, indexes 1, 2 and 4 get it, while 0 and 3 start rows. With only two buttons,
            // SMS and URL, the second gets the 2-button gap instead.
            if (btnCount >= 3) {
                if (i % perLineCount != 0) {
                    val leftMarginId = activity.resources.getIdentifier("com_galvivo_sdk_ua_share_3btn_left_margin", "dimen", activity.packageName)
                    if (leftMarginId > 0) {
                        param.setMargins(activity.resources.getDimensionPixelSize(leftMarginId), 0, 0, 0)
                    }
                }
            } else if (btnCount < 3) {
                if (i % 2 != 0) {
                    val leftMarginId = activity.resources.getIdentifier("com_galvivo_sdk_ua_share_2btn_left_margin", "dimen", activity.packageName)
                    if (leftMarginId > 0) {
                        param.setMargins(activity.resources.getDimensionPixelSize(leftMarginId), 0, 0, 0)
                    }
                }
            }
        }

        // The top gap between rows is read here but applied only through setBottomBodyMargin.
        val layoutParams = layout.layoutParams as ConstraintLayout.LayoutParams
        var marginTop = 0
        val marginTopId = activity.resources.getIdentifier("com_galvivo_sdk_ua_share_btn_area_top_margin", "dimen", activity.packageName)
        if (marginTopId > 0) {
            marginTop = activity.resources.getDimensionPixelSize(marginTopId)
        }

        // Row margins are reset only for three or more buttons, and only when the area left-margin
        // dimen exists.
        if (btnCount >= 3) {
            val margin = activity.resources.getIdentifier("com_galvivo_sdk_ua_share_3btn_area_left_margin", "dimen", activity.packageName)
            if (margin > 0) {
                setBottomBodyMargin(marginTop, activity.resources.getDimensionPixelSize(margin))
            }
        }

        // Width grows with the button count: 5 or more on a phone uses the 5-button width,
        // otherwise 4 or more (tablets included) uses the 4-button width, and fewer keeps the
        // layout's width. A missing dimen leaves the width unchanged.
        if (btnCount >= 5 && !isTablet) {
            val width = activity.resources.getIdentifier("com_galvivo_sdk_ua_share_popup_5btn_width", "dimen", activity.packageName)
            if (width > 0) {
                layoutParams.width = activity.resources.getDimensionPixelSize(width)
            }

        } else if (btnCount >= 4) {
            val width = activity.resources.getIdentifier("com_galvivo_sdk_ua_share_popup_4btn_width", "dimen", activity.packageName)
            if (width > 0) {
                layoutParams.width = activity.resources.getDimensionPixelSize(width)
            }
        }
    }

    /**
     * Gives all three rows the same left margin, and rows 2 and 3 the top gap; row 1 stays flush,
     * so the gap only separates rows.
     */
    private fun setBottomBodyMargin(marginTop: Int, marginLeft: Int) {
        var body : LinearLayout?
        var bodyLayoutParams : LinearLayout.LayoutParams
        var topMargin = 0
        for (i in 1..3) {
            topMargin = if (i == 1) {
                0
            } else {
                marginTop
            }
            body = findViewById<View>(getViewId(activity, "promotion_ua_share_bottom_body_row" + i)) as LinearLayout
            bodyLayoutParams = body.layoutParams as LinearLayout.LayoutParams
            bodyLayoutParams.setMargins(marginLeft, topMargin, 0, 0)
        }
    }

    /**
     * Opens an SMS composer through ACTION_SENDTO, with the invite string (st=13) as the body.
     */
    private fun sendSms() {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("sms:")
        intent.putExtra("sms_body", getInviteString(SnsType.SMS))
        HiveActivity.getRecentActivity().startActivityForResult(intent, REQUEST_CODE_SEND_SMS)
    }

    /**
     * Sends plain text limited to the channel's package, so the chooser shows that app's targets;
     * the result returns to the recent HiveActivity, not to activity.
     */
    private fun sendText(sns: SnsType) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, getInviteString(sns))
        intent.type = "text/plain"

        val packageName = sns.getPackage()
        if (packageName.isNotEmpty()) {
            intent.setPackage(packageName)
        }

        val title = Resource.getString("hive_promotion_share_selectapp")
        HiveActivity.getRecentActivity().startActivityForResult(Intent.createChooser(intent, title), REQUEST_CODE_SEND_TEXT)
    }

    /**
     * Closing the dialog also finishes activity, so the dialog and its host activity end together.
     */
    override fun dismiss() {
        super.dismiss()
        activity.finish()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        when (requestCode) {
            REQUEST_CODE_SEND_SMS -> {
            }
        }
    }

    /**
     * Dispatches by the tapped button's SnsType; DEFAULT falls to the empty branch and does
     * nothing.
     */
    override fun onClick(view: View) {
        when ((view as PromotionUAShareButton).getButtonSNSType()) {
            SnsType.KAKAO,
            SnsType.LINE,
            SnsType.WHATSAPP,
            SnsType.MESSENGER,
            SnsType.WECHAT -> {
                sendText(view.getButtonSNSType())
            }
            SnsType.FACEBOOK -> {
                shareFacebook()
            }
            SnsType.URL -> {
                copyClipBoard()
            }
            SnsType.SMS -> {
                sendSms()
            }
            else -> {
            }
        }
    }

    /**
     * Returns without sharing when b.c for g_2 is false. Otherwise it builds g_2 from
     * inviteMessage and the FACEBOOK-tagged link (st=23) and passes it to a b made on activity.
     */
    private fun shareFacebook() {
        if (!b.c(g_2::class.java)) {
            return
        }
        val shareDailog : b = b(activity)
        val linkContent : g_2 = g_2.b()
            .a(f_2.b()
                .a(inviteMessage)
                .a())
            .a(Uri.parse(getInviteLinkAppendIdentifier(SnsType.FACEBOOK))).a()
        shareDailog.a(linkContent)
    }

    /**
     * init runs here, after the constructor's window setup, so the content view is set when the
     * dialog is first shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }
}
