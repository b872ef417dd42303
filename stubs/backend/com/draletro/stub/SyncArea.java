package com.draletro.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's sync server (not part of the app): keeps each account's rows in memory.
 * The request's email must be the session's own account (else 403).
 *
 * POST /sync/push {email, since, changes:{categories, lists, repeatLists, items, repeatItems,
 *   meals}}: each row is stored by uuid unless the stored copy has a newer updated_at. An item
 *   keeps checked_by, who ticked it: the pushing account when it is newly ticked.
 * POST /sync/pull {email, since}: {categories, lists, repeatLists, items, repeatItems, meals, now},
 *   the rows stored after the cursor [since]; [now] is the cursor for the next pull.
 */
public final class SyncArea implements StubServer.Area {
  static final String[] TABLES = {"categories", "lists", "repeatLists", "items", "repeatItems", "meals"};

  /** A stored row and the server's stamp of when it was stored. */
  private static final class Row {
    final JSONObject json;
    final long stamp;

    Row(JSONObject json, long stamp) {
      this.json = json;
      this.stamp = stamp;
    }
  }

  /** Account email to table to uuid to row. */
  private final Map<String, Map<String, Map<String, Row>>> accounts = new HashMap<>();
  /** The last stamp given out; never repeats, so a pull's [now] falls before every later row. */
  private long clock;

  @Override
  public void register(StubServer s) {
    s.signedIn("POST", "/sync/push", this::push);
    s.signedIn("POST", "/sync/pull", this::pull);
  }

  /** The rows [email]'s account has stored in [table] (the team-list area reads its lists and items). */
  public synchronized List<JSONObject> rows(String email, String table) {
    List<JSONObject> out = new ArrayList<>();
    for (Row r : store(email).get(table).values()) out.add(r.json);
    return out;
  }

  /** Stores [row] in [email]'s [table] as changed now: a pushed row, or a change to a team list. */
  public synchronized void put(String email, String table, JSONObject row) {
    clock = Math.max(clock + 1, System.currentTimeMillis());
    store(email).get(table).put(row.optString("uuid"), new Row(row, clock));
  }

  private Map<String, Map<String, Row>> store(String email) {
    return accounts.computeIfAbsent(email, k -> {
      Map<String, Map<String, Row>> tables = new HashMap<>();
      for (String t : TABLES) tables.put(t, new HashMap<>());
      return tables;
    });
  }

  /** The session's own account named in the body, or null after a 403 reply. */
  private String own(Call call) throws Exception {
    String email = call.body().optString("email", "").trim().toLowerCase();
    if (!email.equals(call.email())) {
      call.error(403, "Not your account");
      return null;
    }
    return email;
  }

  private void push(Call call) throws Exception {
    String email = own(call);
    if (email == null) return;
    JSONObject changes = call.body().optJSONObject("changes");
    synchronized (this) {
      Map<String, Map<String, Row>> tables = store(email);
      for (String t : TABLES) {
        JSONArray rows = changes == null ? null : changes.optJSONArray(t);
        if (rows == null) continue;
        for (int i = 0; i < rows.length(); i++) {
          JSONObject row = rows.getJSONObject(i);
          String uuid = row.getString("uuid");
          Row old = tables.get(t).get(uuid);
          if (old != null && old.json.optLong("updated_at") > row.optLong("updated_at")) continue;
          boolean ticked = old != null && old.json.optBoolean("is_checked");
          if (t.equals("items")) row.put("checked_by", !row.optBoolean("is_checked") ? ""
              : ticked ? old.json.optString("checked_by") : email);
          put(email, t, row);
        }
      }
    }
    call.ok();
  }

  private void pull(Call call) throws Exception {
    String email = own(call);
    if (email == null) return;
    long since = call.body().optLong("since", 0);
    JSONObject out = new JSONObject();
    synchronized (this) {
      for (Map.Entry<String, Map<String, Row>> t : store(email).entrySet()) {
        JSONArray rows = new JSONArray();
        for (Row r : t.getValue().values()) if (r.stamp > since) rows.put(r.json);
        out.put(t.getKey(), rows);
      }
      clock = Math.max(clock, System.currentTimeMillis());
      out.put("now", clock);
    }
    call.reply(200, out);
  }
}
