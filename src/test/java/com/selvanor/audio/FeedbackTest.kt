package com.selvanor.audio

import com.selvanor.audio.user.service.ServiceActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @Before
    fun setUp() = setUpAccount()

    @After
    fun tearDown() = closeAll()

    /** Main screen -> user icon -> first settings row. */
    private fun servicePage(): ServiceActivity {
        row(userPage(), R.id.rv_set_detail, 0)
        return next() as ServiceActivity
    }

    @Test
    fun submittedFeedbackReachesTheServer() {
        val page = servicePage()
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
        val before = StandInServer.feedbackReceived().size
        type(page, R.id.et_service_connect, "13900001111")
        click(page, R.id.rl_service_commit)
        Thread.sleep(300) // time for a request, had one been sent
        assertEquals("13900001111", text(page, R.id.et_service_connect))
        assertEquals(before, StandInServer.feedbackReceived().size)
    }
}
