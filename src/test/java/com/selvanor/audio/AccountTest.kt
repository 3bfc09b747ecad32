/*
 * Drives the account screens end to end under Robolectric. Helpers open screens through Host, tap
 * views, drain the main looper, and follow whatever screen the app starts next. Every screen
 * opened through open() is recorded in built, so closeAll() can take them all down after each
 * test. Tests chain the helpers in the order the app needs: userPage, then the login row, then
 * logIn or the register screen. They read each outcome from toasts, the next started screen and
 * the values SPStaticUtils holds. Accounts are made either on the register screen or directly at
 * the user centre with serverAccount.
 */
package com.selvanor.audio

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPStaticUtils
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.user.UserActivity
import com.selvanor.audio.user.more.MoreActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.server.StandInServer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Screens a test built; destroyed after it so the app's presenters drop their callbacks. */
val built = mutableListOf<ActivityController<*>>()

/**
 * Registers the controller before handing back its activity, so a screen opened here is destroyed
 * by closeAll even when the test fails halfway.
 */
fun <T : Activity> open(c: ActivityController<T>): T = c.also { built.add(it) }.get()

fun closeAll() {
    // Newest screens go first. Each lifecycle step has its own runCatching, so a controller the
    // test already paused, stopped or destroyed does not stop the rest being torn down.
    built.reversed().forEach { c -> runCatching { c.pause() }; runCatching { c.stop() }; runCatching { c.destroy() } }
    built.clear()
}

/** Follows the last screen the app started (earlier ones still queued are dropped). */
fun next(): Activity {
    // Throws if the app started nothing. The loop keeps taking started intents until none is left,
    // so with two queued only the second is followed.
    var last = Host.started()!!
    while (true) last = Host.started() ?: break
    return open(Host.follow(last))
}

fun click(a: Activity, id: Int) {
    a.findViewById<View>(id).performClick()
    // A click posts its work to the main looper, and idling runs that work so the next line sees
    // its effect.
    shadowOf(Looper.getMainLooper()).idle()
}

fun row(a: Activity, list: Int, position: Int) {
    // The holder must already be laid out at that position, or the !! throws.
    a.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)
fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
fun setUpAccount() = Host.setUp()
/**
 * The prefix plus the last eight digits of nanoTime, zero padded: 5000000123 % 100000000 = 123,
 * which gives "13900000123".
 */
fun newMobile() = "139" + (System.nanoTime() % 100000000).toString().padStart(8, '0')

/** Main screen -> user icon. */
fun userPage(): Activity {
    // Starts the main screen, registered for teardown, taps the user icon and follows the screen
    // that icon opens.
    click(open(Host.start(MainActivity::class.java)), R.id.iv_main_user)
    return next()
}

/** On the login screen: tick the agreement if [tick], log in; the screen the app opens, or null (a toast). */
fun logIn(login: Activity, mobile: String, password: String, tick: Boolean = true): Activity? {
    type(login, R.id.ed_number_input, mobile)
    type(login, R.id.ed_pwd_input, password)
    // tick = false leaves the box as it is, so a second call on the same screen keeps an earlier
    // tick. The second login in registerThenLogInShowsTheAccount relies on this.
    if (tick) click(login, R.id.iv_login_check)
    // Cleared so that a toast left by an earlier step is not read as this login's answer.
    ShadowToast.reset()
    click(login, R.id.tv_login_login)
    // A login ends in one of two ways, a started screen or a toast, so the wait stops at whichever
    // comes first, within 20.
    Host.idleUntil(20) { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null || Host.toast() != null }
    // A toast means the login failed, so the result is null. Otherwise the screen the app started
    // is followed.
    return if (Host.toast() == null) next() else null
}

/** An account at the user centre, made as the register screen makes it. */
fun serverAccount(mobile: String, password: String) {
    // The base URL comes from the audio.server.user system property. Reading the body sends the
    // POST, and HttpURLConnection throws on an error status.
    fun post(q: String) = (URL(System.getProperty("audio.server.user") + "usercenter/passport/" + q)
        .openConnection() as HttpURLConnection).run { requestMethod = "POST"; inputStream.readBytes() }
    post("regcode?mobile=$mobile")
    // The code is the one the server issued for this number on the previous request, so the two
    // posts must run in this order.
    post("registerByMobile?mobile=$mobile&code=${StandInServer.issuedCode(mobile)}&password=$password")
}

/**
 * Each test starts from Host.setUp state, and closeAll leaves no screen alive afterwards.
 */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Before
    fun setUp() = setUpAccount()

    @After
    fun tearDown() = closeAll()

    @Test
    fun registerThenLogInShowsTheAccount() {
        val mobile = newMobile()
        var user = userPage()
        click(user, R.id.rl_user_login)
        val login = next()
        click(login, R.id.tv_login_register)
        val register = next()
        click(register, R.id.iv_register_check)
        click(register, R.id.tv_register_register)
        // With only the agreement ticked and every field empty, the register screen refuses with a
        // toast.
        assertEquals("请完整输入账号注册所需信息", Host.toast())

        type(register, R.id.et_register_phone, mobile)
        click(register, R.id.rl_register_code)
        // The code is requested off the main thread, so the test waits until the server has issued
        // one for this number.
        Host.idleUntil { StandInServer.issuedCode(mobile) != null }
        assertFalse(register.findViewById<View>(R.id.rl_register_code).isEnabled)
        type(register, R.id.et_register_code, StandInServer.issuedCode(mobile))
        type(register, R.id.et_register_password, "secret7")
        click(register, R.id.tv_register_register)
        Host.idleUntil { Host.toast() == "注册成功，正在为您登录" }
        // Two seconds of main-looper time must pass after the success toast before the user screen
        // is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        Host.idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        user = next() as UserActivity
        // The id the app stored at login is what the user screen shows in the name field.
        val id = SPStaticUtils.getString("id")
        assertEquals(id, text(user, R.id.tv_user_username))
        assertEquals("您还不是VIP", text(user, R.id.tv_user_detail))

        // log out through the sheet, then log in with the same mobile: a wrong password first
        click(user, R.id.rl_user_login)
        // While logged in, the login row opens a sheet instead of a screen. Its confirm button
        // logs out, and the row shows the login label again.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rl_logout_sure).performClick()
        assertEquals("登录/注册", text(user, R.id.tv_user_username))
        click(user, R.id.rl_user_login)
        val again = next()
        // A wrong password makes logIn return null and leaves the failure toast.
        assertNull(logIn(again, mobile, "secret8"))
        assertEquals("登陆失败，请检查账号是否注册或者密码是否错误", Host.toast())
        user = logIn(again, mobile, "secret7", tick = false) as UserActivity
        assertEquals(id, text(user, R.id.tv_user_username))
    }

    @Test
    fun logInWithoutTheAgreementIsRefused() {
        val user = userPage()
        click(user, R.id.rl_user_login)
        val login = next()
        assertNull(logIn(login, newMobile(), "secret7", tick = false))
        assertEquals("请确保您已同意本应用的隐私政策和用户协议", Host.toast())
        assertNull(Host.started())
        assertFalse(SPStaticUtils.getBoolean("isLogin", false))
    }

    @Test
    fun cancelAccountClearsIt() {
        val mobile = newMobile()
        serverAccount(mobile, "secret7")
        var user = userPage()
        click(user, R.id.rl_user_login)
        user = logIn(next(), mobile, "secret7")!!
        row(user, R.id.rv_set_detail, 1)
        val more = next() as MoreActivity
        ShadowToast.reset()
        click(more, R.id.rl_more_unRegister)
        Host.idleUntil { Host.toast() != null }
        assertEquals("注销成功！", Host.toast())
        assertFalse(SPStaticUtils.getBoolean("isLogin", false))
        assertEquals("", SPStaticUtils.getString("id"))
        assertEquals(View.GONE, more.findViewById<View>(R.id.rl_more_unRegister).visibility)
    }
}
