/*
 * Tests the splash on a first and a later run, and the main screen's rule that tools need the
 * storage permission. A first run shows the permission notice and stores is_first as false once
 * agreed; a later run shows the ad fragment, asks the ad server and stores its answer under "ad",
 * and reaches the main screen either way. Activities are started from the app's launch intent and
 * kept in built, and tearDown ends them and drops the cached ad client, which reads
 * "audio.server.ad" when it is built. askForFormat takes every storage permission away and sets
 * the all-files app op to default before the main screen opens, so a tap on a tool asks for it.
 */
package com.selvanor.audio

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import com.selvanor.audio.ad.request.RetrofitUtil
import com.selvanor.audio.begin.AdFragment
import com.selvanor.audio.begin.PermissionFragment
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.record.RecordActivity
import com.selvanor.audio.select.SelectActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/** The splash (first and later run) and the main screen's storage-permission rule. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val built = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() = Host.setUp()

    @After
    fun tearDown() {
        // runCatching, because a test may already have ended a screen and a failure there must not
        // stop the rest.
        built.forEach { runCatching { it.pause().stop().destroy() } }
        resetAdClient()
    }

    private fun <T : Activity> keep(c: ActivityController<T>) = c.also { built.add(it) }

    /**
     * The app's launch intent, as the launcher would send it.
     */
    private fun launch() = keep(Host.follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)).also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The cast fails for a screen that is not a FragmentActivity.
     */
    private fun fragments(a: Activity) = (a as FragmentActivity).supportFragmentManager.fragments

    /** The ad client is built once per JVM from the "audio.server.ad" setting; drop it to rebuild. */
    private fun resetAdClient() {
        // The static instance is nulled, so the next request builds a client from the current
        // setting.
        RetrofitUtil::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }

    /** The splash has gone on to the main screen and closed itself. */
    private fun reachesMain(splash: Activity) {
        // Up to 30 seconds, for the notice or the ad server's answer.
        Host.idleUntil(30) { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(splash.isFinishing)
        val main = keep(Host.follow(Host.started()!!)).get()
        assertTrue(main is MainActivity)
        // Exactly one start: no second main screen waits in the queue.
        assertNull(Host.started())
    }

    @Test
    fun firstRunShowsTheNoticeAndAgreeingReachesTheMainScreen() {
        val splash = launch().get()
        assertTrue(fragments(splash).any { it is PermissionFragment })
        assertTrue(fragments(splash).none { it is AdFragment })
        splash.findViewById<View>(R.id.btn_first_agree).performClick()
        // The default true shows that is_first was stored as false.
        assertFalse(SPStaticUtils.getBoolean("is_first", true))
        reachesMain(splash)
    }

    @Test
    fun laterRunAsksTheAdServerReachesTheMainScreenAndBackOffersExit() {
        SPStaticUtils.put("is_first", false)
        val splash = launch()
        assertTrue(fragments(splash.get()).any { it is AdFragment })
        reachesMain(splash.get())
        assertTrue(SPStaticUtils.getString("ad").contains("finish_page"))
        splash.pause().stop().destroy()

        val main = built.last().get()
        // true: the back key is consumed and opens the exit popup instead of closing the screen.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        val exit = shadowOf(app).latestPopupWindow
        assertTrue(exit.isShowing)
        assertFalse(main.isFinishing)
        exit.contentView.findViewById<View>(R.id.tv_exit_popup_sure).performClick()
        assertTrue(main.isFinishing)

        // started again in the same process: one main screen, not one per splash ever shown
        reachesMain(launch().get())
    }

    @Test
    fun laterRunWithTheAdServerUnreachableStillReachesTheMainScreen() {
        SPStaticUtils.put("is_first", false)
        // The socket is closed at once, so nothing listens on that port and the request is
        // refused.
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("audio.server.ad", "http://127.0.0.1:$port/ytkapplicaton/")
        resetAdClient()
        val splash = launch().get()
        reachesMain(splash)
        // A failed request leaves "ad" empty after setUp cleared the preferences.
        assertEquals("", SPStaticUtils.getString("ad"))
    }

    @Test
    fun aCachedAdWithTheAdServerUnreachableOpensOneMainScreen() {
        SPStaticUtils.put("is_first", false)
        SPStaticUtils.put("ad", """{"advertisement":{}}""") // kept from an earlier run
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("audio.server.ad", "http://127.0.0.1:$port/ytkapplicaton/")
        resetAdClient()
        val splash = launch().get()
        // About 1.5 seconds of idling, so the request fails before the screen change is checked.
        repeat(75) { idle(); Thread.sleep(20) } // time for the request to fail
        reachesMain(splash)
    }

    private fun clickTool(main: Activity, position: Int) {
        idle()
        val rv = main.findViewById<RecyclerView>(R.id.rv_main_tool)
        // The holder exists only once the list has been laid out, hence the idle before it.
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** Taps the format tool without the storage permission and agrees to the request. */
    private fun askForFormat(): ActivityController<MainActivity> {
        shadowOf(app).denyPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
        // all-files access then follows its permission (Robolectric allows the app op by default)
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            "android:manage_external_storage", app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_DEFAULT
        )
        val main = keep(Host.start(MainActivity::class.java))
        clickTool(main.get(), 0)
        // Agreeing on the notice leads to the request.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_permission_agree).performClick()
        idle()
        // all-files access is granted on its settings screen
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Host.started()!!.action)
        return main
    }

    @Test
    fun toolWithoutThePermissionAsksAndOnGrantOpensWithItsMode() {
        val main = askForFormat()
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        // Coming back to the screen runs the check again, now with the permission granted.
        main.pause().resume()
        val open = Host.started()!!
        assertEquals(SelectActivity::class.java.name, open.component!!.className)
        assertEquals("format", open.getStringExtra("mode"))
        assertEquals("格式转换", open.getStringExtra("title"))
        assertEquals(1, open.getIntExtra("sum", 0))
        // The notice is closed once the permission is granted.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // the grant is recorded: an entry now opens directly
        main.get().findViewById<View>(R.id.rl_main_new_folder).performClick()
        // A tap on another entry starts its screen without the notice.
        assertEquals(RecordActivity::class.java.name, Host.started()!!.component!!.className)
    }

    @Test
    fun afterADenialTheTipPointsToTheSettings() {
        val main = askForFormat()
        // Back without the permission: nothing is started and a toast says so.
        main.pause().resume()
        assertNull(Host.started())
        assertEquals("请授予应用所需的权限", ShadowToast.getTextOfLatestToast())
        // A second tap now shows the tip dialog and not the request.
        clickTool(main.get(), 0)
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip.isShowing)
        tip.findViewById<View>(R.id.tv_permission_set).performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Host.started()!!.action)
    }
}
