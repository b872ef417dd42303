/*
 * Checks that AvatarManager and VersionReporter reach the StubServer started for each test and
 * that their requests are recorded there. NATIVE graphics mode makes Bitmap encode and decode real
 * pixels, so a photo's colour can be compared after it has gone to the server and back.
 */
package com.draletro

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.draletro.stub.AccountArea
import com.draletro.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The app's own code reaches the stand-in for its servers (stubs/backend) through the hosts file. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BackendStubTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val email = "ada@example.com"
    private lateinit var stub: StubServer

    @Before fun startStub() { stub = StubServer.startFromSystemProperties() }

    @After fun stopStub() = stub.close()

    private fun signIn() {
        stub.area(AccountArea::class.java).create(email, "Ada", "Lovelace", "7700900123", "+44")
        // The token comes from the stub, so requests carrying it are accepted.
        Auth.set(app, stub.issueToken(email))
    }

    @Test
    fun avatarSyncCarriesTheSessionToken() = runBlocking {
        signIn()
        val red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        AvatarManager.file(app).outputStream().use { red.compress(Bitmap.CompressFormat.PNG, 100, it) }
        AvatarManager.setOwner(app, email)
        // the server has none yet: this device's photo is uploaded
        assertFalse(AvatarManager.sync(app, email))
        // Only the local copy is removed, so the next sync has to download the uploaded photo.
        AvatarManager.clear(app)
        // True here, where the first sync returned false.
        assertTrue(AvatarManager.sync(app, email))
        // The pixel read back is red, so the file is the photo uploaded earlier.
        assertEquals(Color.RED, BitmapFactory.decodeFile(AvatarManager.file(app).path).getPixel(0, 0))
    }

    @Test
    fun versionIsReported() {
        app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit().putString("email", email).apply()
        // Returns before the server has the report, so the test polls for up to ten seconds.
        VersionReporter.report(app)
        val accounts = stub.area(AccountArea::class.java)
        val deadline = System.currentTimeMillis() + 10_000
        while (accounts.version(email) == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // The version string the app is expected to report.
        assertEquals("1.001", accounts.version(email)?.optString("version"))
    }
}
