/*
 * Shows a receipt image from the "url" extra on a screen built entirely in code: a toolbar, a
 * spinner, and a ZoomableImageView stacked in a vertical LinearLayout. If the URL is missing or
 * blank, the screen closes at once. Otherwise a plain background thread downloads and decodes the
 * image into a bitmap. It then posts back to the UI thread, which hides the spinner and either
 * shows the bitmap or adds an error message under the image view.
 */
package com.draletro

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import java.net.HttpURLConnection
import java.net.URL

/** Full-screen, zoomable view of a receipt image loaded from a URL. */
class ReceiptImageActivity : AppCompatActivity() {

	/**
	 * Turns dp into whole pixels. For example, 8 dp at density 2.0 gives 16 px, and the fraction
	 * is cut off by toInt.
	 */
	private fun dp(v: Int) = (v * resources.displayMetrics.density).toInt()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val toolbar = Toolbar(this).apply {
			setBackgroundColor(getColor(R.color.pantry_ink))
			title = "Receipt"
			setTitleTextColor(getColor(android.R.color.white))
		}
		val root = LinearLayout(this).apply {
			orientation = LinearLayout.VERTICAL
			setBackgroundColor(getColor(R.color.pantry_ink))
			layoutParams = ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
			)
		}
		root.addView(toolbar, LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
		))

		// The toolbar already sits in the layout, so making it the action bar gives it the up
		// arrow and the back handling below.
		setSupportActionBar(toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_cream)
		toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

		val spinner = ProgressBar(this).apply {
			val lp = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
			)
			lp.topMargin = dp(60)
			lp.gravity = android.view.Gravity.CENTER_HORIZONTAL
			layoutParams = lp
		}
		val imageView = ZoomableImageView(this).apply {
			// A height of 0 with weight 1 lets the image fill the space left below the toolbar and
			// spinner.
			val lp = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				0,
				1f
			)
			lp.setMargins(dp(8), dp(8), dp(8), dp(8))
			layoutParams = lp
		}
		root.addView(spinner)
		root.addView(imageView)
		setContentView(root)

		val url = intent.getStringExtra("url")
		// This check runs before the thread starts, so a missing URL never starts a download.
		if (url.isNullOrBlank()) { finish(); return }
		Thread {
			val bmp = try {
				val conn = URL(url).openConnection() as HttpURLConnection
				conn.connectTimeout = 15000
				conn.readTimeout = 20000
				// An HTTP error status makes inputStream throw, and undecodable data makes
				// decodeStream return null. Both end in a null bitmap and the error text.
				try { BitmapFactory.decodeStream(conn.inputStream) } finally { conn.disconnect() }
			} catch (e: Exception) { null }
			runOnUiThread {
				spinner.visibility = View.GONE
				if (bmp != null) {
					imageView.setImageBitmap(bmp)
				} else {
					// The message is added last, under the image view, and the image view's weight
					// shrinks it to make room.
					val err = TextView(this).apply {
						text = "Couldn't load the receipt image. The link may have expired — go back and try again."
						setTextColor(getColor(android.R.color.white))
						textSize = 15f
						gravity = android.view.Gravity.CENTER
						setPadding(dp(24), dp(40), dp(24), dp(24))
					}
					root.addView(err)
				}
			}
		}.start()
	}
}
