package com.draletro

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.draletro.stub.StubServer
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: boots the app as the manifest declares it (App.onCreate), opens the
 * manifest's launcher activity, prints the texts on its screen and writes target/start.png, with the
 * stand-in for the app's servers (stubs/backend) running.
 * Not a test (its name keeps it out of the test run); run it with -Dtest=StartScreen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreen {
    private lateinit var stub: StubServer

    @Before fun startStub() { stub = StubServer.startFromSystemProperties() }

    @After fun stopStub() = stub.close()

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<App>()
        println("App.onCreate ran: ${app.javaClass.name}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val name = launch?.component?.className
        if (name == null) {
            println("The manifest declares no launcher activity yet.")
            return
        }
        val cls = try {
            Class.forName(name)
        } catch (e: ClassNotFoundException) {
            println("It would open $name, which is not in the build yet.")
            return
        }
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(cls as Class<Activity>, Intent(launch)).setup()
        val root = controller.get().window.decorView
        println("Opened $name; the screen shows:")
        printTexts(root)
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote target/start.png")
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
