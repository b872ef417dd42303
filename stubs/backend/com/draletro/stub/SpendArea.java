package com.draletro.stub;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's spend servers, its label-corrections server and its receipt- and
 * list-reading AI proxy (not part of the app). Receipts live in memory per account; every figure it answers is
 * computed from the receipts it stored. It cannot read pixels: the proxy answers with the reading
 * a test or tester placed beside the image's bytes ({@link #place}), and with the prompt's own
 * "cannot read" reply (no items) for any other image. Categories, meal ideas, tips and answers to
 * questions are likewise only what was placed ({@link #category}, {@link #mealIdeas}, {@link #tip},
 * {@link #answer}). All endpoints need a session, and an email in a request must be the session's.
 * A saved receipt counts as a use of "receipts", a question as one of "spend_insights" (UsageArea);
 * at the limit they are refused with 429 {error, limit_reached}.
 *
 * POST /spend/save {email, store?, chain, listName?, total, currency, scannedAt, image?, items[{name,
 *   displayLabel, isCustom, canonicalName, unitPrice, total}]} {ok, id}.
 * GET /spend/list?email= {receipts[{id, store, listName, total, currency, scannedAt, hasImage,
 *   items[{id, name, canonicalName, unitPrice, total, displayLabel, isCustom, chain,
 *   truncatedNorm}]}]}, newest first.
 * The figures take period = month (this calendar month), year (&year=, else this year) or all:
 * GET /spend/trends?email=&period= {total, receiptCount, months[{month "yyyy-MM", total, count}],
 *   items[{name, spend, count, trend (% change of the unit price, first to last purchase)}],
 *   stores[{name, spend, count}]}; GET /spend/categories {categories[{name, total}]}, largest
 *   first; GET /spend/item?name= {name, total, count, history[{date, store, unitPrice, total,
 *   receiptId}], stores[{name, spend}]}; GET /spend/store?name= {name, total, visits, items[{name,
 *   spend, count}]}; GET /spend/insights {summary, tip}; POST /spend/insights {email, period,
 *   question} {answer}; GET /spend/meal-ideas {meals[]}.
 * GET /spend/image?email=&id= {url}: a link to GET /spend/receipt-image?key= (no session needed).
 * POST /spend/delete {email, id}; POST /spend/date {email, id, scannedAt}.
 * GET /spend/item-options?email=&chain=&raw= {truncatedNorm, current{label, isCustom}?, processed,
 *   options[] (the names earlier lines of this label got)}; POST /spend/item-label {email, chain,
 *   raw, label, isCustom, applyToPast} {ok, updatedPast}; POST /spend/line-label {email, id, label,
 *   isCustom}.
 * POST /corrections/list {email} {corrections[{storeNorm, labelNorm, correctedName}]};
 * POST /corrections/save {email, store, rawLabel, correctedName}.
 * POST /v1/messages, header x-pantry-feature receipt_ocr or receipt_ocr_verify: a messages reply
 *   whose text is the reading placed for the request's image. Feature scan_list (a photographed
 *   shopping list) likewise, {items[{name, quantity}]}, none placed: no items; each counts one use
 *   of "scan_list" (UsageArea) and at the limit is refused with 429 {error, limit_reached}.
 */
public final class SpendArea implements StubServer.Area {

  private static final class Line {
    int id;
    String name, displayLabel, canonicalName;
    boolean isCustom;
    double unitPrice, total;

    String item() {
      return canonicalName.isBlank() ? name.trim() : canonicalName.trim();
    }
  }

  private static final class Receipt {
    int id;
    String email, store, chain, listName, currency, scannedAt, imageKey;
    double total;
    byte[] image;
    final List<Line> items = new ArrayList<>();
  }

  private final Map<Integer, Receipt> receipts = new ConcurrentHashMap<>();
  private final AtomicInteger ids = new AtomicInteger();
  private final Map<String, JSONObject> labels = new ConcurrentHashMap<>();
  private final Map<String, List<JSONObject>> corrections = new ConcurrentHashMap<>();
  private final Map<String, JSONObject> readings = new ConcurrentHashMap<>();
  private final Map<String, String> categories = new ConcurrentHashMap<>();
  private final Map<String, JSONArray> meals = new ConcurrentHashMap<>();
  private final Map<String, String> tips = new ConcurrentHashMap<>();
  private final Map<String, String> answers = new ConcurrentHashMap<>();
  private StubServer server;

  @Override
  public void register(StubServer s) {
    server = s;
    s.signedIn("POST", "/spend/save", this::save);
    s.signedIn("GET", "/spend/list", this::list);
    s.signedIn("GET", "/spend/trends", this::trends);
    s.signedIn("GET", "/spend/categories", this::categories);
    s.signedIn("GET", "/spend/item", this::item);
    s.signedIn("GET", "/spend/store", this::store);
    s.signedIn("GET", "/spend/insights", this::insights);
    s.signedIn("POST", "/spend/insights", this::ask);
    s.signedIn("GET", "/spend/meal-ideas", this::mealIdeas);
    s.signedIn("GET", "/spend/image", this::image);
    s.open("GET", "/spend/receipt-image", this::receiptImage);
    s.signedIn("POST", "/spend/delete", this::delete);
    s.signedIn("POST", "/spend/date", this::date);
    s.signedIn("GET", "/spend/item-options", this::itemOptions);
    s.signedIn("POST", "/spend/item-label", this::itemLabel);
    s.signedIn("POST", "/spend/line-label", this::lineLabel);
    s.signedIn("POST", "/corrections/list", this::correctionsList);
    s.signedIn("POST", "/corrections/save", this::correctionsSave);
    s.signedIn("POST", "/v1/messages", this::ai);
  }

  // ── What tests and testers place ──────────────────────────────────────

  /**
   * What the AI proxy reads on [image] (the JPEG bytes the app sends): {store, total, itemCount,
   * purchaseDate, items[{name, canonicalName?, unitPrice, total}]}, or for a list {items[{name,
   * quantity}]}.
   */
  public void place(byte[] image, JSONObject reading) {
    readings.put(sha(image), reading);
  }

  /** The category of the item [name] (its canonical name); unplaced items are "Other". */
  public void category(String name, String category) {
    categories.put(name.trim().toLowerCase(Locale.ROOT), category);
  }

  public void mealIdeas(String email, JSONArray ideas) {
    meals.put(key(email), ideas);
  }

  public void tip(String email, String tip) {
    tips.put(key(email), tip);
  }

  public void answer(String question, String answer) {
    answers.put(question.trim().toLowerCase(Locale.ROOT), answer);
  }

  /** The receipts of [email], as GET /spend/list answers them. */
  public JSONArray receipts(String email) throws Exception {
    JSONArray out = new JSONArray();
    for (Receipt r : own(email)) out.put(json(r));
    return out;
  }

  // ── Helpers ───────────────────────────────────────────────────────────

  private static String key(String email) {
    return email.trim().toLowerCase(Locale.ROOT);
  }

  /** The labels' and corrections' normal form: trimmed, upper case, single spaces. */
  private static String norm(String s) {
    return s.trim().toUpperCase(Locale.ROOT).replaceAll("\\s+", " ");
  }

  private static String sha(byte[] b) {
    try {
      return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(b));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static double money(double v) {
    return Math.round(v * 100) / 100.0;
  }

  /** True when [email] is the session's; else answers 403. */
  private static boolean mine(Call call, String email) throws Exception {
    if (key(email).equals(call.email())) return true;
    call.error(403, "Not your account");
    return false;
  }

  /** The receipts of [email], newest first. */
  private List<Receipt> own(String email) {
    List<Receipt> out = new ArrayList<>();
    for (Receipt r : receipts.values()) if (r.email.equals(key(email))) out.add(r);
    out.sort(Comparator.comparing((Receipt r) -> r.scannedAt).reversed());
    return out;
  }

  /** The receipt [id] of the session's account, or null after a 404. */
  private Receipt receipt(Call call, int id) throws Exception {
    Receipt r = receipts.get(id);
    if (r == null || !r.email.equals(call.email())) {
      call.error(404, "No such receipt");
      return null;
    }
    return r;
  }

  /** The receipts of the query's email in the query's period (month, year, else all). */
  private List<Receipt> inPeriod(Call call) {
    String now = java.time.LocalDate.now(java.time.ZoneOffset.UTC).toString();
    String period = call.query("period");
    String year = call.query("year").isBlank() ? now.substring(0, 4) : call.query("year");
    List<Receipt> out = new ArrayList<>();
    for (Receipt r : own(call.query("email"))) {
      if (period.equals("month") && !r.scannedAt.startsWith(now.substring(0, 7))) continue;
      if (period.equals("year") && !r.scannedAt.startsWith(year)) continue;
      out.add(r);
    }
    return out;
  }

  private static JSONObject json(Receipt r) throws Exception {
    JSONArray items = new JSONArray();
    for (Line l : r.items) {
      items.put(new JSONObject().put("id", l.id).put("name", l.name)
          .put("canonicalName", l.canonicalName).put("unitPrice", l.unitPrice)
          .put("total", l.total).put("displayLabel", l.displayLabel).put("isCustom", l.isCustom)
          .put("chain", r.chain).put("truncatedNorm", norm(l.name)));
    }
    return new JSONObject().put("id", r.id).put("store", r.store).put("listName", r.listName)
        .put("total", r.total).put("currency", r.currency).put("scannedAt", r.scannedAt)
        .put("hasImage", r.image != null).put("items", items);
  }

  /** Sums per name (items: canonical name; stores: store): {name, spend, count}, largest first. */
  private static JSONArray ranked(Map<String, double[]> sums, Map<String, String> shown,
      String field) throws Exception {
    List<Map.Entry<String, double[]>> list = new ArrayList<>(sums.entrySet());
    list.sort((a, b) -> Double.compare(b.getValue()[0], a.getValue()[0]));
    JSONArray out = new JSONArray();
    for (Map.Entry<String, double[]> e : list) {
      out.put(new JSONObject().put("name", shown.get(e.getKey()))
          .put(field, money(e.getValue()[0])).put("count", (int) e.getValue()[1]));
    }
    return out;
  }

  private static void add(Map<String, double[]> sums, Map<String, String> shown, String name,
      double amount) {
    String k = name.trim().toLowerCase(Locale.ROOT);
    shown.putIfAbsent(k, name.trim());
    double[] s = sums.computeIfAbsent(k, x -> new double[2]);
    s[0] += amount;
    s[1] += 1;
  }

  private static String storeName(Receipt r) {
    return r.store.isBlank() ? "Unknown" : r.store;
  }

  // ── Receipts ──────────────────────────────────────────────────────────

  private void save(Call call) throws Exception {
    JSONObject b = call.body();
    if (!mine(call, b.optString("email", ""))) return;
    if (!b.optString("scannedAt", "").matches("\\d{4}-\\d{2}-\\d{2}T.*")) {
      call.error(400, "scannedAt required");
      return;
    }
    UsageArea usage = server.area(UsageArea.class);
    if (!usage.use(call.email(), "receipts")) {
      call.reply(429, new JSONObject().put("error", usage.refusal("receipts", "receipt scans"))
          .put("limit_reached", true));
      return;
    }
    call.reply(200, new JSONObject().put("ok", true).put("id", add(call.email(), b)));
  }

  /** Stores a receipt for [email] as POST /spend/save would (tests may place receipts so). */
  public int add(String email, JSONObject b) throws Exception {
    Receipt r = new Receipt();
    r.id = ids.incrementAndGet();
    r.email = key(email);
    r.store = b.optString("store", "");
    r.chain = b.optString("chain", "");
    r.listName = b.optString("listName", "");
    r.total = b.optDouble("total", 0.0);
    r.currency = b.optString("currency", "GBP");
    r.scannedAt = b.getString("scannedAt");
    String image = b.optString("image", "");
    if (!image.isBlank()) {
      r.image = Base64.getDecoder().decode(image);
      r.imageKey = server.digits(24);
    }
    JSONArray items = b.optJSONArray("items");
    for (int i = 0; items != null && i < items.length(); i++) {
      JSONObject o = items.getJSONObject(i);
      Line l = new Line();
      l.id = ids.incrementAndGet();
      l.name = o.optString("name", "");
      l.displayLabel = o.optString("displayLabel", "");
      l.isCustom = o.optBoolean("isCustom", false);
      l.canonicalName = o.optString("canonicalName", "");
      l.unitPrice = o.optDouble("unitPrice", 0.0);
      l.total = o.optDouble("total", 0.0);
      r.items.add(l);
    }
    receipts.put(r.id, r);
    return r.id;
  }

  private void list(Call call) throws Exception {
    if (!mine(call, call.query("email"))) return;
    call.reply(200, new JSONObject().put("receipts", receipts(call.email())));
  }

  private void delete(Call call) throws Exception {
    if (!mine(call, call.body().optString("email", ""))) return;
    Receipt r = receipt(call, call.body().optInt("id"));
    if (r == null) return;
    receipts.remove(r.id);
    call.ok();
  }

  private void date(Call call) throws Exception {
    if (!mine(call, call.body().optString("email", ""))) return;
    String at = call.body().optString("scannedAt", "");
    if (!at.matches("\\d{4}-\\d{2}-\\d{2}T.*")) {
      call.error(400, "scannedAt required");
      return;
    }
    Receipt r = receipt(call, call.body().optInt("id"));
    if (r == null) return;
    r.scannedAt = at;
    call.ok();
  }

  private void image(Call call) throws Exception {
    if (!mine(call, call.query("email"))) return;
    Receipt r = receipt(call, Integer.parseInt("0" + call.query("id").replaceAll("[^0-9]", "")));
    if (r == null) return;
    if (r.image == null) {
      call.error(404, "This receipt has no image");
      return;
    }
    call.reply(200, new JSONObject().put("url",
        "https://spend-api.example/spend/receipt-image?key=" + r.imageKey));
  }

  private void receiptImage(Call call) throws Exception {
    for (Receipt r : receipts.values()) {
      if (r.imageKey != null && r.imageKey.equals(call.query("key"))) {
        call.reply(200, "image/jpeg", r.image);
        return;
      }
    }
    call.error(404, "The link has expired");
  }

  // ── Figures ───────────────────────────────────────────────────────────

  private void trends(Call call) throws Exception {
    if (!mine(call, call.query("email"))) return;
    List<Receipt> list = inPeriod(call);
    double total = 0;
    Map<String, double[]> months = new java.util.TreeMap<>();
    Map<String, double[]> items = new LinkedHashMap<>(), stores = new LinkedHashMap<>();
    Map<String, String> itemNames = new HashMap<>(), storeNames = new HashMap<>();
    // unit prices per item, oldest purchase first
    Map<String, List<Double>> prices = new HashMap<>();
    List<Receipt> oldestFirst = new ArrayList<>(list);
    oldestFirst.sort(Comparator.comparing((Receipt r) -> r.scannedAt));
    for (Receipt r : oldestFirst) {
      total += r.total;
      double[] m = months.computeIfAbsent(r.scannedAt.substring(0, 7), k -> new double[2]);
      m[0] += r.total;
      m[1] += 1;
      add(stores, storeNames, storeName(r), r.total);
      for (Line l : r.items) {
        if (l.item().isBlank()) continue;
        add(items, itemNames, l.item(), l.total);
        prices.computeIfAbsent(l.item().toLowerCase(Locale.ROOT), k -> new ArrayList<>())
            .add(l.unitPrice);
      }
    }
    JSONArray monthArr = new JSONArray();
    for (Map.Entry<String, double[]> e : months.entrySet()) {
      monthArr.put(new JSONObject().put("month", e.getKey()).put("total", money(e.getValue()[0]))
          .put("count", (int) e.getValue()[1]));
    }
    JSONArray itemArr = ranked(items, itemNames, "spend");
    for (int i = 0; i < itemArr.length(); i++) {
      JSONObject o = itemArr.getJSONObject(i);
      List<Double> p = prices.get(o.getString("name").toLowerCase(Locale.ROOT));
      double first = p.get(0), last = p.get(p.size() - 1);
      o.put("trend", first > 0 ? (int) Math.round((last - first) / first * 100) : 0);
    }
    call.reply(200, new JSONObject().put("total", money(total)).put("receiptCount", list.size())
        .put("months", monthArr).put("items", itemArr)
        .put("stores", ranked(stores, storeNames, "spend")));
  }

  private void categories(Call call) throws Exception {
    if (!mine(call, call.query("email"))) return;
    Map<String, double[]> sums = new LinkedHashMap<>();
    Map<String, String> names = new HashMap<>();
    for (Receipt r : inPeriod(call)) {
      for (Line l : r.items) {
        add(sums, names, categories.getOrDefault(l.item().toLowerCase(Locale.ROOT), "Other"),
            l.total);
      }
    }
    JSONArray out = ranked(sums, names, "total");
    call.reply(200, new JSONObject().put("categories", out));
  }

  private void item(Call call) throws Exception {
    if (!mine(call, call.query("email"))) return;
    String name = call.query("name").trim();
    JSONArray history = new JSONArray();
    Map<String, double[]> stores = new LinkedHashMap<>();
    Map<String, String> storeNames = new HashMap<>();
    double total = 0;
    List<Receipt> list = inPeriod(call);
    list.sort(Comparator.comparing((Receipt r) -> r.scannedAt));
    for (Receipt r : list) {
      for (Line l : r.items) {
        if (!l.item().equalsIgnoreCase(name)) continue;
        total += l.total;
        add(stores, storeNames, storeName(r), l.total);
        history.put(new JSONObject().put("date", r.scannedAt).put("store", r.store)
            .put("unitPrice", l.unitPrice).put("total", l.total).put("receiptId", r.id));
      }
    }
    if (history.length() == 0) {
      call.error(404, "No purchases of " + name);
      return;
    }
    call.reply(200, new JSONObject().put("name", name).put("total", money(total))
        .put("count", history.length()).put("history", history)
        .put("stores", ranked(stores, storeNames, "spend")));
  }

  private void store(Call call) throws Exception {
    if (!mine(call, call.query("email"))) return;
    String name = call.query("name").trim();
    Map<String, double[]> items = new LinkedHashMap<>();
    Map<String, String> itemNames = new HashMap<>();
    double total = 0;
    int visits = 0;
    for (Receipt r : inPeriod(call)) {
      if (!storeName(r).trim().equalsIgnoreCase(name)) continue;
      total += r.total;
      visits++;
      for (Line l : r.items) if (!l.item().isBlank()) add(items, itemNames, l.item(), l.total);
    }
    if (visits == 0) {
      call.error(404, "No receipts from " + name);
      return;
    }
    call.reply(200, new JSONObject().put("name", name).put("total", money(total))
        .put("visits", visits).put("items", ranked(items, itemNames, "spend")));
  }

  private void insights(Call call) throws Exception {
    if (!mine(call, call.query("email"))) return;
    List<Receipt> list = inPeriod(call);
    String summary = "";
    if (!list.isEmpty()) {
      Map<String, double[]> stores = new LinkedHashMap<>();
      Map<String, String> names = new HashMap<>();
      double total = 0;
      for (Receipt r : list) {
        total += r.total;
        add(stores, names, storeName(r), r.total);
      }
      summary = String.format(Locale.UK, "You spent £%.2f over %d receipt%s, most of it at %s.",
          total, list.size(), list.size() == 1 ? "" : "s",
          ranked(stores, names, "spend").getJSONObject(0).getString("name"));
    }
    call.reply(200, new JSONObject().put("summary", summary)
        .put("tip", tips.getOrDefault(call.email(), "")));
  }

  private void ask(Call call) throws Exception {
    JSONObject b = call.body();
    if (!mine(call, b.optString("email", ""))) return;
    UsageArea usage = server.area(UsageArea.class);
    if (!usage.use(call.email(), "spend_insights")) {
      call.reply(429, new JSONObject().put("error", usage.refusal("spend_insights", "insight questions"))
          .put("limit_reached", true));
      return;
    }
    String q = b.optString("question", "").trim().toLowerCase(Locale.ROOT);
    call.reply(200, new JSONObject().put("answer", answers.getOrDefault(q, "")));
  }

  private void mealIdeas(Call call) throws Exception {
    if (!mine(call, call.query("email"))) return;
    call.reply(200, new JSONObject().put("meals", meals.getOrDefault(call.email(), new JSONArray())));
  }

  // ── Labels ────────────────────────────────────────────────────────────

  private static String labelKey(String email, String chain, String raw) {
    return key(email) + '\u0001' + chain + '\u0001' + norm(raw);
  }

  private void itemOptions(Call call) throws Exception {
    if (!mine(call, call.query("email"))) return;
    String chain = call.query("chain"), raw = call.query("raw");
    JSONObject current = labels.get(labelKey(call.email(), chain, raw));
    Set<String> options = new LinkedHashSet<>();
    for (Receipt r : own(call.email())) {
      if (!r.chain.equals(chain)) continue;
      for (Line l : r.items) {
        if (!norm(l.name).equals(norm(raw))) continue;
        if (!l.displayLabel.isBlank()) options.add(l.displayLabel);
        if (!l.canonicalName.isBlank()) options.add(l.canonicalName);
      }
    }
    JSONObject out = new JSONObject().put("truncatedNorm", norm(raw))
        .put("processed", current != null).put("options", new JSONArray(options));
    if (current != null) out.put("current", current);
    call.reply(200, out);
  }

  private void itemLabel(Call call) throws Exception {
    JSONObject b = call.body();
    if (!mine(call, b.optString("email", ""))) return;
    String chain = b.optString("chain", ""), raw = b.optString("raw", "");
    String label = b.optString("label", "").trim();
    if (raw.isBlank() || label.isBlank()) {
      call.error(400, "raw and label required");
      return;
    }
    boolean custom = b.optBoolean("isCustom", false);
    labels.put(labelKey(call.email(), chain, raw),
        new JSONObject().put("label", label).put("isCustom", custom));
    int updated = 0;
    if (b.optBoolean("applyToPast", false)) {
      for (Receipt r : own(call.email())) {
        if (!r.chain.equals(chain)) continue;
        for (Line l : r.items) {
          if (!norm(l.name).equals(norm(raw))) continue;
          l.displayLabel = label;
          l.isCustom = custom;
          updated++;
        }
      }
    }
    call.reply(200, new JSONObject().put("ok", true).put("updatedPast", updated));
  }

  private void lineLabel(Call call) throws Exception {
    JSONObject b = call.body();
    if (!mine(call, b.optString("email", ""))) return;
    for (Receipt r : own(call.email())) {
      for (Line l : r.items) {
        if (l.id != b.optInt("id")) continue;
        l.displayLabel = b.optString("label", "").trim();
        l.isCustom = b.optBoolean("isCustom", false);
        call.ok();
        return;
      }
    }
    call.error(404, "No such line");
  }

  // ── Corrections ───────────────────────────────────────────────────────

  private void correctionsList(Call call) throws Exception {
    if (!mine(call, call.body().optString("email", ""))) return;
    call.reply(200, new JSONObject().put("corrections",
        new JSONArray(corrections.getOrDefault(call.email(), List.of()))));
  }

  private void correctionsSave(Call call) throws Exception {
    JSONObject b = call.body();
    if (!mine(call, b.optString("email", ""))) return;
    String label = norm(b.optString("rawLabel", "")), name = b.optString("correctedName", "");
    if (label.isBlank() || name.isBlank()) {
      call.error(400, "rawLabel and correctedName required");
      return;
    }
    String store = norm(b.optString("store", ""));
    List<JSONObject> list = corrections.computeIfAbsent(call.email(),
        k -> new CopyOnWriteArrayList<>());
    list.removeIf(c -> c.optString("storeNorm").equals(store)
        && c.optString("labelNorm").equals(label));
    list.add(new JSONObject().put("storeNorm", store).put("labelNorm", label)
        .put("correctedName", name));
    call.ok();
  }

  // ── AI proxy ──────────────────────────────────────────────────────────

  /** POST /v1/messages: answers by the x-pantry-feature header. */
  private void ai(Call call) throws Exception {
    String feature = String.valueOf(call.header("x-pantry-feature"));
    switch (feature) {
      case "receipt_ocr", "receipt_ocr_verify" -> readReceipt(call, new JSONObject().put("store", "")
          .put("total", 0).put("itemCount", 0).put("purchaseDate", "").put("items", new JSONArray()));
      case "scan_list" -> readList(call);
      default -> call.error(400, "no stand-in for AI feature " + feature);
    }
  }

  private void readList(Call call) throws Exception {
    UsageArea usage = server.area(UsageArea.class);
    if (!usage.use(call.email(), "scan_list")) {
      call.reply(429, new JSONObject().put("error", usage.refusal("scan_list", "list scans"))
          .put("limit_reached", true).put("feature", "scan_list"));
      return;
    }
    readReceipt(call, new JSONObject().put("items", new JSONArray()));
  }

  /** Answers the reading placed for the request's image, else [unplaced]. */
  private void readReceipt(Call call, JSONObject unplaced) throws Exception {
    byte[] image = null;
    JSONArray messages = call.body().optJSONArray("messages");
    for (int i = 0; messages != null && i < messages.length(); i++) {
      JSONArray content = messages.getJSONObject(i).optJSONArray("content");
      for (int j = 0; content != null && j < content.length(); j++) {
        JSONObject block = content.getJSONObject(j);
        if (block.optString("type").equals("image")) {
          image = Base64.getDecoder().decode(block.getJSONObject("source").optString("data"));
        }
      }
    }
    if (image == null) {
      call.error(400, "no image in the request");
      return;
    }
    JSONObject reading = readings.getOrDefault(sha(image), unplaced);
    call.reply(200, new JSONObject().put("type", "message").put("role", "assistant")
        .put("content", new JSONArray().put(
            new JSONObject().put("type", "text").put("text", reading.toString()))));
  }
}
