/*
 * A transparent host Activity that hands its lifecycle callbacks to an OnActivityLifecycle object
 * registered before launch. innerLaunchForResult stores the listener in a shared SparseArray under
 * a random unused key. It then copies the caller's Intent, points it at HiveUiActivity or
 * HiveUiNonClearActivity, and passes the key as an extra. The started instance reads that key
 * lazily and forwards onCreate, onResume, onActivityResult and the other callbacks to the
 * listener. It finishes at once if onCreate finds no listener, and onDestroy removes the key after
 * notifying the listener.
 */
package com.galvivo.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.util.SparseArray
import android.view.WindowManager
import com.prilerex.hivecore.HiveContext
import com.prilerex.hivecore.Logger
import com.galvivo.HiveActivity
import com.galvivo.base.Android
import java.security.SecureRandom

open class HiveUiActivity : Activity() {
    companion object {
        private const val HIVE_UI_ACTIVITY_INDEX = "hive_ui_activity_index"

        /**
         * 다음 액티비티를 실행 시키기 위해 OnActivityLifecycle 인터페이스를 관리하는 클래스
         */
        private val HiveUiActivityListenerArray = SparseArray<OnActivityLifecycle>()

        // 액티비티의 시작 방향 전환을 지정하여 줄 수 있다.
        const val HIVE_UI_ACTIVITY_ORIENTATION = "hive_ui_activity_orientation"

        // 배경 처리를 하기위한 플래그
        const val IS_HIVE_UI_NOT_CLEAR_BACKGROUND = "hive_ui_clear_background"

        // 랜덤한 키 값을 만들어 해당 Activity를 현재 실행되는 키 값으로 관리한다.
        private val uniqueIndex: Int
            get() {
                var result: Int
                // Draws from 0 to 65499 and redraws while the key is taken, so the caller must
                // hold the array's lock for the check to stay valid until append.
                do {
                    result = SecureRandom().nextInt(65500)
                    if (result < 0)
                        result = -result
                } while (HiveUiActivityListenerArray.get(result) != null)
                return result
            }

        private fun innerLaunchForResult(
            context: Context,
            intent: Intent? = null,
            requestCode: Int? = null,
            onActivityLifecycle: OnActivityLifecycle
        ) {
            // Choosing the key and appending happen inside one lock, so two concurrent launches
            // cannot both see the same key as free and overwrite each other's listener.
            val next = synchronized(HiveUiActivityListenerArray) {
                val index = uniqueIndex

                // 유니크한 키 값과 액티비티의 라이프 사이클 관리하는 객체를 등록을 한다.
                HiveUiActivityListenerArray.append(index, onActivityLifecycle)
                index
            }

            var hiveIntent: Intent
            // Intent 객체 복사
            hiveIntent = if (intent == null) {
                Intent()
            } else {
                Intent(intent)
            }

            // With the IS_HIVE_UI_NOT_CLEAR_BACKGROUND extra absent or false, the plain
            // HiveUiActivity is started.
            hiveIntent.setClass(context, if (hiveIntent.getBooleanExtra(IS_HIVE_UI_NOT_CLEAR_BACKGROUND, false)) {
                HiveUiNonClearActivity::class.java
            }else{
                HiveUiActivity::class.java
            })
            // NEW_TASK is required when context is not an Activity, such as an application
            // context. It is left off for result launches, which must stay in the caller's task.
            if (requestCode == null || context !is Activity) {
                hiveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // This key is what activityIndex reads back in the started instance to find its
            // listener.
            hiveIntent.putExtra(HIVE_UI_ACTIVITY_INDEX, next)

            val isActivity = context is Activity
            if (isActivity) {
                // An orientation extra already set by the caller wins; otherwise the launching
                // Activity's requestedOrientation is copied. A non-Activity context adds nothing,
                // so onCreate falls back to FULL_SENSOR.
                hiveIntent.putExtra(HIVE_UI_ACTIVITY_ORIENTATION,
                    hiveIntent.getIntExtra(HIVE_UI_ACTIVITY_ORIENTATION, (context as Activity).requestedOrientation)
                )
            }

            // Only an Activity with a request code can receive onActivityResult. Every other
            // launch is posted to the main looper and starts without a result.
            if (isActivity && requestCode != null) {
                (context as Activity).runOnUiThread {
                    (context as Activity).startActivityForResult(hiveIntent, requestCode)
                }
            } else {
                Handler(Looper.getMainLooper()).post { context.startActivity(hiveIntent) }
            }
        }

        /**
         * HiveUiActivity를 실행한다.
         *
         * @param context
         * @param intent     실행할 Intent
         * @param onActivityLifecycle Activity 라이프 사이클 관리하는 객체
         */
        fun launch(context: Context, intent: Intent? = null, onActivityLifecycle: OnActivityLifecycle) {
            // Passing a null requestCode means NEW_TASK is always added on this path.
            innerLaunchForResult(context, intent, null, onActivityLifecycle)
        }

        fun launch(context: Context, onActivityLifecycle: OnActivityLifecycle) {
            innerLaunchForResult(context, null, null, onActivityLifecycle)
        }

        /**
         * 결과를 받기 위해 HiveUiActivity를 실행한다.
         *
         * @param activity   onActivityResult 콜백을 받기 위한 Activity 객체
         * @param intent     실행할 Intent
         * @param requestCode onActivityResult로 전달되는 요청 코드
         * @param onActivityLifecycle Activity 라이프 사이클 관리
         */
        fun launchForResult(
            activity: Activity,
            intent: Intent? = null,
            requestCode: Int,
            onActivityLifecycle: OnActivityLifecycle
        ) {
            // The Activity is both the launching context and the receiver of onActivityResult for
            // requestCode.
            innerLaunchForResult(activity, intent, requestCode, onActivityLifecycle)
        }
    }

    private val tag = HiveUiActivity::class.java.simpleName
    /**
     * Lazy, so the Intent is read only once a callback needs it. A missing extra yields 0, which
     * finds a listener only if one was registered under key 0.
     */
    private val activityIndex by lazy { intent.getIntExtra(HIVE_UI_ACTIVITY_INDEX, 0) }

    // 레거시의 회전 상태 값을 정상화 해주기 위한 코드이므 사용에 유의 하시기 바랍니다.
    private fun setOrientation(orientation: Int) {
        // Each fixed or reversed direction is widened to its sensor form, e.g. PORTRAIT (1)
        // becomes SENSOR_PORTRAIT (7), so both portrait directions are allowed; other values pass
        // through.
        requestedOrientation =
            when (orientation) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                else -> orientation
            }
    }

    override fun finish() {
        Logger.d(tag, "$tag ${hashCode()} - finish()")
        // The listener is flagged before super.finish(), so its later callbacks such as onPause
        // can tell the close came from finish.
        HiveUiActivityListenerArray.get(activityIndex)?.apply {
            this.isCalledFinish = true
        }
        super.finish()
        // A zero/zero transition removes the closing animation.
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(tag, "$tag ${hashCode()} - onActivityResult()")
        // Only the listener handles results; the base implementation is not called.
        HiveUiActivityListenerArray.get(activityIndex)?.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Logger.d(tag, "$tag ${hashCode()} - onConfigurationChanged()")
        super.onConfigurationChanged(newConfig)
        HiveUiActivityListenerArray.get(activityIndex)?.onConfigurationChanged(this, newConfig)
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.d(tag, "$tag ${hashCode()} - onCreate()")

        // Fullscreen is forced only on API levels below 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            window?.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                    , WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Only the FLAG_KEEP_SCREEN_ON bit is copied from HiveActivity.recentActivity. If that bit
        // is clear the AND gives 0, and addFlags(0) changes nothing.
        val windowsFlag = HiveActivity.recentActivity.window.attributes?.flags?.and(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (windowsFlag != null) {
            window?.addFlags(windowsFlag)
        }
        // Orientation is applied before super.onCreate. With no extra, FULL_SENSOR is not remapped
        // and passes through unchanged.
        setOrientation(intent.getIntExtra(HIVE_UI_ACTIVITY_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR))
        super.onCreate(savedInstanceState)

        // HiveTheme 생성
        setTheme(Resource.getStyleId(this, Resource.getThemeName("Theme.Hive.AppCompat.Translucent")))

        // isOk records whether the key still has a listener; without one there is nobody to draw
        // or drive this screen.
        var isOk = false
        HiveUiActivityListenerArray.get(activityIndex)?.apply {
            this.onCreate(this@HiveUiActivity, savedInstanceState)
            isOk = true
        }

        if (false == isOk) {
            // Finishing here still runs onDestroy, which deletes the key as usual.
            finish()
        }
    }

    override fun onDestroy() {
        Logger.d(tag, "$tag ${hashCode()} - onDestroy()")

        // The listener is told first and only then removed, so it still exists during its own
        // onDestroy.
        HiveUiActivityListenerArray.get(activityIndex)?.apply {
            this.onDestroy(this@HiveUiActivity)
        }
        // Deletion takes the same lock as launch, so a concurrent launch cannot pick this key
        // mid-removal.
        synchronized(HiveUiActivityListenerArray) {
            HiveUiActivityListenerArray.delete(activityIndex)
        }
        super.onDestroy()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        Logger.d(tag, "$tag ${hashCode()} - onMultiWindowModeChanged()")
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        HiveUiActivityListenerArray.get(activityIndex)?.onMultiWindowModeChanged(this, isInMultiWindowMode, newConfig)
    }

    override fun onNewIntent(intent: Intent?) {
        Logger.d(tag, "$tag ${hashCode()} - onNewIntent()")
        super.onNewIntent(intent)
        HiveUiActivityListenerArray.get(activityIndex)?.onNewIntent(this, intent)
    }

    override fun onPause() {
        Logger.d(tag, "$tag ${hashCode()} - onPause()")
        // The listener runs before super.onPause, while the activity is still fully resumed.
        HiveUiActivityListenerArray.get(activityIndex)?.onPause(this)
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Logger.d(tag, "$tag ${hashCode()} - onRequestPermissionsResult()")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        HiveUiActivityListenerArray.get(activityIndex)?.onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onRestart() {
        Logger.d(tag, "$tag ${hashCode()} - onRestart()")
        super.onRestart()
        HiveUiActivityListenerArray.get(activityIndex)?.onRestart(this)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        Logger.d(tag, "$tag ${hashCode()} - onRestoreInstanceState()")
        super.onRestoreInstanceState(savedInstanceState, persistentState)
        HiveUiActivityListenerArray.get(activityIndex)?.onRestoreInstanceState(this, savedInstanceState, persistentState)
    }

    override fun onResume() {
        Logger.d(tag, "$tag ${hashCode()} - onResume()")
        super.onResume()
        // Start, resume, restart and restore go to the listener after super, so it sees the base
        // class already in that state.
        HiveUiActivityListenerArray.get(activityIndex)?.onResume(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Logger.d(tag, "$tag ${hashCode()} - onSaveInstanceState()")
        // The listener writes into outState before super saves the view hierarchy.
        HiveUiActivityListenerArray.get(activityIndex)?.onSaveInstanceState(this, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        Logger.d(tag, "$tag ${hashCode()} - onStart()")
        super.onStart()
        HiveUiActivityListenerArray.get(activityIndex)?.onStart(this)
    }

    override fun onStop() {
        Logger.d(tag, "$tag ${hashCode()} - onStop()")
        // As with onPause, the listener is notified before the base class stops.
        HiveUiActivityListenerArray.get(activityIndex)?.onStop(this)
        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        Logger.d(tag, "$tag ${hashCode()} - onWindowFocusChanged() $hasFocus")
        super.onWindowFocusChanged(hasFocus)

        if (hasFocus) {
            // On regaining focus, the system UI visibility listener is attached to the focused
            // view, which may be null.
            Android.setOnSystemUiVisibilityChangeListener(currentFocus)
        }
        HiveUiActivityListenerArray.get(activityIndex)?.onWindowFocusChanged(this, hasFocus)
    }

    override fun attachBaseContext(newBase: Context?) {
        Logger.d(tag, "$tag ${hashCode()} - attachBaseContext()")
        newBase?.also {
            // The base context is wrapped with the configured game language. If newBase is null,
            // super.attachBaseContext is skipped entirely.
            super.attachBaseContext(HiveContext.wrap(it, com.prilerex.hivecore.Configuration.gameLanguage))
        }
    }
}
