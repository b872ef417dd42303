package com.draletro.service

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.util.Base64
import android.util.Log

import androidx.exifinterface.media.ExifInterface

import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import com.draletro.Auth

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends a shop/supermarket receipt photo to Claude Vision via a proxy
 * and parses the response into a list of purchased line items with prices.
 *
 * Uses Claude Sonnet 4.6 for structured JSON extraction. The image
 * is resized before sending.
 */
object ReceiptOcrService {

    private const val TAG = "ReceiptOcrService"
    private const val API_URL = "https://receipt-proxy.example/v1/messages"
    private const val MODEL = "claude-sonnet-4-6"

    // Long edge of the image sent to Claude.
    private const val MAX_IMAGE_DIMENSION = 1568

    data class ReceiptItem(
        // Printed/cleaned item name, for display.
        var name: String,
        // Price for one of this item.
        var unitPrice: Double,
        // Line total (quantity x unit price), if the receipt shows it.
        var total: Double,
        // Short generic name used to match/group this product across shops
        // (e.g. "TESCO SKIMMED MILK 2PT" -> "Milk"). If the model didn't give
        // one, parseReceipt() falls back to stripping the raw name.
        var canonicalName: String = "",
        // The original printed receipt label (e.g. "KINGFISHER 4PK",
        // "BN CHK BRST"). Left blank when unknown.
        var rawLabel: String = "",
        // True when `name` is a real printed label rather than just a
        // generic canonical product name.
        var isCustomLabel: Boolean = false
    )

    data class ReceiptResult(
        val store: String,
        val total: Double,
        val items: List<ReceiptItem>,
        // Purchase date as yyyy-MM-dd (read from the receipt), or "" if unknown.
        val purchaseDate: String = "",
        // The compressed receipt image, base64-encoded.
        val imageBase64: String = "",
        // The item count the receipt itself prints (e.g. "NO. ITEMS SOLD 19"),
        // or 0 if not shown. Ground truth for the verify pass.
        val itemCount: Int = 0
    )

    /**
     * Scan a receipt photo and return itemized purchases.
     *
     * A single extraction is unreliable on cluttered supermarket receipts —
     * the model can misattribute prices, invent duplicate lines or drop real
     * ones. So we run a cheap deterministic self-verification and, if the
     * first pass doesn't reconcile with the printed receipt, a repair pass
     * that re-reads the SAME image. We keep whichever result is more
     * internally consistent, so a bad repair can never make things worse.
     */
    suspend fun scanReceipt(context: Context, imageUri: Uri): ReceiptResult =
        withContext(Dispatchers.IO) {
            val base64Image = encodeImageToBase64(context, imageUri)
            val userEmail = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
                .getString("email", "") ?: ""

            /**
             * A failure in the first pass, from HTTP or parsing, propagates to the caller. Only
             * the repair pass's failures are absorbed.
             */
            val first = parseReceipt(callVisionApi(base64Image, userEmail, buildPrompt()))
            val result = verifyAndRepair(base64Image, userEmail, first)
            // Attach the receipt image to the accepted result.
            result.copy(imageBase64 = base64Image)
        }

    /**
     * If the first pass doesn't reconcile with the printed receipt, do one
     * repair pass and keep whichever result is more internally consistent.
     * Never returns something worse than [first].
     */
    internal fun verifyAndRepair(
        base64Image: String,
        userEmail: String,
        first: ReceiptResult
    ): ReceiptResult {
        if (!needsRepair(first)) return first

        val second = try {
            parseReceipt(
                callVisionApi(
                    base64Image,
                    userEmail,
                    buildVerifyPrompt(first),
                    feature = "receipt_ocr_verify"
                )
            )
        } catch (e: Exception) {
            // Any failure in the repair pass, including an unparseable reply, falls back to the
            // first result.
            Log.w(TAG, "Verify pass failed; keeping first extraction", e)
            return first
        }

        // The comparison is strict, so a tie keeps the first extraction.
        return if (score(second) < score(first)) second else first
    }

    /**
     * Does the result contradict itself in ways a careful re-read could fix?
     * We only trigger a repair when something is clearly off — never to
     * chase a marginal monetary mismatch from rounding or discount lines.
     */
    private fun needsRepair(r: ReceiptResult): Boolean {
        // Zero items also means the verify prompt would have nothing to correct.
        if (r.items.isEmpty()) return false          // parse failure is a different problem
        val itemTotal = r.items.sumOf { it.total }
        // Authoritative check first: the receipt prints its own item count, so
        // a list with more lines than that count definitely has a phantom
        // (hallucinated) item — e.g. an invented "Prawn Crack Dumplings" that
        // merely equals a neighbour's price won't show up in the arithmetic
        // below, but it always breaks the printed count.
        val overPrintedCount       = r.itemCount > 0 && r.items.size > r.itemCount
        // Up to 0.05 of difference is tolerated so that penny rounding alone never triggers a
        // second API call.
        val sumOffVsTotal          = r.total > 0 && abs(itemTotal - r.total) > 0.05
        return overPrintedCount || sumOffVsTotal
    }

    /** Lower is better: how far the result is from internally consistent. */
    private fun score(r: ReceiptResult): Double {
        // An empty result scores worst, so a repair pass that yields no items never replaces a
        // first pass that had some.
        if (r.items.isEmpty()) return 1_000_000.0
        var s = 0.0
        // Authoritative item-count mismatch dominates: a list with the wrong
        // number of lines is the clearest evidence of a misread/hallucinated
        // receipt, so weight it far above any incidental money difference.
        if (r.itemCount > 0) {
            // Each line beyond the printed count costs 10 and each missing line costs 3, on top of
            // the money difference. For example, with a printed count of 19, 20 lines that sum
            // exactly score 10.0. A 19-line result that is 2.00 off scores 2.0 and wins.
            s += 10.0 * (r.items.size - r.itemCount).coerceAtLeast(0)  // over-count = phantoms
            s += 3.0 * (r.itemCount - r.items.size).coerceAtLeast(0)   // missed lines
        }
        if (r.total > 0) s += abs(r.items.sumOf { it.total } - r.total)
        return s
    }

    private fun formatMoney(d: Double) = String.format(Locale.UK, "%.2f", d)

    /**
     * Encode the receipt image to base64 for the API request.
     *
     * Decodes with a power-of-two inSampleSize to keep memory low, applies
     * the EXIF orientation, straightens the image by its text direction,
     * scales it to [MAX_IMAGE_DIMENSION] and compresses once at high quality.
     */
    internal fun encodeImageToBase64(context: Context, uri: Uri): String {
        // Pass 1 — bounds only, to compute how much to downsample for decoding.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, opts)
        }
        val inSampleSize = computeInSampleSize(
            opts.outWidth, opts.outHeight, MAX_IMAGE_DIMENSION
        )

        // Pass 2 — decode the (downsampled) bitmap.
        val decodeOpts = BitmapFactory.Options().apply {
            this.inSampleSize = inSampleSize
        }
        val raw = context.contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, decodeOpts)
        } ?: throw IllegalArgumentException("Cannot decode image URI")

        // Rotate per EXIF, then by the detected text direction.
        val oriented = applyExifOrientation(context, uri, raw)
        // Text-based straightening runs on the EXIF-corrected bitmap, so it only fixes what the
        // EXIF tag left wrong. Scaling comes after both rotations.
        val uprighted = autoOrientByText(oriented)

        // Resize to the final dimensions, then compress once at high quality.
        val scaled = scaleBitmap(uprighted)
        val outputStream = ByteArrayOutputStream()
        // The request declares media_type image/jpeg, so the format here must stay JPEG.
        scaled.compress(Bitmap.CompressFormat.JPEG, 92, outputStream)

        // NO_WRAP keeps line breaks out of the base64 string that is embedded in the JSON request.
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP)
    }

    /** Smallest power-of-two sample size that brings both edges within 2x the target. */
    private fun computeInSampleSize(width: Int, height: Int, maxDim: Int): Int {
        var size = 1
        // If the bounds pass could not read the image, outWidth and outHeight are not positive.
        // Size 1 is returned and the second decode decides whether the URI is usable.
        if (width <= 0 || height <= 0) return size
        // The loop doubles the sample size until both edges are within twice the target. For
        // example, a 4000x3000 photo against a limit of 3136 stops at size 2 and decodes to
        // 2000x1500, which scaleBitmap then brings down to 1568x1176.
        while (width / size > maxDim * 2 || height / size > maxDim * 2) {
            size *= 2
        }
        return size
    }

    /** Apply the EXIF orientation tag to the bitmap so the text is upright. */
    private fun applyExifOrientation(context: Context, uri: Uri, bitmap: Bitmap): Bitmap {
        val orientation = try {
            context.contentResolver.openInputStream(uri)?.use { stream ->
                ExifInterface(stream).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
            } ?: ExifInterface.ORIENTATION_NORMAL
        } catch (e: Exception) {
            Log.w(TAG, "Could not apply EXIF orientation; using bitmap as-is", e)
            // If the image stream or its EXIF data can't be read, the decoded bitmap is used
            // unrotated.
            return bitmap
        }

        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            else -> return bitmap
        }
        return try {
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } catch (e: Exception) {
            Log.w(TAG, "Could not apply EXIF orientation; using bitmap as-is", e)
            bitmap
        }
    }

    /**
     * Detect the receipt text's skew using ML Kit line geometry and rotate by
     * the nearest 90 degrees so the text reads horizontally. Safe no-op on any
     * error, so a detection hiccup can never break a scan.
     */
    private fun autoOrientByText(bitmap: Bitmap): Bitmap {
        return try {
            val recognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
            // Rotation 0 is passed because EXIF orientation has already been applied to this
            // bitmap.
            val image = InputImage.fromBitmap(bitmap, 0)
            // Tasks.await blocks the calling thread and fails on the main thread. This runs inside
            // scanReceipt's Dispatchers.IO context.
            val visionText = recognizer.use { Tasks.await(it.process(image)) }

            val angles = visionText.textBlocks
                .flatMap { it.lines }
                .mapNotNull { line ->
                    line.cornerPoints?.let { c ->
                        if (c.size >= 2) Math.toDegrees(
                            atan2((c[1].y - c[0].y).toDouble(), (c[1].x - c[0].x).toDouble())
                        ) else null
                    }
                }
            // With fewer than three lines the angle evidence is too thin, so the image is left as
            // it is.
            if (angles.size < 3) return bitmap

            // Vector-average the angles so wraparound (e.g. 359 vs 1) is safe.
            val sx = angles.sumOf { cos(Math.toRadians(it)) }
            val sy = angles.sumOf { sin(Math.toRadians(it)) }
            val mean = Math.toDegrees(atan2(sy, sx))
            // Snaps the mean angle to the nearest multiple of 90 and folds it into 0..359. For
            // example, a mean of -88 rounds to -1, giving -90, then (-90 + 360) % 360 = 270. A
            // mean of 44 rounds to 0 and leaves the image alone, and a mean of 135 rounds to 2,
            // giving 180.
            val quarter = (Math.round(mean / 90.0).toInt() * 90 % 360 + 360) % 360
            if (quarter == 0) return bitmap

            val m = Matrix()
            // Rotating by the negative of the measured text angle brings the lines back to
            // horizontal. Image y grows downward, so both the atan2 angle and postRotate turn
            // clockwise on screen.
            m.postRotate(-quarter.toFloat())
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
        } catch (e: Exception) {
            Log.w(TAG, "auto-orient failed; using image as-is", e)
            bitmap
        }
    }

    /** Scale a bitmap so its longest dimension does not exceed [MAX_IMAGE_DIMENSION]. */
    private fun scaleBitmap(bitmap: Bitmap): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        // Images already within the limit are returned without a copy.
        if (width <= MAX_IMAGE_DIMENSION && height <= MAX_IMAGE_DIMENSION) return bitmap

        // The ratio comes from the long edge and is applied to both edges, preserving the aspect
        // ratio. Converting to Int truncates, so the result never exceeds the limit.
        val ratio = MAX_IMAGE_DIMENSION.toFloat() / maxOf(width, height)
        val newW = (width * ratio).toInt()
        val newH = (height * ratio).toInt()
        return Bitmap.createScaledBitmap(bitmap, newW, newH, true)
    }

    /**
     * POST the image and prompt to Claude (via the proxy) and return the
     * assistant's text response.
     */
    internal fun callVisionApi(
        base64Image: String,
        userEmail: String,
        promptText: String,
        feature: String = "receipt_ocr"
    ): String {
        val url = URL(API_URL)
        val connection = url.openConnection() as HttpURLConnection

        connection.apply {
            requestMethod = "POST"
            setRequestProperty("Content-Type", "application/json")
            setRequestProperty("anthropic-version", "2023-06-01")
            setRequestProperty("Accept", "application/json")
            setRequestProperty("x-pantry-feature", feature)
            // The email header is sent only when a non-blank address is stored. SharedPreferences
            // yields "" when none is saved.
            if (userEmail.isNotBlank()) {
                setRequestProperty("x-pantry-email", userEmail)
            }
            doOutput = true
            connectTimeout = 20_000
            readTimeout = 60_000
        }
        // This runs after the headers are set and before the body is written. Once outputStream
        // connects, request properties can no longer be changed.
        Auth.apply(connection)

        val imageContent = JSONObject().apply {
            put("type", "image")
            put("source", JSONObject().apply {
                put("type", "base64")
                put("media_type", "image/jpeg")
                put("data", base64Image)
            })
        }
        val textContent = JSONObject().apply {
            put("type", "text")
            put("text", promptText)
        }

        val requestBody = JSONObject().apply {
            put("model", MODEL)
            put("max_tokens", 8192)
            // Temperature 0 keeps the extraction as repeatable as possible, so the repair pass
            // differs from the first mainly through its prompt.
            put("temperature", 0)
            put("stream", false)
            put("messages", JSONArray().apply {
                put(JSONObject().apply {
                    put("role", "user")
                    put("content", JSONArray().apply {
                        // The image block goes before the text block, so the prompt reads as an
                        // instruction about the image.
                        put(imageContent)
                        put(textContent)
                    })
                })
            })
        }

        val responseBody = try {
            connection.outputStream.use { os ->
                os.write(requestBody.toString().toByteArray(Charsets.UTF_8))
            }

            val code = connection.responseCode
            if (code != 200) {
                val error = connection.errorStream
                    ?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: "Unknown error"
                Log.e(TAG, "API error $code: $error")
                // Every non-200 status becomes an AiFailure carrying the error body, or "Unknown
                // error" when there is none.
                throw AiFailure.fromHttp(code, error)
            }

            connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } finally {
            connection.disconnect()
        }

        return extractTextFromResponse(responseBody)
    }

    /**
     * Extract the assistant's text from the response — handles both the
     * single-JSON shape and the SSE streaming shape.
     */
    private fun extractTextFromResponse(responseText: String): String {
        val trimmed = responseText.trimStart()

        // The request asks for stream=false, but an event-stream body is still detected by its
        // first token and parsed.
        if (trimmed.startsWith("event:") || trimmed.startsWith("data:")) {
            return parseEventStream(responseText)
        }

        val json = try {
            JSONObject(trimmed)
        } catch (e: Exception) {
            Log.e(TAG, "Response is not valid JSON. First 500 chars: ${trimmed.take(500)}", e)
            throw RuntimeException("Unexpected response format. ${trimmed.take(200)}")
        }

        // An error object can arrive with status 200, so it is checked here before looking for
        // content.
        if (json.optString("type") == "error") {
            val err = json.optJSONObject("error")
            val message = err?.optString("message") ?: "Unknown server error"
            throw RuntimeException(message)
        }

        val contentArray = json.optJSONArray("content")
            ?: throw RuntimeException(
                "Server response missing 'content' field. Body: ${trimmed.take(200)}"
            )
        val sb = StringBuilder()
        for (i in 0 until contentArray.length()) {
            // Only text blocks are concatenated. Other block types and non-object entries are
            // skipped.
            val block = contentArray.optJSONObject(i) ?: continue
            if (block.optString("type") == "text") {
                sb.append(block.optString("text", ""))
            }
        }
        return sb.toString()
    }

    private fun parseEventStream(body: String): String {
        val sb = StringBuilder()
        for (rawLine in body.lineSequence()) {
            val line = rawLine.trimStart()
            if (!line.startsWith("data:")) continue
            val data = line.removePrefix("data:").trim()
            // Blank data lines and the [DONE] sentinel carry no event and are skipped.
            if (data.isEmpty() || data == "[DONE]") continue

            // Data lines that are not valid JSON are skipped rather than failing the whole stream.
            val evt = try { JSONObject(data) } catch (e: Exception) { continue }
            when (evt.optString("type")) {
                "content_block_delta" -> {
                    val delta = evt.optJSONObject("delta") ?: continue
                    if (delta.optString("type") == "text_delta") {
                        sb.append(delta.optString("text", ""))
                    }
                }
            }
        }
        // A stream with no text deltas at all is treated as a failure rather than returned as an
        // empty string.
        if (sb.isEmpty()) {
            throw RuntimeException(
                "Streamed response contained no text. First 200 chars: ${body.take(200)}"
            )
        }
        return sb.toString()
    }

    internal fun buildPrompt(): String = """
You are a receipt-reading assistant. The image shows a shop/supermarket receipt.

Your task:
1. Read EVERY purchased line item on the receipt — top to bottom, do not skip any, even faint, abbreviated, partially cut-off, or unfamiliar ones. Leaving a product out is a serious error. A typical grocery receipt has many items; make sure your list is complete.
2. For each item, capture:
   - "name": the item name as printed/cleaned (for display) — e.g. "Tesco Semi Skimmed Milk 2pt"
   - "canonicalName": a SHORT, GENERIC, BRAND-STRIPPED name for grouping the same product across different shops and dates. Remove brand names, store names, sizes, weights, pack counts and quantities. Use Title Case. Examples:
       "TESCO SEMI SKIM MILK 2PT"  -> "Milk"
       "ORG BN CHKN BRST 1KG"      -> "Chicken Breast"
       "CdaleCathedral Mature 350g" -> "Cheddar Cheese"
       "Walkers R/Salt Crisps 6pk"  -> "Crisps"
     Keep it to 1-3 words describing the core product, no brand, no size.
   - "unitPrice": price for ONE of that item (number, 2 dp). If only one price shows, use it for both unitPrice and total.
   - "total": price actually paid for that line (quantity x unit price).
3. Capture the receipt's overall TOTAL paid (grand total, after discounts).
4. Capture the store/shop name if visible (e.g. "Tesco", "Sainsbury's"); otherwise empty string.
5. Capture the receipt's PURCHASE DATE — the transaction date printed on the receipt (usually near the top or the bottom, next to the time) — as "purchaseDate" in strict YYYY-MM-DD format. This is the date the shopping happened, NOT today. If no date is legible, use "".
6. Do NOT turn non-item lines into items: address, the date/time line, card/payment details, loyalty points, VAT/TAX summaries, change, item-count lines ("NO. ITEMS SOLD 19"), "BALANCE", "SUBTOTAL". Real products only.

CRITICAL — pair every price with the item on the SAME line. This is the most common mistake, so be careful:
- Prices sit in a right-aligned column. The price on a given horizontal line belongs to the item printed on THAT SAME line — never the line above or below it. Do not let prices drift up or down by a row.
- Traps that shift a price onto the wrong item, watch for these:
    • A long item name WRAPS onto two rows — its price is still the one printed on the item's price row; don't attach that price to a neighbouring item.
    • Quantity/weight lines like "2 @ 1.25" or "0.652 kg @ 0.88/kg" appear between an item and its charged amount. The amount actually charged (e.g. 2.50, or 0.57) is that item's "total"; the "@" figure is the unit or per-kg RATE — put it in "unitPrice", never in "total".
    • Promotion / discount / loyalty lines ("MULTIBUY", "SAVING", "3 FOR 5.00", "-1.00", Nectar/Clubcard price) are NOT items — exclude them, but their amounts still change the totals below.
- Weighed loose items ("total") = the amount actually paid for the weight bought, NOT the £/kg rate.

SELF-CHECK before you answer (reason silently, output only JSON):
- ITEM COUNT IS THE SOURCE OF TRUTH: many receipts print how many items were bought (e.g. "NO. ITEMS SOLD 19", "ITEMS 12", "TOTAL ITEMS 8"). If you can see such a count, the total quantity across your items MUST equal it exactly — no more and no fewer. Count your items against it before answering.
- Two lines that look the same (e.g. "PANKU BITES" twice) are only two items if the receipt actually prints that line twice. Do NOT add a third just because prices are similar or to make the money add up.
- Then, as a secondary guide only, sum every item "total" and compare to the grand total (after excluding discount/saving lines).
- If you have TOO FEW items (fewer than the printed count, or the sum is well under the total), you skipped a line — scan again top to bottom and add the product you missed.
- If you have TOO MANY items (more than the printed count, or the sum overshoots), you duplicated or invented a line — remove the extra.
- NEVER invent, duplicate, or drop an item to force a number to match. Report exactly the products printed on the receipt; if the money still doesn't reconcile perfectly after careful reading, that is acceptable — fidelity to the printed receipt comes first.

Prices are plain numbers (no currency symbol) with 2 decimals, e.g. 1.25.

Also capture "itemCount": the integer printed on the receipt for how many items were bought (e.g. "NO. ITEMS SOLD 19" -> 19). If no such count is printed, use 0.

Respond ONLY with a JSON object in exactly this shape:
{
  "store": "Tesco",
  "total": 14.83,
  "itemCount": 12,
  "purchaseDate": "2026-05-03",
  "items": [
    {"name": "Tesco Semi Skimmed Milk 2pt", "canonicalName": "Milk", "unitPrice": 1.25, "total": 1.25},
    {"name": "Bananas Loose", "canonicalName": "Bananas", "unitPrice": 0.68, "total": 1.36}
  ]
}

If you cannot read the receipt at all, return: {"store":"","total":0,"itemCount":0,"purchaseDate":"","items":[]}
Do NOT include any explanation, markdown fences, or text outside the JSON object.
""".trimIndent()

    /**
     * Self-repair prompt. Carries the previous (wrong) extraction so the model
     * knows what to re-check, but insists on reading the SAME image afresh —
     * not echoing its earlier guess.
     */
    private fun buildVerifyPrompt(first: ReceiptResult): String {
        val firstSum = first.items.sumOf { it.total }
        // The repair prompt repeats the count the first pass reported. When that count is 0 it
        // asks only for careful counting.
        val countLine = if (first.itemCount > 0)
            "The receipt prints NO. ITEMS SOLD ${first.itemCount}, so your list must contain EXACTLY ${first.itemCount} item lines — no more, no fewer."
        else
            "Count the item lines carefully and be exact."
        // Locale.UK formatting in formatMoney keeps a '.' decimal separator in the prompt whatever the
        // device locale is.
        val totalLine = if (first.total > 0)
            "The grand total is ${formatMoney(first.total)}; your item totals should add up to it (after excluding any discount/saving lines)."
        else ""
        // The previous line count and sum are included so the model knows which reading to
        // distrust.
        return """
Read THIS SAME receipt image again, completely from scratch, as if for the first time. Ignore any earlier reading — a previous attempt got the item list wrong (it produced ${first.items.size} lines adding up to ${formatMoney(firstSum)}, which does not match the receipt).

$countLine
$totalLine

Read slowly, line by line, top to bottom, and be especially careful here:
- Lines that are next to each other often have SIMILAR prices but are DIFFERENT products (for example a cooking oil at 6.72 directly above a snack at 6.74 and another snack at 6.96). Read each line's OWN printed text. NEVER copy a neighbouring line's name, and NEVER list a product more times than it actually appears.
- Do NOT invent, duplicate, or drop any line to make the numbers reconcile. Report exactly what is printed — no more, no fewer.

Return the same JSON shape: store, total, itemCount, purchaseDate, and items[] of {name, canonicalName, unitPrice, total}. Output ONLY the JSON object, nothing else.
""".trimIndent()
    }

    /** Fallback generic name: strip size/number tokens and punctuation, title case. */
    private fun fallbackCanonical(raw: String): String {
        // Size tokens are removed first, then bare numbers, then every non-letter. For example,
        // "SEMI SKIM MILK 2PT" becomes "semi skim milk" and is returned as "Semi Skim Milk".
        val cleaned = raw.lowercase()
            .replace(Regex("""\b\d+(\.\d+)?\s?(kg|g|ml|l|cl|pt|pk|pack|x|ct)\b"""), " ")
            .replace(Regex("""\b\d+(\.\d+)?\b"""), " ")
            .replace(Regex("""[^a-z ]"""), " ")
            .replace(Regex("""\s+"""), " ")
            .trim()
        val tc = cleaned.split(" ").filter { it.isNotBlank() }
            .joinToString(" ") { w -> w.replaceFirstChar { it.uppercase() } }
        // If nothing survives the stripping, as with "500g", the trimmed raw name is returned
        // instead.
        return tc.ifBlank { raw.trim() }
    }

    /** Parse the JSON response into a ReceiptResult. */
    internal fun parseReceipt(responseText: String): ReceiptResult {
        try {
            val jsonStr = responseText
                .replace("```json", "")
                .replace("```", "")
                .trim()

            // Keeps the span from the first '{' to the last '}', so prose around the object is
            // dropped. For example, "Here it is: {...} Done." becomes "{...}". Without both braces
            // the text goes to JSONObject as it is and fails there.
            val cleanJson = run {
                val start = jsonStr.indexOf('{')
                val end = jsonStr.lastIndexOf('}')
                if (start >= 0 && end > start) jsonStr.substring(start, end + 1) else jsonStr
            }

            val json = JSONObject(cleanJson)
            val store = json.optString("store", "").trim()
            val total = json.optDouble("total", 0.0)
            val itemCount = json.optInt("itemCount", 0)
            val purchaseDate = json.optString("purchaseDate", "").trim()
            val arr = json.optJSONArray("items") ?: JSONArray()
            val items = mutableListOf<ReceiptItem>()
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                val name = o.optString("name", "").trim()
                // Lines without a name are dropped, so items.size counts only named lines when
                // compared with itemCount.
                if (name.isBlank()) continue
                // Each price falls back to the other: a missing unitPrice takes total, and a
                // missing total takes the unit price. With neither present, both are 0.0.
                val unit = o.optDouble("unitPrice", o.optDouble("total", 0.0))
                val lineTotal = o.optDouble("total", unit)
                val canonical = o.optString("canonicalName", "").trim()
                items.add(
                    ReceiptItem(
                        name = name,
                        unitPrice = unit,
                        total = lineTotal,
                        canonicalName = if (canonical.isNotBlank()) canonical else fallbackCanonical(name),
                        // The printed label as read off the receipt.
                        rawLabel = name
                    )
                )
            }
            // imageBase64 stays empty here. scanReceipt attaches it after verification.
            return ReceiptResult(store, total, items, purchaseDate, itemCount = itemCount)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse receipt response: $responseText", e)
            // Any parse failure, including malformed JSON, is reported as UNPARSEABLE with the raw
            // text logged.
            throw AiFailure(
                AiFailureKind.UNPARSEABLE,
                "parseReceipt: ${e.message}",
                e
            )
        }
    }
}
