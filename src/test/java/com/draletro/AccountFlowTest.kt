/*
 * Drives the account screens end to end under Robolectric, against a StubServer started before
 * each test and closed after it. Each step clicks a view, then uses next to wait for the activity
 * that click started and open to build that activity from its intent, so screens are chained the
 * way a user moves through them. The stub's AccountArea both seeds accounts and hands out the
 * one-time codes the app would send. Each test checks its outcome twice: in the "user_prefs"
 * shared preferences the screens write, and in the stub's own account records.
 */
package com.draletro

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.draletro.stub.AccountArea
import com.draletro.stub.StubServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The account screens as a user goes through them, against the stand-in (stubs/backend). */
@RunWith(RobolectricTestRunner::class)
class AccountFlowTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * The tests read the session flags and profile fields from this file, where the screens store
     * them.
     */
    private val prefs get() = app.getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
    private val email = "ada@example.com"
    private lateinit var stub: StubServer
    /**
     * A getter, because stub is lateinit and only set in startStub; a stored val would read it
     * while the test object is built and throw.
     */
    private val accounts get() = stub.area(AccountArea::class.java)

    /**
     * Each test gets its own server, so accounts and codes from one test never reach another.
     */
    @Before fun startStub() { stub = StubServer.startFromSystemProperties() }

    @After fun stopStub() = stub.close()

    /**
     * A click may start its screen only after a server reply, so this polls; nextStartedActivity
     * also removes the intent from Robolectric's queue, so each started screen is returned once.
     */
    private fun next(from: Activity): Intent {
        var intent: Intent? = null
        waitFor("the next screen", 15) { intent = shadowOf(from).nextStartedActivity; intent != null }
        return intent!!
    }

    /**
     * Builds whatever class the intent names, following the screen the app chose; the unchecked
     * cast trusts the caller's T, and a mismatch surfaces as a ClassCastException where the result
     * is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /**
     * Used to find messages and buttons that have no id.
     */
    private fun texts(v: View): List<String> = v.allViews().filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * One character per box, in order; nothing is pressed afterwards, so the tests rely on the
     * last filled box to submit the code.
     */
    private fun enterCode(otp: OtpActivity, code: String) =
        code.forEachIndexed { i, c -> otp.boxes[i].setText(c.toString()) }

    /**
     * Fakes a finished log-in: an account on the server plus the session keys, with a token the
     * stub issued so server calls accept it; the returned record lets a test change server-side
     * state or check it.
     */
    private fun signedIn(): AccountArea.Account {
        val account = accounts.create(email, "Ada", "Lovelace", "7700900123", "+44")
        prefs.edit().putString("email", email).putString("first_name", "Ada").putBoolean("is_logged_in", true)
            .putString("auth_token", stub.issueToken(email)).apply()
        return account
    }

    /**
     * Confirms whatever dialog is on top: log out, delete, or the existing-email offer.
     */
    private fun clickPositive() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** From the log-in screen to the code screen for [target]. */
    private fun loginCodeScreen(welcome: WelcomeActivity, target: String): OtpActivity {
        welcome.findViewById<View>(R.id.btnLogin).performClick()
        val login = open<LoginActivity>(next(welcome))
        // Target is what a user types into the single log-in field; the tests pass an e-mail.
        login.findViewById<TextView>(R.id.etLoginTarget).text = target
        login.findViewById<View>(R.id.btnSendLoginOtp).performClick()
        return open(next(login))
    }

    /**
     * Opens the manifest's launcher activity, so the cast also checks that the app starts on
     * WelcomeActivity.
     */
    private fun launcher(): WelcomeActivity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    @Test
    fun newUserRegistersEntersTheCodeAndLandsOnTheListsHome() {
        val welcome = launcher()
        welcome.findViewById<View>(R.id.btnCreateAccount).performClick()
        val register = open<RegisterActivity>(next(welcome))
        register.binding.etFirstName.setText("Ada")
        register.binding.etSurname.setText("Lovelace")
        register.binding.etEmail.setText(email)
        register.binding.etPhone.setText("7700900123")
        register.binding.btnSendOtp.performClick()
        val otp = open<OtpActivity>(next(register))
        // The code the stub would have sent to this address.
        enterCode(otp, accounts.code(email))
        assertEquals(ListsActivity::class.java.name, next(otp).component?.className)
        assertTrue(prefs.getBoolean("is_logged_in", false))
        assertEquals("Ada", prefs.getString("first_name", ""))
        // The account now exists on the server, not just in preferences.
        assertEquals(email, accounts.account(email).email)
        assertTrue(Auth.get(app).isNotBlank())
    }

    @Test
    fun registeringAnExistingEmailOffersACodeToItsAccount() {
        accounts.create(email, "Ada", "Lovelace", "7700900123", "+44")
        val register = open<RegisterActivity>(Intent(app, RegisterActivity::class.java))
        register.binding.etFirstName.setText("Someone")
        register.binding.etEmail.setText(email)
        register.binding.etPhone.setText("7700900123")
        register.binding.btnSendOtp.performClick()
        // The dialog appears only after the server's answer that the e-mail is taken.
        waitFor("the dialog", 15) { ShadowDialog.getLatestDialog()?.isShowing == true }
        clickPositive()
        val otp = open<OtpActivity>(next(register))
        enterCode(otp, accounts.code(email))
        assertEquals(ListsActivity::class.java.name, next(otp).component?.className)
        // the account's own profile, not the form's
        assertEquals("Lovelace", prefs.getString("surname", ""))
        // The form said "Someone", yet the stored first name is the account's own.
        assertEquals("Ada", prefs.getString("first_name", ""))
    }

    @Test
    fun signOutThenLogBackInWithTheLogInScreen() {
        signedIn()
        val hub = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        hub.findViewById<View>(R.id.btnLogoutHub).performClick()
        clickPositive()
        val welcome = open<WelcomeActivity>(next(hub))
        assertFalse(prefs.getBoolean("is_logged_in", false))
        // Signing out drops the stored token as well as the flag.
        assertEquals("", Auth.get(app))
        val otp = loginCodeScreen(welcome, email)
        enterCode(otp, accounts.code(email))
        assertEquals(ListsActivity::class.java.name, next(otp).component?.className)
        assertTrue(prefs.getBoolean("is_logged_in", false))
        assertEquals(email, prefs.getString("email", ""))
    }

    @Test
    fun wrongCodeShowsTheServersErrorAndClearsTheBoxes() {
        accounts.create(email, "Ada", "Lovelace", "7700900123", "+44")
        val otp = loginCodeScreen(launcher(), email)
        // Every digit is changed ('0' becomes '1', any other becomes '0'), so "1230" becomes
        // "0001" and can never match the real code.
        val wrong = accounts.code(email).map { if (it == '0') '1' else '0' }.joinToString("")
        enterCode(otp, wrong)
        // The refusal text comes from the server's reply.
        waitFor("the refusal", 15) { texts(otp.window.decorView).contains("Invalid code") }
        assertTrue(otp.boxes.all { it.text.isEmpty() })
        assertFalse(prefs.getBoolean("is_logged_in", false))
    }

    @Test
    fun phoneNumberChangesThroughTheCodeStep() {
        val account = signedIn()
        val details = Robolectric.buildActivity(PersonalDetailsActivity::class.java).setup().get()
        // The profile loads in the background; the edit is made only once it has arrived.
        waitFor("the details", 15) { details.originalSurname == "Lovelace" }
        details.binding.etPhone.setText("7700900999")
        details.binding.btnSaveChanges.performClick()
        val otp = open<OtpActivity>(next(details))
        // The code is filed under the full number, country code plus the typed digits: "+44" and
        // "7700900999" give "+447700900999".
        enterCode(otp, accounts.code("+447700900999"))
        waitFor("the screen to close", 15) { otp.isFinishing }
        // The stub's account record itself holds the new number.
        assertEquals("7700900999", account.phone)
        assertEquals("7700900999", prefs.getString("phone", ""))
    }

    @Test
    fun eachHubRowOpensItsScreen() {
        signedIn()
        val hub = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        // FAQ, terms and privacy all open InfoPageActivity, so only the class is checked, not
        // which page it shows.
        val rows = mapOf(
            R.id.rowPersonalDetails to PersonalDetailsActivity::class.java, R.id.rowPackages to PackagesActivity::class.java,
            R.id.rowPayment to PaymentInfoActivity::class.java, R.id.rowFaq to InfoPageActivity::class.java,
            R.id.rowTerms to InfoPageActivity::class.java, R.id.rowPrivacy to InfoPageActivity::class.java,
            R.id.rowAppInfo to AppInfoActivity::class.java, R.id.rowDevices to DevicesActivity::class.java,
            R.id.btnDeleteAccount to DeleteAccountActivity::class.java,
            R.id.navHome to ListsActivity::class.java)
        for ((row, screen) in rows) {
            hub.findViewById<View>(row).performClick()
            // Read without waiting, so every row must start its screen at once; taking the intent
            // off the queue keeps one row's screen from being seen by the next.
            val opened = open<Activity>(shadowOf(hub).nextStartedActivity)
            assertEquals(screen, opened.javaClass)
        }
    }

    @Test
    fun devicesScreenSignsAnotherDeviceOut() {
        val account = signedIn()
        // A second device is put straight into the server's record, as if signed in elsewhere.
        account.devices["other-phone"] = JSONObject().put("deviceId", "other-phone").put("model", "Pixel")
        val devices = Robolectric.buildActivity(DevicesActivity::class.java).setup().get()
        waitFor("the devices", 15) { texts(devices.window.decorView).contains("Sign out") }
        val button = ArrayList<View>().also { devices.window.decorView.findViewsWithText(it, "Sign out", View.FIND_VIEWS_WITH_TEXT) }
        // single() also fails if more than one Sign out button is shown.
        button.single().performClick()
        waitFor("the sign-out", 15) { !texts(devices.window.decorView).contains("Sign out") }
        // The server, not just the screen, recorded the revocation.
        assertTrue("other-phone" in account.revokedDevices)
    }

    @Test
    fun deleteAccountRemovesItOnTheServerAndSignsOut() {
        signedIn()
        val screen = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get()
        val button = ArrayList<View>().also { screen.window.decorView.findViewsWithText(it, "Delete my account", View.FIND_VIEWS_WITH_TEXT) }
        button.single().performClick()
        clickPositive()
        assertEquals(WelcomeActivity::class.java.name, next(screen).component?.className)
        assertNull(accounts.account(email))
        assertFalse(prefs.getBoolean("is_logged_in", false))
    }

    @Test
    fun suspendedAccountIsSentBackToTheWelcomeScreenWithItsDialog() {
        signedIn().suspended = true
        val screen = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        // The poller is started by hand here.
        SuspensionPoller(screen).start()
        val intent = next(screen)
        assertFalse(prefs.getBoolean("is_logged_in", false))
        open<WelcomeActivity>(intent)
        // The dialog is shown by the welcome screen, so it is checked only after that screen
        // opens.
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Account suspended"))
    }

    @Test
    fun aTokenTheServerNeverIssuedEndsTheSession() {
        accounts.create(email, "Ada", "Lovelace", "7700900123", "+44")
        // The suspension check's 401 and the Devices screen's each end the session.
        for (start in listOf<() -> Activity>(
            { Robolectric.buildActivity(AccountActivity::class.java).setup().get().also { SuspensionPoller(it).start() } },
            { Robolectric.buildActivity(DevicesActivity::class.java).setup().get() })) {
            // Set again on every pass, since each ended session empties the preferences.
            prefs.edit().putString("email", email).putBoolean("is_logged_in", true).putString("auth_token", "forged").apply()
            // Cleared so each start begins from the same SessionExpiry state.
            SessionExpiry.reset()
            val intent = next(start())
            assertEquals(WelcomeActivity::class.java.name, intent.component?.className)
            assertTrue(intent.getBooleanExtra("session_expired", false))
            assertTrue(prefs.all.isEmpty())
        }
    }
}
