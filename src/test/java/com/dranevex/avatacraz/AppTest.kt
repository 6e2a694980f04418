/*
 * Robolectric tests that drive the app end to end. They cover splash to main, favourites across
 * tabs, sharing, back-press dialogs, unlocking by purchase, and preview downloads against a local
 * HTTP server. Helpers advance the main looper, poll for background work, and lay out
 * RecyclerViews so that rows exist.
 */
package com.dranevex.avatacraz

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.dranevex.avatacraz.data.model.AvatarItem
import com.dranevex.avatacraz.ui.help.HelpActivity
import com.dranevex.avatacraz.ui.main.MainActivity
import com.dranevex.avatacraz.ui.preview.PreviewActivity
import com.dranevex.avatacraz.ui.splash.SplashActivity
import com.dranevex.avatacraz.util.FileCache
import com.sun.net.httpserver.HttpServer
import com.vrchat.crazy.avatars.skins.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    init {
        // JUnit builds a new instance per test. This resets the stub's static state to unpaid with
        // nothing owned, so one test's purchase does not leak into the next.
        BillingClient.approvePurchases(false)
    }

    /**
     * Advances the main looper's clock by ms and runs whatever is then due, such as delayed
     * dialogs.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun until(done: () -> Boolean) {
        // Polls up to 200 times, about four seconds in all, sleeping 20 ms and draining the main
        // looper between checks, then asserts.
        repeat(200) { if (!done()) Thread.sleep(20).also { idle() } }
        assertTrue(done())
    }
    /**
     * Starts MainActivity directly with the purchased extra, skipping the splash.
     */
    private fun main(purchased: Boolean = false) = buildActivity(MainActivity::class.java, Intent().putExtra("purchased", purchased)).setup()
    private fun Activity.view(id: Int) = findViewById<View>(id)!!
    private fun Activity.click(id: Int) = view(id).performClick()
    private fun View.text(id: Int) = findViewById<TextView>(id)?.text.toString()
    private fun Activity.text(id: Int) = window.decorView.text(id)
    private fun choose(id: Int) = getLatestDialog().findViewById<View>(id)!!.performClick()
    private fun Activity.started() = shadowOf(this).nextStartedActivity
    /**
     * Assumes fragments were added in page order. Measuring and a 900 by 3000 layout make the
     * RecyclerView create its visible rows as children.
     */
    private fun MainActivity.rows(tab: Int) = supportFragmentManager.fragments[tab].view!!.findViewById<RecyclerView>(R.id.recyclerViewItems).run {
        measure(0, 0)
        layout(0, 0, 900, 3000)
        (0 until childCount).map(::getChildAt)
    }

    /**
     * Takes the preview intent for the first catalogue row and points its item at a local server
     * that answers with the given status. Port 0 binds a free port.
     */
    private fun preview(status: Int): Pair<MainActivity, PreviewActivity> {
        val main = main().get()
        main.rows(0)[0].performClick()
        val intent = main.started()
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).run {
            createContext("/") {
                // Length 0 makes HttpServer send a chunked body, and 2 a fixed two-byte one. For
                // 206 the handler throws before close, so the client's read breaks off.
                it.sendResponseHeaders(status, if (status == 206) 0 else 2)
                it.responseBody.write("ok".toByteArray())
                if (status == 206) throw java.io.IOException("connection dropped")
                it.close()
            }
            start()
            val item = intent.getParcelableExtra<AvatarItem>("item")!!
            intent.putExtra("item", item.copy(downloadLink = "http://127.0.0.1:${address.port}/$status.unitypackage"))
        }
        // Granted before the preview starts, since downloads go to Download on external storage.
        shadowOf(main.application).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
        return main to buildActivity(PreviewActivity::class.java, intent).setup().get()
    }
    private fun Activity.snackbar() = text(android.support.design.R.id.snackbar_text)

    @Test
    fun splashOpensMainWithTheCatalogue() {
        val splash = buildActivity(SplashActivity::class.java).setup().get()
        // The billing stub calls back inside onCreate, so the splash has already finished.
        assertTrue(splash.isFinishing)
        val main = buildActivity(MainActivity::class.java, splash.started()).setup().get()
        assertFalse(main.isPurchased)
        assertEquals("Items", main.text(R.id.textViewTitle))
        assertEquals(listOf("Neon Fox", "Steel Knight", "Pixel Robot"), main.rows(0).map { it.text(R.id.textViewName) })
    }

    @Test
    fun mainScreen() {
        val main = main().get()
        // Favouriting the second row makes it the only row on the favourites page, fragment 1.
        main.rows(0)[1].findViewById<View>(R.id.buttonFavorite).performClick()
        assertEquals(listOf("Steel Knight"), main.rows(1).map { it.text(R.id.textViewName) })
        main.click(R.id.navigation_favorites)
        assertEquals(1, (main.view(R.id.viewPager) as android.support.v4.view.ViewPager).currentItem)
        assertEquals("Favorites", main.text(R.id.textViewTitle))
        // Unfavouriting from the favourites page empties it and resets the label on the catalogue
        // row.
        main.rows(1)[0].findViewById<View>(R.id.buttonFavorite).performClick()
        assertEquals(0, main.rows(1).size)
        assertEquals("Add to favorites", main.rows(0)[1].text(R.id.buttonFavorite))
        main.click(R.id.imageViewTrailing)
        val share = main.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
        assertEquals("https://play.google.com/store/apps/details?id=com.vrchat.crazy.avatars.skins", share)
        assertFalse(main.view(R.id.frameLayoutUse).isShown)
        // Without purchase, back shows no dialog at once; one appears after 500 ms of looper time.
        main.onBackPressed()
        assertNull(getLatestDialog())
        idle(500)
        assertTrue(getLatestDialog().isShowing)
    }

    @Test
    fun purchasedMainOffersHelpAndExit() {
        val main = main(true).get()
        main.click(R.id.frameLayoutUse)
        assertFalse(buildActivity(HelpActivity::class.java, main.started()).setup().get().isFinishing)
        main.onBackPressed()
        // button1 is the dialog's positive button; choosing it finishes the activity.
        choose(android.R.id.button1)
        idle()
        assertTrue(main.isFinishing)
    }

    @Test
    fun onlyAnApprovedPurchaseUnlocks() {
        val controller = main()
        val main = controller.get()
        // The banner container sits on the favourites page.
        val banner = main.supportFragmentManager.fragments[1].view!!.findViewById<View>(R.id.frameLayoutAds)
        idle(1500)
        assertEquals("http://localhost:8080/upgrade.gif", shadowOf(getLatestDialog().findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
        // With purchases unapproved, buy is cancelled and the banner stays.
        choose(R.id.buttonBuy)
        assertTrue(banner.isShown)
        BillingClient.approvePurchases(true)
        // Once approved, buying clears the home icon, shows frameLayoutUse, hides the banner, and
        // survives a recreate.
        main.click(R.id.imageViewHome)
        choose(R.id.buttonBuy)
        assertNull((main.view(R.id.imageViewHome) as android.widget.ImageView).drawable)
        assertTrue(main.view(R.id.frameLayoutUse).isShown)
        assertFalse(banner.isShown)
        assertTrue(controller.recreate().get().isPurchased)
    }

    @Test
    fun purchasedDownloadAndShare() {
        BillingClient.approvePurchases(true)
        main().get().run { click(R.id.imageViewHome); choose(R.id.buttonBuy) }
        val (_, failing) = preview(206)
        // Download and share both fail on the truncated body. getFile on /206.unitypackage names
        // the same Download/206.unitypackage file as the server URL, since only the last segment
        // counts.
        for (button in listOf(R.id.btnDownload, R.id.btnShare)) {
            idle(3000)
            failing.click(button)
            until { failing.snackbar() == "Download failed" }
            assertFalse(FileCache.getFile("/206.unitypackage").exists())
        }
        val (_, preview) = preview(200)
        preview.click(R.id.btnShare)
        until { shadowOf(preview).peekNextStartedActivity() != null }
        preview.click(R.id.btnDownload)
        until { preview.snackbar() == "Saved to Downloads" }
        // contentLength is 2 and 2 bytes arrive, so the last progress is 2 * 100 / 2 = 100.
        assertEquals(100, getLatestDialog().findViewById<android.widget.ProgressBar>(R.id.progressBar)!!.progress)
        assertEquals("ok", FileCache.getFile("/200.unitypackage").readText())
        // Pops the earlier share launch so the next started() returns the new chooser.
        preview.started()
        preview.click(R.id.btnShare)
        val send = preview.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The share sends the saved file as a content URI with read permission only.
        assertEquals("application/unitypackage", send.type)
        assertEquals("content://com.vrchat.crazy.avatars.skins.provider/downloads/200.unitypackage", send.extras!!.get(Intent.EXTRA_STREAM).toString())
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.flags)
    }

    @Test
    fun unpaidPreview() {
        val (main, preview) = preview(200)
        // The preview title is the item's category.
        assertEquals("Animals", preview.title)
        assertEquals("Neon Fox", preview.text(R.id.textViewName))
        assertTrue(preview.view(R.id.frameLayoutAds).isShown)
        preview.click(R.id.btnFav)
        until { preview.text(R.id.btnFav) == "Remove from favorites" }
        assertEquals(1, main().get().rows(1).size)
        val fragment = preview.supportFragmentManager.fragments[0]
        // Request code 1102 answered once with a denial and once with an empty, cancelled result.
        fragment.onRequestPermissionsResult(1102, arrayOf(), intArrayOf(-1))
        fragment.onRequestPermissionsResult(1102, arrayOf(), intArrayOf())
        idle(3100)
        assertFalse(getLatestDialog().findViewById<View>(R.id.buttonSource)!!.isShown)
        preview.click(R.id.btnDownload)
        idle(3100)
        choose(R.id.buttonSource)
        // The source button opens the base URL in a view intent.
        assertEquals("http://localhost:8080/", preview.started().dataString)
        preview.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).resultCode)
        BillingClient.approvePurchases(true)
        preview.click(R.id.btnDownload)
        idle(3100)
        choose(R.id.buttonBuy)
        until { FileCache.getFile("/200.unitypackage").exists() }
        // After a purchase back returns RESULT_OK, and feeding that result to main marks it
        // purchased.
        preview.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        shadowOf(main).receiveResult(preview.intent, Activity.RESULT_OK, null)
        assertTrue(main.isPurchased)
    }
}
