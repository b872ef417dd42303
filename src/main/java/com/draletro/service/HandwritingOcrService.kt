package com.draletro.service

import android.content.Context
import android.net.Uri

import com.draletro.model.RecognisedItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Reads the items of a photographed (often handwritten) shopping list through the same AI proxy
 * and image preparation as the receipt reader, under its own x-pantry-feature, "scan_list".
 */
object HandwritingOcrService {

    /** The items on the list in the image, in order; empty when none could be read. */
    suspend fun recogniseList(context: Context, imageUri: Uri): List<RecognisedItem> =
        withContext(Dispatchers.IO) {
            val base64Image = ReceiptOcrService.encodeImageToBase64(context, imageUri)
            val userEmail = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
                .getString("email", "") ?: ""
            // An HTTP error arrives as an AiFailure; a failed connection as the exception itself.
            val text = ReceiptOcrService.callVisionApi(base64Image, userEmail, PROMPT, feature = "scan_list")
            val items = try {
                JSONObject(text.substring(text.indexOf('{'), text.lastIndexOf('}') + 1))
                    .getJSONArray("items")
            } catch (e: Exception) {
                throw AiFailure(AiFailureKind.UNPARSEABLE, text.take(300), e)
            }
            (0 until items.length()).mapNotNull { i ->
                val o = items.optJSONObject(i) ?: return@mapNotNull null
                val name = o.optString("name").trim()
                if (name.isEmpty()) null
                else RecognisedItem(name, o.optString("quantity").trim().ifEmpty { "1" })
            }
        }

    private val PROMPT = """
The image shows a shopping list, usually handwritten. Read every item on it, top to bottom.
Reply with JSON only, no other text, in this shape:
{"items": [{"name": "Milk", "quantity": "2"}]}
- "name": the item, spelled correctly, in Title Case, without the quantity.
- "quantity": the amount written next to it (e.g. "2", "500g"), or "1" when none is written.
Leave out crossed-out lines, headings and anything that is not an item to buy.
If no items can be read, reply {"items": []}.
""".trim()
}
