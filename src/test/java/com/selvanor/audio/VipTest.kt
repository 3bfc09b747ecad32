/*
 * Tests the VIP purchase screen, reached from the main screen's VIP icon. Each test is bracketed
 * by setUpAccount and closeAll. vipPage opens the main screen, taps the icon and takes the
 * VipActivity that next() returns. paymentUrl reads the URL last loaded by the WebView nested
 * inside web_container. It returns null when the container is empty, which means no payment page
 * was opened.
 */
package com.selvanor.audio

import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import com.blankj.utilcode.util.SPStaticUtils
import com.selvanor.audio.main.MainActivity
import com.selvanor.audio.user.login.LoginActivity
import com.selvanor.audio.vip.VipActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VipTest {
    @Before
    fun setUp() = setUpAccount()

    @After
    fun tearDown() = closeAll()

    private fun vipPage(): VipActivity {
        click(open(Host.start(MainActivity::class.java)), R.id.iv_main_vip)
        return next() as VipActivity
    }

    private fun paymentUrl(vip: VipActivity): String? {
        val container = vip.findViewById<ViewGroup>(R.id.web_container)
        if (container.childCount == 0) return null
        // The WebView must be the first child of the container's first child; any other nesting
        // fails the casts.
        return shadowOf((container.getChildAt(0) as ViewGroup).getChildAt(0) as WebView).lastLoadedUrl
    }

    @Test
    fun buyWhileLoggedOutIsRefused() {
        val vip = vipPage()
        click(vip, R.id.btn_vip_buy)
        // Checks come in this order: the agreement toast first, and the login toast only once the
        // box is ticked.
        assertEquals("请先同意《会员服务协议》", Host.toast())
        click(vip, R.id.iv_vip_check)
        click(vip, R.id.btn_vip_buy)
        assertEquals("您还未登录，请登陆之后再进行购买", Host.toast())
        assertEquals(null, paymentUrl(vip))
    }

    @Test
    fun buyOpensThePaymentPageAndVipStaysZero() {
        val mobile = newMobile()
        serverAccount(mobile, "secret7")
        click(vipPage(), R.id.rl_vip_login)
        val login = next() as LoginActivity
        // The login screen is opened with mode vip, and logIn returns the screen it lands on, cast
        // to VipActivity.
        assertEquals("vip", login.intent.getStringExtra("mode"))
        val vip = logIn(login, mobile, "secret7") as VipActivity
        val id = SPStaticUtils.getString("id")
        click(vip, R.id.rl_vip_month)
        assertEquals("立即抢购  ￥30 （一个月）", vip.findViewById<Button>(R.id.btn_vip_buy).text.toString())
        click(vip, R.id.ll_pay_zfb)
        click(vip, R.id.iv_vip_check)
        click(vip, R.id.btn_vip_buy)
        val url = paymentUrl(vip)!!
        // The trade field carries the stored user id after VIP1_ and ends in a part the test does
        // not fix, so only the prefix and suffix are compared.
        assertTrue(url, url.startsWith("http://www.shop.example/pay/aliv2/wappay/pay.php?trade=VIP1_${id}_VIVO_ALI_"))
        assertTrue(url, url.endsWith("&subject=音频剪辑VIP1&price=30.0&body=音频剪辑一个月"))

        // back from the payment page: the app logs in again and stores what the user centre says
        ShadowToast.reset()
        // built holds the controllers created so far; pausing and resuming the VIP screen's
        // controller plays a return from the payment page.
        built.single { it.get() === vip }.pause().resume()
        Host.idleUntil { Host.toast() != null }
        assertEquals("支付失败", Host.toast())
        // The default -1 tells a stored 0 apart from no value at all.
        assertEquals(0, SPStaticUtils.getInt("vip_level", -1))
        assertEquals("您还不是VIP", text(vip, R.id.tv_vip_info))
    }
}
