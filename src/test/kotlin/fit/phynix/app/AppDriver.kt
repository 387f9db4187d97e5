package fit.phynix.app

import android.app.LocaleManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.LocaleList
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import fit.phynix.stub.StubServer
import fit.phynix.stub.keystore.FakeAndroidKeyStore
import java.net.URI
import java.time.Duration
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.TimeZone
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Starts MainActivity through the manifest's Application against the stand-in server at the app's
 * origin (started here unless [startServer] is false), and drives it as a user does: finds
 * semantics nodes by their text, clicks and types.
 */
class AppDriver(startServer: Boolean = true) : AutoCloseable {
    private val zone = TimeZone.getDefault()

    init {
        FakeAndroidKeyStore.install()
        // A phone that reaches the server has the internet on its active network from the start;
        // Robolectric's default network lacks it. Added in place, so no change is reported.
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm.getNetworkCapabilities(cm.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The phone's clock reads about noon, so no day turns over at midnight while a test runs
        // (a past workout's form opens on yesterday in the first hour of a day).
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - OffsetDateTime.now(ZoneOffset.UTC).hour)))
    }

    val server = if (startServer) StubServer(URI(BuildConfig.API_ORIGIN).port).start() else null
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()

    private fun root(v: View): RootForTest? {
        if (v is RootForTest) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) root(v.getChildAt(i))?.let { return it }
        return null
    }

    /** Every semantics node on screen, dialogs included. */
    fun nodes(): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
        // Dialogs and sheets live in windows of their own.
        // Laid out first: subcomposed content (a Scaffold's body) exists only once measured.
        windowRoots().mapNotNull(::root).forEach { it.measureAndLayoutForTest(); walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return all
    }

    @Suppress("UNCHECKED_CAST")
    private fun windowRoots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }
        return (views.get(global) as List<View>).toList()
    }

    private fun SemanticsNode.labels(): List<String> =
        (config.getOrNull(SemanticsProperties.Text).orEmpty() +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText))).map(AnnotatedString::text) +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    fun texts(): List<String> = nodes().flatMap { it.labels() }

    fun has(text: String): Boolean = texts().any { it == text }

    /** Lets the main looper and the background work run until [text] shows (10 s at most). */
    fun waitFor(text: String): SemanticsNode {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            ShadowLooper.idleMainLooper()
            nodes().firstOrNull { text in it.labels() }?.let { return it }
            check(System.currentTimeMillis() < end) { "\"$text\" not shown; screen: ${texts()}" }
            Thread.sleep(20)
        }
    }

    /** Runs the app until [done] ([ms] at most, then fails saying [what] it waited for). */
    fun waitUntil(ms: Long = 10_000, what: String = "timed out", done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            check(System.currentTimeMillis() < end) { "$what; screen: ${texts()}" }
            settle(20)
        }
    }

    /** Runs the app for [ms] of real time, for work that shows no text of its own. */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
    }

    private fun SemanticsNode.upTo(has: (SemanticsNode) -> Boolean): SemanticsNode =
        generateSequence(this) { it.parent }.firstOrNull(has) ?: error("no such action on $this")

    /**
     * Taps the element that [pick] finds, or the clickable element it lies in. A disabled one is waited
     * for, as a user waits out a call in flight; one that stays disabled (3 s) fails, as a user's tap does nothing.
     */
    private fun tap(text: String, pick: () -> SemanticsNode) {
        fun target() = pick().upTo { SemanticsActions.OnClick in it.config }
        waitUntil(3_000, "[$text] is disabled") { SemanticsProperties.Disabled !in target().config }
        target().config[SemanticsActions.OnClick].action!!()
        ShadowLooper.idleMainLooper()
    }

    /** Clicks the element that shows [text] (its text or its content description). */
    fun click(text: String) = tap(text) { waitFor(text) }

    /** Clicks the last element showing [text]: the one in a dialog or sheet over the screen. */
    fun clickLast(text: String) {
        waitFor(text)
        settle()
        tap(text) { waitFor(text); nodes().last { text in it.labels() } }
    }

    /** Types [value] into the text field labelled or showing [label]. */
    fun type(label: String, value: String) {
        waitFor(label).upTo { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(value))
        ShadowLooper.idleMainLooper()
    }

    /** Lets [ms] pass on the main looper's clock (delays such as a countdown), not in real time. */
    fun advance(ms: Long) = ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(ms))

    /** Presses the system Back. */
    fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        ShadowLooper.idleMainLooper()
    }

    /** Whether the selectable element that shows [text] is selected. */
    fun selected(text: String): Boolean =
        waitFor(text).upTo { SemanticsProperties.Selected in it.config }.config[SemanticsProperties.Selected]

    /** Signs in as [email] from the sign-in screen with the code [stub] sent. */
    fun signIn(email: String, stub: StubServer = server!!) {
        waitFor(string(R.string.signin_title))
        type(string(R.string.email_label), email)
        click(string(R.string.send_code))
        waitFor(string(R.string.code_title))
        type(string(R.string.code_field_description), stub.lastCode(email)!!)
        click(string(R.string.verify))
    }

    /**
     * Does what Android 13+ does once the app has set its locales (Robolectric's LocaleManager only
     * holds them): applies them to the configuration, which recreates the activity; shown again, as
     * Robolectric leaves the new one unattached. The default locales follow them too (Robolectric sets
     * them back from the configuration for the next test).
     */
    fun applyAppLocales() {
        val locales = activity.getSystemService(LocaleManager::class.java)!!.applicationLocales
        LocaleList.setDefault(locales)
        controller.configurationChange(Configuration(activity.resources.configuration).apply { setLocales(locales) }).visible()
        ShadowLooper.idleMainLooper()
    }

    fun string(id: Int, vararg args: Any): String = activity.getString(id, *args)

    fun plural(id: Int, n: Int, vararg args: Any): String = activity.resources.getQuantityString(id, n, *args)

    /** Passes the gate as a new user: language, email code, display name; ends on the Train tab. */
    fun signUp(email: String = "a@example.com", name: String = "Ana") {
        click(string(R.string.continue_label))
        signIn(email)
        type(string(R.string.name_label), name)
        click(string(R.string.register_cta))
        waitFor(string(R.string.opt_strength))
    }

    override fun close() {
        controller.pause().stop().destroy()
        // Runs what is left queued: a dropped message would stall Compose's shared main dispatcher in the next test.
        ShadowLooper.idleMainLooper()
        server?.stop()
        TimeZone.setDefault(zone)
    }
}
