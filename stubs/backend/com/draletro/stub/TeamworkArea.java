package com.draletro.stub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's team-list server and its funnel beacons (not part of the app): lists
 * shared between accounts, so every member sees one list. A list's id is its 6-character share
 * code. Each call names an email, which must be the session's own account (else 403); a list call
 * by a non-member is 403, on a list that is gone 404.
 *
 * GET /teamwork/lists?email= [{id, name, owner_email, passcode, is_owner, member_count,
 *   item_count, checked_count, is_online}]
 * POST /teamwork/create {owner_email, name, source_list_uuid?} {list_id, name, owner_email, passcode}
 *   A list made from the owner's synced list source_list_uuid is that list: its name and items are
 *   the rows {@link SyncArea} keeps for her, so what members change reaches her next /sync/pull and
 *   what she pushes is what they see. A list made from none keeps its rows there under its own id.
 * POST /teamwork/join {code, member_email} {list_id, name, owner_email, code, is_owner}
 * POST /teamwork/leave {list_id, email} {role, list_name, items}: a member leaves, the owner's
 *   leave deletes the list for everyone.
 * GET /teamwork/items?list_id=&email= {list:{id, name, owner_email, passcode}, is_owner, is_online,
 *   manually_offline, items:[{id, name, quantity, category, is_checked, checked_by, position}]}
 * GET /teamwork/members?list_id=&email= {members:[{email, name, initials, is_owner}]}
 * POST /teamwork/items/add {list_id, email, name, quantity, category} {item_id};
 *   /teamwork/items/update {.., item_id, name, quantity, category};
 *   /teamwork/items/toggle {.., item_id, is_checked}; /teamwork/items/delete {.., item_id} (owner)
 * POST /teamwork/rename {list_id, email, name}, /teamwork/set-online {list_id, email, online},
 *   /teamwork/remove-member {list_id, email, member_email}: the owner only.
 * A list goes offline when its owner sets it so, or after an hour with no change.
 * POST /funnel/event {event, listId?}: kept in {@link #events()}.
 */
public final class TeamworkArea implements StubServer.Area {
  static final long IDLE_MS = 3_600_000;
  private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

  private static final class TeamList {
    String id, name, owner;
    /** Whose synced rows hold the list, and its uuid among them. */
    String account, listUuid;
    final List<String> members = new ArrayList<>();
    /** An item's id is the place of its row's uuid here, plus one. */
    final List<String> itemUuids = new ArrayList<>();
    boolean manuallyOffline;
    long lastChange = System.currentTimeMillis();

    boolean online() {
      return !manuallyOffline && System.currentTimeMillis() - lastChange < IDLE_MS;
    }
  }

  private final Map<String, TeamList> lists = new ConcurrentHashMap<>();
  private final List<JSONObject> events = new CopyOnWriteArrayList<>();
  private final SecureRandom random = new SecureRandom();
  private StubServer server;

  @Override
  public void register(StubServer s) {
    server = s;
    s.signedIn("GET", "/teamwork/lists", this::lists);
    s.signedIn("POST", "/teamwork/create", this::create);
    s.signedIn("POST", "/teamwork/join", this::join);
    s.signedIn("POST", "/teamwork/leave", this::leave);
    s.signedIn("GET", "/teamwork/items", this::items);
    s.signedIn("GET", "/teamwork/members", this::members);
    s.signedIn("POST", "/teamwork/items/add", this::addItem);
    s.signedIn("POST", "/teamwork/items/update", this::updateItem);
    s.signedIn("POST", "/teamwork/items/toggle", this::toggleItem);
    s.signedIn("POST", "/teamwork/items/delete", this::deleteItem);
    s.signedIn("POST", "/teamwork/rename", this::rename);
    s.signedIn("POST", "/teamwork/set-online", this::setOnline);
    s.signedIn("POST", "/teamwork/remove-member", this::removeMember);
    s.signedIn("POST", "/funnel/event", this::event);
  }

  /** The funnel events received, each with the account that sent it. */
  public List<JSONObject> events() {
    return events;
  }

  private static String key(String email) {
    return email.trim().toLowerCase();
  }

  /** [email] if it is the session's own account, else null after a 403. */
  private static String self(Call call, String email) throws Exception {
    if (key(email).equals(call.email())) return call.email();
    call.error(403, "Not your account");
    return null;
  }

  /** The list the body or query names, if the caller is a member; else null after a 403/404. */
  private TeamList member(Call call, String listId, String email) throws Exception {
    String me = self(call, email);
    if (me == null) return null;
    TeamList l = lists.get(listId.trim().toUpperCase());
    if (l == null) call.error(404, "This list no longer exists");
    else if (!l.members.contains(me)) call.error(403, "You're not a member of this list");
    else return l;
    return null;
  }

  /** As {@link #member}, for what only the owner may do. */
  private TeamList owned(Call call, JSONObject b) throws Exception {
    TeamList l = member(call, b.optString("list_id"), b.optString("email"));
    if (l == null || l.owner.equals(call.email())) return l;
    call.error(403, "Only the list owner can do that");
    return null;
  }

  private SyncArea sync() {
    return server.area(SyncArea.class);
  }

  /** The list's row among its account's synced lists, or null. */
  private JSONObject listRow(TeamList l) {
    for (JSONObject r : sync().rows(l.account, "lists")) if (l.listUuid.equals(r.optString("uuid"))) return r;
    return null;
  }

  /** The synced list's name, or the list's own when there is none. */
  private String name(TeamList l) {
    JSONObject r = listRow(l);
    return r == null ? l.name : r.optString("name");
  }

  /** The list's items: its synced rows not deleted, by sort order. A changed row counts as a change. */
  private List<JSONObject> rows(TeamList l) {
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject r : sync().rows(l.account, "items")) {
      if (!l.listUuid.equals(r.optString("list_uuid"))) continue;
      l.lastChange = Math.max(l.lastChange, r.optLong("updated_at"));
      if (!r.optBoolean("deleted")) out.add(r);
    }
    out.sort(Comparator.comparingInt((JSONObject r) -> r.optInt("sort_order"))
        .thenComparingLong(r -> r.optLong("created_at")));
    return out;
  }

  private static int id(TeamList l, JSONObject row) {
    String uuid = row.optString("uuid");
    if (!l.itemUuids.contains(uuid)) l.itemUuids.add(uuid);
    return l.itemUuids.indexOf(uuid) + 1;
  }

  /** A copy of the item's row, to change and {@link #save}. */
  private JSONObject item(Call call, TeamList l, int id) throws Exception {
    for (JSONObject r : rows(l)) if (id(l, r) == id) return new JSONObject(r.toString());
    call.error(404, "No such item");
    return null;
  }

  /** Stores the item's changed row as changed now. */
  private void save(TeamList l, JSONObject row) throws Exception {
    l.lastChange = System.currentTimeMillis();
    sync().put(l.account, "items", row.put("updated_at", l.lastChange));
  }

  private JSONArray itemsJson(TeamList l) throws Exception {
    JSONArray a = new JSONArray();
    for (JSONObject r : rows(l)) {
      a.put(new JSONObject().put("id", id(l, r)).put("name", r.optString("name"))
          .put("quantity", r.optString("quantity", "1")).put("category", r.optString("category", "General"))
          .put("is_checked", r.optBoolean("is_checked")).put("checked_by", r.optString("checked_by"))
          .put("position", a.length()));
    }
    return a;
  }

  private synchronized void lists(Call call) throws Exception {
    String me = self(call, call.query("email"));
    if (me == null) return;
    JSONArray a = new JSONArray();
    for (TeamList l : lists.values()) {
      if (!l.members.contains(me)) continue;
      List<JSONObject> rows = rows(l);
      a.put(new JSONObject().put("id", l.id).put("name", name(l)).put("owner_email", l.owner)
          .put("passcode", l.id).put("is_owner", l.owner.equals(me))
          .put("member_count", l.members.size()).put("item_count", rows.size())
          .put("checked_count", rows.stream().filter(r -> r.optBoolean("is_checked")).count())
          .put("is_online", l.online()));
    }
    call.reply(200, "application/json; charset=utf-8", a.toString().getBytes("UTF-8"));
  }

  private synchronized void create(Call call) throws Exception {
    JSONObject b = call.body();
    String me = self(call, b.optString("owner_email"));
    if (me == null) return;
    String name = b.optString("name").trim();
    if (name.isEmpty()) {
      call.error(400, "name required");
      return;
    }
    TeamList l = new TeamList();
    do {
      StringBuilder id = new StringBuilder();
      while (id.length() < 6) id.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
      l.id = id.toString();
    } while (lists.containsKey(l.id));
    l.name = name;
    l.owner = me;
    l.members.add(me);
    String source = b.optString("source_list_uuid", "");
    l.account = source.isBlank() ? "team list " + l.id : me;
    l.listUuid = source.isBlank() ? l.id : source;
    lists.put(l.id, l);
    call.reply(200, new JSONObject().put("list_id", l.id).put("name", l.name)
        .put("owner_email", l.owner).put("passcode", l.id));
  }

  private synchronized void join(Call call) throws Exception {
    JSONObject b = call.body();
    String me = self(call, b.optString("member_email"));
    if (me == null) return;
    String code = b.optString("code").trim().toUpperCase();
    TeamList l = lists.get(code);
    if (l == null) {
      call.error(404, "No team list has the code " + code + ".");
      return;
    }
    if (!l.members.contains(me)) l.members.add(me);
    call.reply(200, new JSONObject().put("list_id", l.id).put("name", name(l))
        .put("owner_email", l.owner).put("code", l.id).put("is_owner", l.owner.equals(me)));
  }

  private synchronized void leave(Call call) throws Exception {
    JSONObject b = call.body();
    TeamList l = member(call, b.optString("list_id"), b.optString("email"));
    if (l == null) return;
    boolean owner = l.owner.equals(call.email());
    if (owner) lists.remove(l.id);
    else l.members.remove(call.email());
    call.reply(200, new JSONObject().put("role", owner ? "owner" : "collaborator")
        .put("list_name", name(l)).put("items", itemsJson(l)));
  }

  private synchronized void items(Call call) throws Exception {
    TeamList l = member(call, call.query("list_id"), call.query("email"));
    if (l == null) return;
    call.reply(200, new JSONObject()
        .put("list", new JSONObject().put("id", l.id).put("name", name(l))
            .put("owner_email", l.owner).put("passcode", l.id))
        .put("is_owner", l.owner.equals(call.email())).put("is_online", l.online())
        .put("manually_offline", l.manuallyOffline).put("items", itemsJson(l)));
  }

  private synchronized void members(Call call) throws Exception {
    TeamList l = member(call, call.query("list_id"), call.query("email"));
    if (l == null) return;
    JSONArray a = new JSONArray();
    for (String email : l.members) {
      AccountArea.Account acc = server.area(AccountArea.class).account(email);
      String name = acc == null ? "" : (acc.firstName + " " + acc.surname).trim();
      String initials = "";
      for (String w : name.split("\\s+")) if (!w.isEmpty()) initials += w.charAt(0);
      String local = email.replaceAll("@.*", "");
      if (initials.isEmpty()) initials = local.substring(0, Math.min(2, local.length()));
      a.put(new JSONObject().put("email", email).put("name", name.isEmpty() ? email : name)
          .put("initials", initials.toUpperCase()).put("is_owner", email.equals(l.owner)));
    }
    call.reply(200, new JSONObject().put("members", a));
  }

  private synchronized void addItem(Call call) throws Exception {
    JSONObject b = call.body();
    TeamList l = member(call, b.optString("list_id"), b.optString("email"));
    if (l == null) return;
    String name = b.optString("name").trim();
    if (name.isEmpty()) {
      call.error(400, "name required");
      return;
    }
    List<JSONObject> rows = rows(l);
    JSONObject row = new JSONObject().put("uuid", UUID.randomUUID().toString()).put("list_uuid", l.listUuid)
        .put("name", name).put("quantity", b.optString("quantity", "1"))
        .put("category", b.optString("category", "General")).put("custom_category_uuid", JSONObject.NULL)
        .put("sort_order", rows.isEmpty() ? 0 : rows.get(rows.size() - 1).optInt("sort_order") + 1)
        .put("is_checked", false).put("checked_by", "").put("created_at", System.currentTimeMillis())
        .put("deleted", false);
    save(l, row);
    call.reply(200, new JSONObject().put("item_id", id(l, row)));
  }

  private synchronized void updateItem(Call call) throws Exception {
    JSONObject b = call.body();
    TeamList l = member(call, b.optString("list_id"), b.optString("email"));
    JSONObject it = l == null ? null : item(call, l, b.optInt("item_id"));
    if (it == null) return;
    it.put("name", b.optString("name", it.optString("name")));
    it.put("quantity", b.optString("quantity", it.optString("quantity")));
    it.put("category", b.optString("category", it.optString("category")));
    save(l, it);
    call.ok();
  }

  private synchronized void toggleItem(Call call) throws Exception {
    JSONObject b = call.body();
    TeamList l = member(call, b.optString("list_id"), b.optString("email"));
    JSONObject it = l == null ? null : item(call, l, b.optInt("item_id"));
    if (it == null) return;
    it.put("is_checked", b.optBoolean("is_checked"));
    it.put("checked_by", it.optBoolean("is_checked") ? call.email() : "");
    save(l, it);
    call.ok();
  }

  private synchronized void deleteItem(Call call) throws Exception {
    TeamList l = owned(call, call.body());
    JSONObject it = l == null ? null : item(call, l, call.body().optInt("item_id"));
    if (it == null) return;
    save(l, it.put("deleted", true));
    call.ok();
  }

  private synchronized void rename(Call call) throws Exception {
    TeamList l = owned(call, call.body());
    if (l == null) return;
    String name = call.body().optString("name").trim();
    if (name.isEmpty()) {
      call.error(400, "name required");
      return;
    }
    l.name = name;
    l.lastChange = System.currentTimeMillis();
    JSONObject row = listRow(l);
    if (row != null) {
      sync().put(l.account, "lists", new JSONObject(row.toString()).put("name", name).put("updated_at", l.lastChange));
    }
    call.ok();
  }

  private synchronized void setOnline(Call call) throws Exception {
    TeamList l = owned(call, call.body());
    if (l == null) return;
    l.manuallyOffline = !call.body().optBoolean("online");
    l.lastChange = System.currentTimeMillis();
    call.ok();
  }

  private synchronized void removeMember(Call call) throws Exception {
    TeamList l = owned(call, call.body());
    if (l == null) return;
    String member = key(call.body().optString("member_email"));
    if (member.equals(l.owner)) {
      call.error(400, "The owner can't be removed");
      return;
    }
    if (!l.members.remove(member)) call.error(404, "Not a member of this list");
    else call.ok();
  }

  private void event(Call call) throws Exception {
    JSONObject b = call.body();
    if (b.optString("event").isBlank()) {
      call.error(400, "event required");
      return;
    }
    events.add(new JSONObject(b.toString()).put("email", call.email()));
    call.ok();
  }
}
