/*
 * Tests QueuedEventSender's batching, throttling, retry, dropping and persistence against a local
 * TestServer. setUp stores a config that points at the server and refreshes the shared sender.
 * Each test then builds its own QueuedEventSender, queues events and calls allowSending() to
 * release them. It waits until the expected number of requests has arrived and then checks the "n"
 * values in each batch.
 */
package com.melvalor.android.internal

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config as RoboConfig

@RunWith(RobolectricTestRunner::class)
@RoboConfig(application = android.app.Application::class)
class QueuedEventSenderTest {
    private val server = TestServer()

    @Before
    fun setUp() {
        SdkTestSupport.reset()
        DependencyManager.getConfig().store(JSONObject(mapOf("account" to "acc", "dataset" to "ds", "server" to server.url)), 1)
        // Refreshing after the store makes the shared sender use the server address that was just
        // stored.
        DependencyManager.getSender().refresh()
    }

    @After
    fun tearDown() = server.close()

    // timestamps 20 s apart stay clear of the 50 events / 10 s throttle
    private fun event(n: Int) = JSONObject(mapOf("n" to n, "timestamp" to 1_000_000L + n * 20_000L))

    private fun sentNumbers(request: TestServer.Request) = (0 until request.events.length()).map { request.events.getJSONObject(it).getInt("n") }

    @Test
    fun queuedEventsGoOutInOrderInBatchesOfAtMost50() {
        val sender = QueuedEventSender()
        (1..60).forEach { sender.addEvent(event(it)) }
        sender.allowSending()
        SdkTestSupport.await { server.requests.size == 2 }
        assertEquals("/acc/ds/events", server.requests[0].path)
        assertEquals((1..50).toList(), sentNumbers(server.requests[0]))
        assertEquals((51..60).toList(), sentNumbers(server.requests[1]))
    }

    @Test
    fun eventsBeyondTheThrottleLimitWithinTheIntervalAreDropped() {
        DependencyManager.getConfig().store(JSONObject(mapOf("eventThrottleLimit" to 2)), 3)
        val sender = QueuedEventSender()
        // With a limit of 2, the events at 5 s and 6 s pass and the one at 7 s is the third within
        // ten seconds, so it is dropped. The event at 16 s is 11 s after the first and is expected
        // to go through.
        listOf(0L, 1_000L, 2_000L, 11_000L).forEachIndexed { i, t -> sender.addEvent(JSONObject(mapOf("n" to i + 1, "timestamp" to t + 5_000L))) }
        sender.allowSending()
        SdkTestSupport.await { server.requests.size == 1 }
        assertEquals(listOf(1, 2, 4), sentNumbers(server.requests[0]))
    }

    @Test
    fun aBatchFailingWithAServerErrorIsSentAgain() {
        // The request is recorded before the handler runs, so size == 1 means exactly the first
        // request gets the 503.
        server.handler = { if (server.requests.size == 1) TestServer.Reply(503) else TestServer.Reply(200, "[]") }
        val sender = QueuedEventSender()
        sender.addEvent(event(1))
        sender.addEvent(event(2))
        sender.allowSending()
        SdkTestSupport.await { server.requests.size == 2 }
        assertEquals(listOf(1, 2), sentNumbers(server.requests[1]))
    }

    @Test
    fun aBatchRefusedWith4xxIsDropped() {
        // By the same ordering the first batch gets the 400; the second request then holds only
        // event 2, which shows that event 1 was not retried.
        server.handler = { if (server.requests.size == 1) TestServer.Reply(400) else TestServer.Reply(200, "[]") }
        val sender = QueuedEventSender()
        sender.addEvent(event(1))
        sender.allowSending()
        SdkTestSupport.await { server.requests.size == 1 }
        sender.addEvent(event(2))
        SdkTestSupport.await { server.requests.size == 2 }
        assertEquals(listOf(2), sentNumbers(server.requests[1]))
    }

    @Test
    fun persistedEventsAreSentByTheNextSender() {
        val first = QueuedEventSender()
        first.addEvent(event(1))
        // The first sender never gets allowSending(), so it sends nothing; the event can reach the
        // server only through what persist() stored.
        first.persist()
        val next = QueuedEventSender()
        next.allowSending()
        SdkTestSupport.await { server.requests.size == 1 }
        assertEquals(listOf(1), sentNumbers(server.requests[0]))
    }
}
