/*
 * Test support shared by the SDK tests. TestServer is an in-process HTTP server on a free loopback
 * port; it records every request and answers through a replaceable handler. SdkTestSupport resets
 * the SDK's process-wide state, starts the SDK against such a server and waits for asynchronous
 * results. Tests call reset() first, then startWithActivity, then await on conditions read from
 * the server's requests or the SDK's state.
 */
package com.melvalor.android.internal

import android.app.Activity
import android.os.Looper
import com.melvalor.android.ClientConfiguration
import com.melvalor.android.Melvalor
import com.melvalor.android.internal.util.PromoteUtil
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

/** The Melvalor server as the tests need it: records every request and answers through [handler]. */
class TestServer : AutoCloseable {
    /**
     * isConfig depends only on the path; events re-parses the body on every access and throws if
     * the body is not a JSON object with an "events" array.
     */
    class Request(val method: String, val path: String, val headers: Map<String, String>, val body: String) {
        val isConfig get() = path.contains("/config/")
        val events: JSONArray get() = JSONObject(body).getJSONArray("events")
    }
    class Reply(val status: Int, val body: String = "", val headers: Map<String, String> = emptyMap())

    /**
     * Written on the server's handler thread and read on the test thread, so a copy-on-write list
     * is used.
     */
    val requests = CopyOnWriteArrayList<Request>()
    /**
     * Volatile because tests replace it while the server thread reads it; the default answers
     * config requests with an empty object and all other requests with an empty array.
     */
    @Volatile var handler: (Request) -> Reply = { if (it.isConfig) Reply(200, "{}") else Reply(200, "[]") }
    /**
     * Port 0 lets the system pick a free port; url reads the port that was actually bound.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}"

    init {
        // Header names are lowercased and only the first value of each is kept, so tests look up
        // keys such as "if-modified-since".
        server.createContext("/") { exchange ->
            val request = Request(exchange.requestMethod, exchange.requestURI.path,
                exchange.requestHeaders.mapValues { it.value.first() }.mapKeys { it.key.lowercase() },
                exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            // The request is recorded before the handler runs, so a handler sees the current
            // request already counted in requests.
            requests += request
            val reply = handler(request)
            reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
            val bytes = reply.body.toByteArray()
            // A length of -1 tells HttpServer that the reply has no body, as for the bare 304 and
            // 503 replies.
            exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
            exchange.close()
        }
        server.start()
    }

    fun eventRequests() = requests.filter { !it.isConfig }

    override fun close() = server.stop(0)
}

object SdkTestSupport {
    /** The SDK keeps process-wide singletons; every test starts from a fresh, uninitialized SDK. */
    fun reset() {
        for (name in listOf("appLifecycleManager", "config", "connectivityManager", "sender", "queuedEventSender",
                "campaignDispatcher", "uiManager", "pushTokenManager", "melvalorImpl", "contextImpl", "application")) {
            // Sets each named static DependencyManager field to null, so no instance from a
            // previous test survives.
            DependencyManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        // initializeCalled gets a new false AtomicBoolean and initialized is set to false, so the
        // initialize call below runs again.
        MelvalorImpl::class.java.getDeclaredField("initializeCalled").apply { isAccessible = true }.set(null, AtomicBoolean(false))
        MelvalorImpl::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        for (name in listOf("screens", "screenRefs")) {
            (ScreenImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        }
        PromoteUtil.reset()
        Melvalor.initialize(RuntimeEnvironment.getApplication())
    }

    /** Runs the main looper (and its clock) until [condition] holds; HTTP runs on a real thread meanwhile. */
    fun await(condition: () -> Boolean) {
        // Up to 400 rounds of 50 ms looper time, 20 s of simulated main-thread time in all. Each
        // round also has a 5 ms real sleep so the HTTP threads can progress.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            Thread.sleep(5)
        }
        throw AssertionError("condition not met")
    }

    /** A resumed activity (the app is active) and the SDK started against [server]. */
    fun startWithActivity(server: TestServer, usePush: Boolean = false): ActivityController<Activity> {
        // The activity is resumed before start(), so the app is already in the foreground when the
        // SDK starts.
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        Melvalor.getInstance().start(ClientConfiguration.Builder().account("acc").dataset("ds")
            .server(server.url).usePushNotifications(usePush).build())
        return controller
    }

    fun isDisabled() = (Melvalor.getInstance() as MelvalorImpl).isDisabled
}
