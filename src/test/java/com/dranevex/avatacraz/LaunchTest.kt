package com.dranevex.avatacraz

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.dranevex.avatacraz.ui.main.MainActivity
import com.dranevex.avatacraz.ui.splash.SplashActivity
import com.vrchat.crazy.avatars.skins.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun splashOpensMainWithTheCatalogue() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertFalse(intent.getBooleanExtra("purchased", true))
        assertTrue(splash.isFinishing)

        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertEquals("Items", main.findViewById<TextView>(R.id.textViewTitle)!!.text)
        val list = main.findViewById<RecyclerView>(R.id.recyclerViewItems)!!
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("Neon Fox", list.getChildAt(0).findViewById<TextView>(R.id.textViewName)!!.text)
    }
}
