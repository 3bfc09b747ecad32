package com.selvanor.audio

import com.luck.picture.lib.config.PictureSelectionConfig
import com.selvanor.audio.user.service.ServiceActivity
import com.selvanor.audio.user.service.impl.FeedbackPresentImpl
import com.selvanor.audio.user.service.model.UserData
import com.selvanor.audio.util.FeedbackRetrofitManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @Before
    fun setUp() = setUpAccount()

    @After
    fun tearDown() {
        closeAll()
        // The next test then builds the client again from the setting as it stands at that time.
        resetFeedbackClient()
    }

    /** The feedback client is built once per JVM from the "audio.server.feedback" setting; drop it to rebuild. */
    private fun resetFeedbackClient() = listOf(FeedbackRetrofitManager::class.java, UserData::class.java, FeedbackPresentImpl::class.java)
        .forEach { it.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null) }

    /** Main screen -> user icon -> first settings row. */
    private fun servicePage(): ServiceActivity {
        row(userPage(), R.id.rv_set_detail, 0)
        return next() as ServiceActivity
    }

    @Test
    fun submittedFeedbackReachesTheServer() {
        val page = servicePage()
        // nanoTime makes the text unique, so single finds this test's feedback among everything
        // the server got; it fails on none or on two matches.
        val content = "导出后没有声音 " + System.nanoTime()
        type(page, R.id.et_service_suggest, content)
        type(page, R.id.et_service_connect, "13900001111")
        click(page, R.id.rl_service_commit)
        Host.idleUntil { Host.toast() != null }
        assertEquals("反馈成功", Host.toast())
        val got = StandInServer.feedbackReceived().single { it["content"] == content }
        assertEquals("13900001111", got["contact"])
    }

    @Test
    fun emptyContentIsRefused() {
        val page = servicePage()
        // The count is taken first, so feedback left by earlier tests in the server does not
        // matter.
        val before = StandInServer.feedbackReceived().size
        type(page, R.id.et_service_connect, "13900001111")
        click(page, R.id.rl_service_commit)
        Thread.sleep(300) // time for a request, had one been sent
        // The contact field keeps its text, so the screen was neither cleared nor closed.
        assertEquals("13900001111", text(page, R.id.et_service_connect))
        assertEquals(before, StandInServer.feedbackReceived().size)
    }

    @Test
    fun feedbackTheServerRefusesSaysSo() {
        // a feedback service that answers every request with 503
        val busy = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // A length of −1 sends the status with no body.
        busy.createContext("/") { it.sendResponseHeaders(503, -1); it.close() }
        busy.start()
        System.setProperty("audio.server.feedback", "http://127.0.0.1:${busy.address.port}/")
        resetFeedbackClient()
        val page = servicePage()
        type(page, R.id.et_service_suggest, "导出后没有声音")
        type(page, R.id.et_service_connect, "13900001111")
        click(page, R.id.rl_service_commit)
        // Up to ten seconds, for the request and the refusal to come back.
        Host.idleUntil(10) { Host.toast() != null }
        assertEquals("反馈失败，请稍后再试", Host.toast())
        busy.stop(0)
    }

    @Test
    fun confirmingThePickerWithNoPictureKeepsTheScreen() {
        val page = servicePage()
        click(page, R.id.iv_photo)
        // Calls the picker's result listener with an empty list, as when the picker is confirmed
        // with nothing chosen.
        PictureSelectionConfig.listener.onResult(mutableListOf())
        assertFalse(page.isFinishing)
    }
}
