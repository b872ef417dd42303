/*
 * A singleton client that sends shared-list and team requests to a backend over HTTP and maps the
 * JSON replies into TeamList, TeamItem, TeamMember and LeaveResult values. Each public call builds
 * a JSON body or query string and goes through one of three helpers: post, get or getRaw. Each
 * helper checks that a token exists, opens its own connection, attaches credentials with
 * Auth.apply and reads the reply. On any non-2xx reply it passes the code and body to
 * SessionExpiry.handle and then throws. No state is kept between calls, and every call blocks the
 * calling thread.
 */
package com.draletro.teamwork

import com.draletro.Auth
import com.draletro.SessionExpiry
import java.io.BufferedReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shared-list / team API client.
 *
 * Failures are thrown as [TeamworkHttpException] rather than swallowed, so callers can
 * decide how much of a failure to surface.
 */
object TeamworkApi {
    private const val BASE_URL = "https://shopping-backend.example"
    /**
     * Used for both the connect and the read phase, so one call can wait up to about 15 seconds
     * for each before failing.
     */
    private const val TIMEOUT_MS = 15_000

    /**
     * Fails fast with a locally made 401 before any network traffic. This path never reaches
     * SessionExpiry.handle.
     */
    private fun requireToken() {
        if (Auth.get().isBlank()) throw TeamworkHttpException(401, "Not signed in")
    }

    /**
     * Only reached for 2xx replies. A body that is not a JSON object, such as an empty body or a
     * top-level array, is reported with the real success code, e.g. "HTTP 200".
     */
    private fun parseOk(code: Int, text: String): JSONObject = try {
        JSONObject(text)
    } catch (e: Exception) {
        throw TeamworkHttpException(code, "Unexpected reply from the server (HTTP $code).")
    }

    private fun errorMessage(code: Int, text: String): String = try {
        // A blank body is replaced by "{}" so the fallback applies. For example, 404 with
        // {"error":"List not found"} gives "List not found", while 500 with an HTML page fails to
        // parse and gives "HTTP 500".
        JSONObject(text.ifBlank { "{}" }).optString("error", "HTTP $code")
    } catch (e: Exception) {
        "HTTP $code"
    }

    // Reads the body for a 2xx reply, otherwise the error stream (empty if there is none).
    private fun readResponse(connection: HttpURLConnection, responseCode: Int): String =
        if (responseCode in 200..299) {
            // For non-2xx codes HttpURLConnection's inputStream throws an IOException, which is
            // why the code picks the stream based on the status.
            connection.inputStream.bufferedReader().use(BufferedReader::readText)
        } else {
            connection.errorStream?.bufferedReader()?.use(BufferedReader::readText) ?: ""
        }

    private fun post(path: String, body: JSONObject): JSONObject {
        requireToken()
        val connection = (URL(BASE_URL + path).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            setRequestProperty("Content-Type", "application/json")
            doOutput = true
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
        }
        // Must run before the body is written or responseCode is read, because request headers
        // cannot be set once the connection is open.
        Auth.apply(connection)
        try {
            // Kotlin's toByteArray encodes as UTF-8, matching the JSON content type. Writing the
            // body is what opens the connection.
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            val code = connection.responseCode
            val text = readResponse(connection, code)
            if (code !in 200..299) {
                // The raw error body goes to SessionExpiry before the exception is thrown, so that
                // handler sees every non-2xx reply from this helper.
                SessionExpiry.handle(code, text)
                throw TeamworkHttpException(code, errorMessage(code, text))
            }
            return parseOk(code, text)
        } finally { connection.disconnect() }
    }

    private fun get(path: String): JSONObject {
        requireToken()
        val connection = (URL(BASE_URL + path).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
        }
        Auth.apply(connection)
        try {
            val code = connection.responseCode
            val text = readResponse(connection, code)
            if (code !in 200..299) {
                SessionExpiry.handle(code, text)
                throw TeamworkHttpException(code, errorMessage(code, text))
            }
            return parseOk(code, text)
        } finally { connection.disconnect() }
    }

    /**
     * Returns the body unparsed because listMyTeamLists expects a top-level JSON array, which
     * parseOk's JSONObject would reject. Its error message is only "HTTP code" and ignores any
     * server "error" field.
     */
    private fun getRaw(path: String): String {
        requireToken()
        val connection = (URL(BASE_URL + path).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = TIMEOUT_MS
            readTimeout = TIMEOUT_MS
        }
        Auth.apply(connection)
        try {
            val code = connection.responseCode
            val text = readResponse(connection, code)
            if (code !in 200..299) {
                SessionExpiry.handle(code, text)
                throw TeamworkHttpException(code, "HTTP $code")
            }
            return text
        } finally { connection.disconnect() }
    }

    private fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")

    /**
     * If [sourceListUuid] is non-blank, it is sent to the server as the list to create
     * this team list from.
     */
    fun createList(
        ownerEmail: String,
        name: String,
        sourceListUuid: String = "",
    ): TeamList {
        val body = JSONObject().put("owner_email", ownerEmail).put("name", name)
        // A blank or whitespace-only uuid is left out of the request entirely rather than sent as
        // an empty string.
        if (sourceListUuid.isNotBlank()) body.put("source_list_uuid", sourceListUuid)
        val o = post("/teamwork/create", body)
        // Only id, name, owner and passcode come from the reply. Ownership, one member, zero items
        // and online status are fixed locally for a list the caller just created.
        return TeamList(
            id = o.getString("list_id"),
            name = o.getString("name"),
            ownerEmail = o.getString("owner_email"),
            passcode = o.getString("passcode"),
            isOwner = true,
            memberCount = 1,
            itemCount = 0,
            checkedCount = 0,
            isOnline = true,
        )
    }

    fun joinList(code: String, memberEmail: String): TeamList {
        // The code is uppercased before sending, so "ab12" is sent as "AB12".
        val o = post("/teamwork/join", JSONObject().put("code", code.uppercase()).put("member_email", memberEmail))
        return TeamList(
            id = o.getString("list_id"),
            name = o.getString("name"),
            ownerEmail = o.getString("owner_email"),
            passcode = o.optString("code", o.optString("passcode", code.uppercase())),
            isOwner = o.optBoolean("is_owner", false),
            memberCount = 1,
            itemCount = 0,
            checkedCount = 0,
            isOnline = true,
        )
    }

    fun renameList(listId: String, ownerEmail: String, newName: String) {
        post("/teamwork/rename", JSONObject().put("list_id", listId).put("email", ownerEmail).put("name", newName))
    }

    fun listMyTeamLists(email: String): List<TeamList> {
        val raw = getRaw("/teamwork/lists?email=${enc(email)}")
        val arr = try {
            JSONArray(raw)
        } catch (e: Exception) {
            // Reported with 200 because the HTTP exchange itself succeeded and only the array
            // parse failed.
            throw TeamworkHttpException(200, "Unexpected reply from the server.")
        }
        return (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            // Missing "id", "name" or "owner_email" makes getString throw JSONException, which is
            // not wrapped in TeamworkHttpException.
            TeamList(
                id = o.getString("id"),
                name = o.getString("name"),
                ownerEmail = o.getString("owner_email"),
                passcode = o.optString("passcode"),
                isOwner = o.optBoolean("is_owner", false),
                memberCount = o.optInt("member_count", 0),
                itemCount = o.optInt("item_count", 0),
                checkedCount = o.optInt("checked_count", 0),
                isOnline = o.optBoolean("is_online", true),
            )
        }
    }

    fun getSnapshot(listId: String, email: String): TeamListSnapshot {
        val o = get("/teamwork/items?list_id=${enc(listId)}&email=${enc(email)}")
        val listObj = o.getJSONObject("list")
        val online = o.optBoolean("is_online", true)
        // Ownership is read from the top-level reply, not from the nested "list" object. The
        // counts are left at zero because the snapshot carries the items themselves.
        val list = TeamList(
            id = listObj.getString("id"),
            name = listObj.getString("name"),
            ownerEmail = listObj.getString("owner_email"),
            passcode = listObj.optString("passcode"),
            isOwner = o.optBoolean("is_owner", false),
            memberCount = 0,
            itemCount = 0,
            checkedCount = 0,
            isOnline = online,
        )
        // A reply without an "items" array yields an empty item list instead of failing.
        val itemsArr = o.optJSONArray("items") ?: JSONArray()
        val items = (0 until itemsArr.length()).map { i ->
            val io = itemsArr.getJSONObject(i)
            TeamItem(
                id = io.getInt("id"),
                name = io.getString("name"),
                quantity = io.optString("quantity", "1"),
                category = io.optString("category", "General"),
                isChecked = io.optBoolean("is_checked", false),
                checkedBy = io.optString("checked_by", "").ifBlank { null },
                position = io.optInt("position", 0),
            )
        }
        return TeamListSnapshot(
            list = list,
            isOwner = o.optBoolean("is_owner", false),
            isOnline = online,
            manuallyOffline = o.optBoolean("manually_offline", false),
            items = items,
        )
    }

    fun setOnline(listId: String, email: String, online: Boolean) {
        post("/teamwork/set-online", JSONObject().put("list_id", listId).put("email", email).put("online", online))
    }

    fun addItem(listId: String, email: String, name: String, quantity: String, category: String): Int {
        val o = post(
            "/teamwork/items/add",
            JSONObject().put("list_id", listId).put("email", email).put("name", name)
                .put("quantity", quantity).put("category", category),
        )
        // Returns 0 when the reply has no numeric "item_id".
        return o.optInt("item_id", 0)
    }

    fun deleteItem(listId: String, email: String, itemId: Int) {
        post(
            "/teamwork/items/delete",
            JSONObject().put("list_id", listId).put("email", email).put("item_id", itemId),
        )
    }

    fun updateItem(listId: String, email: String, itemId: Int, name: String, quantity: String, category: String) {
        post(
            "/teamwork/items/update",
            JSONObject().put("list_id", listId).put("email", email).put("item_id", itemId)
                .put("name", name).put("quantity", quantity).put("category", category),
        )
    }

    fun toggleItem(listId: String, email: String, itemId: Int, isChecked: Boolean) {
        post(
            "/teamwork/items/toggle",
            JSONObject().put("list_id", listId).put("email", email).put("item_id", itemId)
                .put("is_checked", isChecked),
        )
    }

    /** Leaves the list and ignores the server's reply; use [leaveList] when the
     *  caller needs the outcome. */
    fun leaveOrDelete(listId: String, email: String) {
        // Uses the same endpoint as leaveList.
        post("/teamwork/leave", JSONObject().put("list_id", listId).put("email", email))
    }

    /**
     * Leaves a shared list and returns the role, list name and items reported by the
     * server. Throws [TeamworkHttpException] on any non-2xx, same as the other teamwork calls.
     */
    fun leaveList(listId: String, email: String): LeaveResult {
        val o = post("/teamwork/leave", JSONObject().put("list_id", listId).put("email", email))
        val itemsArr = o.optJSONArray("items") ?: JSONArray()
        val items = (0 until itemsArr.length()).map { i ->
            val io = itemsArr.optJSONObject(i) ?: JSONObject()
            LeftItem(
                name = io.optString("name", ""),
                quantity = io.optString("quantity", "1"),
                category = io.optString("category", "General"),
                isChecked = io.optBoolean("is_checked", false),
            )
        }
        return LeaveResult(
            role = o.optString("role", "collaborator"),
            listName = o.optString("list_name", ""),
            items = items,
        )
    }

    fun getMembers(listId: String, email: String): List<TeamMember> {
        val o = get("/teamwork/members?list_id=${enc(listId)}&email=${enc(email)}")
        // A reply without a "members" array gives an empty list.
        val arr = o.optJSONArray("members") ?: JSONArray()
        return (0 until arr.length()).map { i ->
            val mo = arr.getJSONObject(i)
            TeamMember(
                email = mo.optString("email"),
                name = mo.optString("name"),
                initials = mo.optString("initials"),
                isOwner = mo.optBoolean("is_owner", false),
            )
        }
    }

    fun removeMember(listId: String, ownerEmail: String, memberEmail: String) {
        post(
            "/teamwork/remove-member",
            JSONObject().put("list_id", listId).put("email", ownerEmail).put("member_email", memberEmail),
        )
    }
}
