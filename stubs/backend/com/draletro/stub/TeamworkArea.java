package com.draletro.stub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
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
 *   The new list starts with the items of the owner's synced list source_list_uuid ({@link SyncArea}).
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

  private static final class Item {
    int id, position;
    String name, quantity, category, checkedBy;
    boolean checked;
  }

  private static final class TeamList {
    String id, name, owner;
    final List<String> members = new ArrayList<>();
    final List<Item> items = new ArrayList<>();
    boolean manuallyOffline;
    long lastChange = System.currentTimeMillis();
    int nextItemId = 1;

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

  private Item item(Call call, TeamList l, int id) throws Exception {
    for (Item it : l.items) if (it.id == id) return it;
    call.error(404, "No such item");
    return null;
  }

  private static JSONArray itemsJson(TeamList l) throws Exception {
    JSONArray a = new JSONArray();
    for (Item it : l.items) {
      a.put(new JSONObject().put("id", it.id).put("name", it.name).put("quantity", it.quantity)
          .put("category", it.category).put("is_checked", it.checked)
          .put("checked_by", it.checkedBy == null ? "" : it.checkedBy).put("position", it.position));
    }
    return a;
  }

  private synchronized void lists(Call call) throws Exception {
    String me = self(call, call.query("email"));
    if (me == null) return;
    JSONArray a = new JSONArray();
    for (TeamList l : lists.values()) {
      if (!l.members.contains(me)) continue;
      a.put(new JSONObject().put("id", l.id).put("name", l.name).put("owner_email", l.owner)
          .put("passcode", l.id).put("is_owner", l.owner.equals(me))
          .put("member_count", l.members.size()).put("item_count", l.items.size())
          .put("checked_count", l.items.stream().filter(it -> it.checked).count())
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
    List<JSONObject> rows = source.isBlank() ? new ArrayList<>() : server.area(SyncArea.class).rows(me, "items");
    rows.sort(Comparator.comparingInt(r -> r.optInt("sort_order")));
    for (JSONObject r : rows) {
      if (!source.equals(r.optString("list_uuid")) || r.optBoolean("deleted")) continue;
      Item it = add(l, r.optString("name"), r.optString("quantity", "1"), r.optString("category", "General"));
      it.checked = r.optBoolean("is_checked");
      it.checkedBy = it.checked ? me : null;
    }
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
    call.reply(200, new JSONObject().put("list_id", l.id).put("name", l.name)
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
        .put("list_name", l.name).put("items", itemsJson(l)));
  }

  private synchronized void items(Call call) throws Exception {
    TeamList l = member(call, call.query("list_id"), call.query("email"));
    if (l == null) return;
    call.reply(200, new JSONObject()
        .put("list", new JSONObject().put("id", l.id).put("name", l.name)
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
    Item it = add(l, name, b.optString("quantity", "1"), b.optString("category", "General"));
    l.lastChange = System.currentTimeMillis();
    call.reply(200, new JSONObject().put("item_id", it.id));
  }

  private static Item add(TeamList l, String name, String quantity, String category) {
    Item it = new Item();
    it.id = l.nextItemId++;
    it.position = l.items.size();
    it.name = name;
    it.quantity = quantity;
    it.category = category;
    l.items.add(it);
    return it;
  }

  private synchronized void updateItem(Call call) throws Exception {
    JSONObject b = call.body();
    TeamList l = member(call, b.optString("list_id"), b.optString("email"));
    Item it = l == null ? null : item(call, l, b.optInt("item_id"));
    if (it == null) return;
    it.name = b.optString("name", it.name);
    it.quantity = b.optString("quantity", it.quantity);
    it.category = b.optString("category", it.category);
    l.lastChange = System.currentTimeMillis();
    call.ok();
  }

  private synchronized void toggleItem(Call call) throws Exception {
    JSONObject b = call.body();
    TeamList l = member(call, b.optString("list_id"), b.optString("email"));
    Item it = l == null ? null : item(call, l, b.optInt("item_id"));
    if (it == null) return;
    it.checked = b.optBoolean("is_checked");
    it.checkedBy = it.checked ? call.email() : null;
    l.lastChange = System.currentTimeMillis();
    call.ok();
  }

  private synchronized void deleteItem(Call call) throws Exception {
    TeamList l = owned(call, call.body());
    Item it = l == null ? null : item(call, l, call.body().optInt("item_id"));
    if (it == null) return;
    l.items.remove(it);
    l.lastChange = System.currentTimeMillis();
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
