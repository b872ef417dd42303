package com.draletro.stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's meals servers (not part of the app). Recommending recipes was an AI's
 * work: here the answers are built from what the request says (the ingredients and staples it
 * names, the count, serves, time, cuisine, diet, meal type and allergies it asks for) over the
 * small recipe file stubs/data/recipes.json, each recipe line carrying the item it needs.
 *
 * POST /recipes/recommend {ingredients, preferences, count, cuisine, maxTimeMinutes, excludeIds,
 *   categories, staples, allergies, calories}: an array of up to count recipes of which the
 *   ingredients and staples cover at least half the lines, best covered first, with
 *   matchPercentage and missingIngredients. Asked for an "alternative … for a meal plan", the
 *   recipes of the account's current plan are left out, and the first one sent joins it.
 * POST /recipes/mealplan {preferences, cuisine, maxTimeMinutes, people, allergies, calories,
 *   variety, isRegenerate}: {meals:[{day, slot, …recipe}]}, a dinner for each day; one use of
 *   "meal_plan" (UsageArea), refused at the limit with 429 {error, limit_reached}.
 * GET /recipes/staples?email= {exists, selected, custom}; POST /recipes/staples {selected, custom}.
 * POST /recipes/vote {recipeId, vote: 1, -1 or 0} {ok, up, down}.
 * GET /recipes/bases: the cook-once bases (the recipes with a baseLabel), each with its spinoffCount.
 * GET /recipes/base/{id}?sort=popular {base, spinoffs}: the recipes naming that baseId.
 * GET /recipes/recipe/{id} {recipe, base?}. GET /recipes/batch-cook?scope=freezable|all: the
 *   batchCook recipes (freezable ones only, by default); GET /recipes/batch-cook/{id} {recipe}.
 *   "popular" puts the most thumbs-up first.
 * POST /saved-meals/add {recipeId?, name, meal, baseId?, baseName?}: 409 when the recipe (or a
 *   meal of that name) is already saved. POST /saved-plans/add {name, plan}: 409 on a name in use.
 * GET /saved-meals/list {meals}: those saved without a base; GET /saved-cookonce/list {bases}: the
 *   others by base, {baseId, baseName, baseMeal (when the base itself was saved), spinoffs, count}.
 * GET /saved-plans/list {plans}. POST /saved-meals/delete {id}, /saved-plans/delete {id},
 *   /saved-cookonce/delete {recipeId} (one spin-off) or {baseId} (the base and all its spin-offs).
 * POST /meal-prep/checklist {planName, meals}: the plan's prep, also an AI's work: each ingredient
 *   line to cut (", chopped", ", sliced" …) once for all the days that use it, and each dish on
 *   more than one day cooked once; five minutes a cut, fifteen a dish.
 * GET /storage/v1/object/public/recipe-heroes/{id}.jpg and GET /image-proxy?url= (for those
 *   paths only): a picture made for the recipe.
 * All but the pictures need a session; state is per account.
 */
public final class MealsArea implements StubServer.Area {
  static final String HEROES = "/storage/v1/object/public/recipe-heroes/";
  static final String[] DAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

  private final Map<String, JSONObject> recipes = new LinkedHashMap<>();
  private final Map<String, JSONObject> staples = new ConcurrentHashMap<>();
  private final Map<String, Set<String>> planRecipes = new ConcurrentHashMap<>();
  private final Map<String, Integer> plansMade = new ConcurrentHashMap<>();
  private final Map<String, Integer> votes = new ConcurrentHashMap<>();
  private final Map<String, List<JSONObject>> savedMeals = new ConcurrentHashMap<>();
  private final Map<String, List<JSONObject>> savedPlans = new ConcurrentHashMap<>();
  private StubServer server;
  private int nextId = 1;

  @Override
  public void register(StubServer s) {
    server = s;
    try {
      JSONArray all = new JSONArray(Files.readString(Path.of("stubs/data/recipes.json")));
      for (int i = 0; i < all.length(); i++) {
        JSONObject r = all.getJSONObject(i);
        recipes.put(r.getString("id"), r);
        s.open("GET", HEROES + r.getString("id") + ".jpg", call -> hero(call, r.getString("id")));
      }
    } catch (Exception e) {
      throw new IllegalStateException("stubs/data/recipes.json: " + e);
    }
    s.signedIn("POST", "/recipes/recommend", this::recommend);
    s.signedIn("POST", "/recipes/mealplan", this::mealplan);
    s.signedIn("GET", "/recipes/staples", this::getStaples);
    s.signedIn("POST", "/recipes/staples", this::saveStaples);
    s.signedIn("POST", "/recipes/vote", this::vote);
    s.signedIn("POST", "/saved-meals/add", this::saveMeal);
    s.signedIn("POST", "/saved-plans/add", this::savePlan);
    s.signedIn("GET", "/recipes/bases", this::bases);
    s.signedIn("GET", "/recipes/base/*", this::base);
    s.signedIn("GET", "/recipes/recipe/*", this::recipe);
    s.signedIn("GET", "/recipes/batch-cook", this::batchCook);
    s.signedIn("GET", "/recipes/batch-cook/*", this::recipe);
    s.signedIn("GET", "/saved-meals/list", call -> call.reply(200, new JSONObject().put("meals", saved(call, false))));
    s.signedIn("GET", "/saved-cookonce/list", this::savedCookOnce);
    s.signedIn("GET", "/saved-plans/list", call -> call.reply(200, new JSONObject().put("plans", new JSONArray(savedPlans(call.email())))));
    s.signedIn("POST", "/saved-meals/delete", call -> delete(call, savedMeals(call.email()), "id"));
    s.signedIn("POST", "/saved-plans/delete", call -> delete(call, savedPlans(call.email()), "id"));
    s.signedIn("POST", "/saved-cookonce/delete", call -> delete(call, savedMeals(call.email()),
        call.body().has("recipeId") ? "recipeId" : "baseId"));
    s.signedIn("POST", "/meal-prep/checklist", this::prepChecklist);
    s.open("GET", "/image-proxy", this::imageProxy);
  }

  /** What [email] saved, oldest first: {id, recipeId, name, meal, baseId?, baseName?}. */
  public List<JSONObject> savedMeals(String email) {
    return savedMeals.computeIfAbsent(email.toLowerCase(), k -> new ArrayList<>());
  }

  /** The plans [email] saved, oldest first: {id, name, plan}. */
  public List<JSONObject> savedPlans(String email) {
    return savedPlans.computeIfAbsent(email.toLowerCase(), k -> new ArrayList<>());
  }

  /** The ratings of [recipeId]: {up, down}. */
  public int[] votes(String recipeId) {
    int up = 0, down = 0;
    for (Map.Entry<String, Integer> e : votes.entrySet()) {
      if (!e.getKey().endsWith("|" + recipeId)) continue;
      if (e.getValue() > 0) up++;
      if (e.getValue() < 0) down++;
    }
    return new int[] {up, down};
  }

  // ── Choosing recipes ──────────────────────────────────────────────────

  private static List<String> strings(JSONArray a) {
    List<String> out = new ArrayList<>();
    for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
    return out;
  }

  /**
   * Whether [r] fits the time, diet, meal type, calories and allergies asked for, and the cuisine
   * when [cuisineToo].
   */
  private static boolean fits(JSONObject r, JSONObject ask, boolean cuisineToo) {
    String prefs = ask.optString("preferences").toLowerCase(Locale.ROOT);
    int maxTime = ask.optInt("maxTimeMinutes", 0);
    if (prefs.contains("under 30 min")) maxTime = maxTime > 0 ? Math.min(maxTime, 30) : 30;
    if (maxTime > 0 && r.optInt("timeMinutes") > maxTime) return false;
    String cuisine = ask.optString("cuisine");
    if (cuisineToo && !cuisine.isBlank() && !r.optString("cuisine").equalsIgnoreCase(cuisine)) {
      return false;
    }
    List<String> dietary = strings(r.optJSONArray("dietary"));
    for (String diet : List.of("vegan", "vegetarian", "gluten free", "dairy free")) {
      if (prefs.contains(diet) && !dietary.contains(diet)) return false;
    }
    List<String> types = new ArrayList<>();
    for (String t : List.of("breakfast", "lunch", "dinner", "snack")) if (prefs.contains(t)) types.add(t);
    if (!types.isEmpty() && !types.contains(r.optString("mealType").toLowerCase(Locale.ROOT))) return false;
    int kcal = r.optInt("caloriesPerServing");
    switch (ask.optString("calories")) {
      case "light": if (kcal >= 450) return false; break;
      case "balanced": if (kcal < 450 || kcal > 650) return false; break;
      case "hearty": if (kcal <= 650) return false; break;
      default: break;
    }
    List<String> tags = strings(r.optJSONArray("tags"));
    for (String c : strings(ask.optJSONArray("categories"))) if (!tags.contains(c)) return false;
    List<String> allergens = strings(r.optJSONArray("allergens"));
    for (String a : strings(ask.optJSONArray("allergies"))) {
      if (allergens.contains(a.toLowerCase(Locale.ROOT))) return false;
    }
    return true;
  }

  /** [r] as the app reads a meal; with [have], its match against those items. */
  private JSONObject meal(JSONObject r, String have) throws Exception {
    JSONArray lines = new JSONArray();
    JSONArray missing = new JSONArray();
    JSONArray ingredients = r.getJSONArray("ingredients");
    for (int i = 0; i < ingredients.length(); i++) {
      JSONArray line = ingredients.getJSONArray(i);
      lines.put(line.getString(1));
      if (have != null && !have.contains(line.getString(0))) missing.put(line.getString(1));
    }
    JSONObject n = new JSONObject(r.getJSONObject("nutrition").toString())
        .put("energyKcal", r.getInt("caloriesPerServing"));
    String id = r.getString("id");
    return new JSONObject().put("recipeId", id).put("name", r.getString("name"))
        .put("description", r.getString("description"))
        .put("imageUrl", "https://recipe-storage.example" + HEROES + id + ".jpg")
        .put("imageQuery", r.getString("name")).put("cuisine", r.getString("cuisine"))
        .put("matchPercentage", (lines.length() - missing.length()) * 100 / lines.length())
        .put("missingIngredients", missing).put("serves", r.getInt("serves"))
        .put("timeMinutes", r.getInt("timeMinutes"))
        .put("caloriesPerServing", r.getInt("caloriesPerServing")).put("tags", r.getJSONArray("tags"))
        .put("dietary", r.getJSONArray("dietary")).put("ingredients", lines)
        .put("method", r.getJSONArray("method")).put("nutrition", n);
  }

  private void recommend(Call call) throws Exception {
    JSONObject ask = call.body();
    String have = (ask.optString("ingredients") + ", " + ask.optString("staples")).toLowerCase(Locale.ROOT);
    Set<String> skip = new HashSet<>(strings(ask.optJSONArray("excludeIds")));
    String prefs = ask.optString("preferences").toLowerCase(Locale.ROOT);
    boolean alternative = prefs.contains("alternative") && prefs.contains("meal plan");
    Set<String> plan = planRecipes.computeIfAbsent(call.email(), k -> ConcurrentHashMap.newKeySet());
    if (alternative) skip.addAll(plan);
    List<JSONObject> picks = new ArrayList<>();
    for (JSONObject r : recipes.values()) {
      if (skip.contains(r.getString("id")) || r.has("baseLabel") || !fits(r, ask, true)) continue;
      JSONObject m = meal(r, have);
      if (m.getInt("matchPercentage") >= 50) picks.add(m);
    }
    picks.sort((a, b) -> b.optInt("matchPercentage") - a.optInt("matchPercentage"));
    JSONArray out = new JSONArray();
    for (JSONObject m : picks.subList(0, Math.min(picks.size(), Math.max(0, ask.optInt("count", 4))))) {
      out.put(m);
      if (alternative && out.length() == 1) plan.add(m.getString("recipeId"));
    }
    call.reply(200, "application/json; charset=utf-8", out.toString().getBytes("UTF-8"));
  }

  private void mealplan(Call call) throws Exception {
    UsageArea usage = server.area(UsageArea.class);
    if (!usage.use(call.email(), "meal_plan")) {
      call.reply(429, new JSONObject().put("error", usage.refusal("meal_plan", "meal plans"))
          .put("limit_reached", true).put("feature", "meal_plan"));
      return;
    }
    JSONObject ask = call.body();
    String cuisine = ask.optString("cuisine");
    List<JSONObject> pool = new ArrayList<>();
    for (JSONObject r : recipes.values()) {
      if (r.getString("mealType").equals("Dinner") && fits(r, ask, false)) pool.add(r);
    }
    // The cuisine asked for comes first, the rest fill the week.
    pool.sort((a, b) -> Boolean.compare(!a.optString("cuisine").equalsIgnoreCase(cuisine),
        !b.optString("cuisine").equalsIgnoreCase(cuisine)));
    int made = plansMade.merge(call.email(), 1, Integer::sum) - 1;
    if (ask.optBoolean("isRegenerate") && !pool.isEmpty()) {
      int shift = (made * 3) % pool.size();
      List<JSONObject> turned = new ArrayList<>(pool.subList(shift, pool.size()));
      turned.addAll(pool.subList(0, shift));
      pool = turned;
    }
    // Fewer ingredients: four dinners, each cooked again later in the week.
    if (!ask.optBoolean("variety", true) && pool.size() > 4) pool = pool.subList(0, 4);
    Set<String> ids = ConcurrentHashMap.newKeySet();
    JSONArray meals = new JSONArray();
    for (int d = 0; d < DAYS.length && !pool.isEmpty(); d++) {
      JSONObject r = pool.get(d % pool.size());
      ids.add(r.getString("id"));
      meals.put(meal(r, null).put("day", DAYS[d]).put("slot", "Dinner"));
    }
    planRecipes.put(call.email(), ids);
    call.reply(200, new JSONObject().put("meals", meals));
  }

  // ── Staples, ratings, saving ──────────────────────────────────────────

  private void getStaples(Call call) throws Exception {
    JSONObject s = staples.get(call.email());
    call.reply(200, s == null ? new JSONObject().put("exists", false) : new JSONObject(s.toString()).put("exists", true));
  }

  private void saveStaples(Call call) throws Exception {
    JSONObject b = call.body();
    staples.put(call.email(), new JSONObject()
        .put("selected", b.optJSONArray("selected") == null ? new JSONArray() : b.getJSONArray("selected"))
        .put("custom", b.optJSONArray("custom") == null ? new JSONArray() : b.getJSONArray("custom")));
    call.ok();
  }

  private void vote(Call call) throws Exception {
    String id = call.body().optString("recipeId");
    if (!recipes.containsKey(id)) {
      call.error(404, "No such recipe");
      return;
    }
    votes.put(call.email() + "|" + id, call.body().optInt("vote"));
    int[] v = votes(id);
    call.reply(200, new JSONObject().put("ok", true).put("up", v[0]).put("down", v[1]));
  }

  private synchronized void saveMeal(Call call) throws Exception {
    JSONObject b = call.body();
    JSONObject meal = b.optJSONObject("meal");
    String name = b.optString("name", meal == null ? "" : meal.optString("name"));
    if (meal == null || name.isBlank()) {
      call.error(400, "meal and name required");
      return;
    }
    String recipeId = b.optString("recipeId", meal.optString("recipeId"));
    List<JSONObject> mine = savedMeals(call.email());
    for (JSONObject m : mine) {
      boolean same = recipeId.isBlank() ? m.getString("name").equalsIgnoreCase(name)
          : m.getString("recipeId").equals(recipeId);
      if (same) {
        call.error(409, "Meal already saved");
        return;
      }
    }
    JSONObject row = new JSONObject().put("id", nextId++).put("recipeId", recipeId).put("name", name)
        .put("meal", meal);
    if (b.has("baseId")) row.put("baseId", b.getString("baseId")).put("baseName", b.optString("baseName"));
    mine.add(row);
    call.reply(200, new JSONObject().put("ok", true).put("id", row.getInt("id")));
  }

  private synchronized void savePlan(Call call) throws Exception {
    JSONObject b = call.body();
    String name = b.optString("name").trim();
    if (name.isBlank() || b.optJSONObject("plan") == null) {
      call.error(400, "name and plan required");
      return;
    }
    List<JSONObject> mine = savedPlans(call.email());
    for (JSONObject p : mine) {
      if (p.getString("name").equalsIgnoreCase(name)) {
        call.error(409, "Meal plan name already exists");
        return;
      }
    }
    JSONObject row = new JSONObject().put("id", nextId++).put("name", name).put("plan", b.getJSONObject("plan"));
    mine.add(row);
    call.reply(200, new JSONObject().put("ok", true).put("id", row.getInt("id")));
  }

  // ── Cook once and batch cook ──────────────────────────────────────────

  /** [r] as a cook-once or batch recipe: the meal with its base and batch fields. */
  private JSONObject recipeJson(JSONObject r) throws Exception {
    JSONObject m = meal(r, null);
    int kcal = r.getInt("caloriesPerServing");
    m.put("calorieBand", kcal < 450 ? "light" : kcal <= 650 ? "balanced" : "hearty");
    for (String k : new String[] {"baseLabel", "baseId", "cookOnceSort", "batchCook", "freezable", "dishType",
        "keepsNote", "freezeNote", "reheatNote"}) {
      if (r.has(k)) m.put(k, r.get(k));
    }
    if (r.has("baseId")) m.put("usesCookedBase", true);
    if (r.has("baseLabel")) m.put("spinoffCount", spinoffs(r.getString("id")).size());
    return m;
  }

  private List<JSONObject> spinoffs(String baseId) {
    List<JSONObject> out = new ArrayList<>();
    for (JSONObject r : recipes.values()) if (baseId.equals(r.optString("baseId"))) out.add(r);
    return out;
  }

  /** [rs] as JSON, the most thumbs-up first when [sort] is "popular". */
  private JSONArray ordered(List<JSONObject> rs, String sort) throws Exception {
    if (sort.equals("popular")) rs.sort((a, b) -> votes(b.optString("id"))[0] - votes(a.optString("id"))[0]);
    JSONArray out = new JSONArray();
    for (JSONObject r : rs) out.put(recipeJson(r));
    return out;
  }

  /** The recipe the last part of the path names, or null after a 404. */
  private JSONObject named(Call call) throws Exception {
    JSONObject r = recipes.get(call.path().substring(call.path().lastIndexOf('/') + 1));
    if (r == null) call.error(404, "No such recipe");
    return r;
  }

  private void bases(Call call) throws Exception {
    List<JSONObject> bases = new ArrayList<>();
    for (JSONObject r : recipes.values()) if (r.has("baseLabel")) bases.add(r);
    call.reply(200, "application/json; charset=utf-8", ordered(bases, "").toString().getBytes("UTF-8"));
  }

  private void base(Call call) throws Exception {
    JSONObject r = named(call);
    if (r == null) return;
    call.reply(200, new JSONObject().put("base", recipeJson(r))
        .put("spinoffs", ordered(spinoffs(r.getString("id")), call.query("sort"))));
  }

  /** {recipe, base?}: a spin-off names its base. */
  private void recipe(Call call) throws Exception {
    JSONObject r = named(call);
    if (r == null) return;
    JSONObject out = new JSONObject().put("recipe", recipeJson(r));
    JSONObject b = recipes.get(r.optString("baseId"));
    if (b != null) {
      JSONObject m = recipeJson(b);
      out.put("base", new JSONObject().put("recipeId", b.getString("id")).put("name", m.getString("name"))
          .put("imageUrl", m.getString("imageUrl")).put("baseLabel", m.getString("baseLabel")));
    }
    call.reply(200, out);
  }

  private void batchCook(Call call) throws Exception {
    boolean all = call.query("scope").equals("all");
    List<JSONObject> picks = new ArrayList<>();
    for (JSONObject r : recipes.values()) {
      if (r.optBoolean("batchCook") && (all || r.optBoolean("freezable"))) picks.add(r);
    }
    call.reply(200, "application/json; charset=utf-8", ordered(picks, call.query("sort")).toString().getBytes("UTF-8"));
  }

  // ── What the user saved ───────────────────────────────────────────────

  /** The saved meals with a base ([withBase]) or without one. */
  private synchronized JSONArray saved(Call call, boolean withBase) {
    JSONArray out = new JSONArray();
    for (JSONObject m : savedMeals(call.email())) if (m.has("baseId") == withBase) out.put(m);
    return out;
  }

  private void savedCookOnce(Call call) throws Exception {
    Map<String, JSONObject> byBase = new LinkedHashMap<>();
    JSONArray rows = saved(call, true);
    for (int i = 0; i < rows.length(); i++) {
      JSONObject m = rows.getJSONObject(i);
      String baseId = m.getString("baseId");
      JSONObject b = byBase.computeIfAbsent(baseId, k -> new JSONObject());
      if (!b.has("baseId")) b.put("baseId", baseId).put("baseName", m.optString("baseName")).put("spinoffs", new JSONArray());
      if (m.getString("recipeId").equals(baseId)) b.put("baseMeal", m.getJSONObject("meal"));
      else b.getJSONArray("spinoffs").put(new JSONObject().put("recipeId", m.getString("recipeId")).put("meal", m.getJSONObject("meal")));
    }
    JSONArray out = new JSONArray();
    for (JSONObject b : byBase.values()) out.put(b.put("count", b.getJSONArray("spinoffs").length()));
    call.reply(200, new JSONObject().put("bases", out));
  }

  /** Removes the rows of [mine] whose [key] is the body's; 404 when there is none. */
  private synchronized void delete(Call call, List<JSONObject> mine, String key) throws Exception {
    String value = call.body().optString(key);
    if (value.isBlank() || !mine.removeIf(m -> m.has(key) && m.optString(key).equals(value))) {
      call.error(404, "Nothing saved under that " + key);
      return;
    }
    call.ok();
  }

  // ── Prep checklist ────────────────────────────────────────────────────

  private void prepChecklist(Call call) throws Exception {
    JSONArray meals = call.body().optJSONArray("meals");
    if (meals == null || meals.length() == 0) {
      call.error(400, "The plan has no meals to prep");
      return;
    }
    Map<String, List<String>> cuts = new LinkedHashMap<>();
    Map<String, List<String>> dishes = new LinkedHashMap<>();
    for (int i = 0; i < meals.length(); i++) {
      JSONObject m = meals.getJSONObject(i);
      String day = m.optString("day", "Day " + (i + 1));
      dishes.computeIfAbsent(m.optString("name"), k -> new ArrayList<>()).add(day);
      for (String line : strings(m.optJSONArray("ingredients"))) {
        if (line.matches(".*, *(chopped|sliced|diced|crushed|grated|halved)")) {
          List<String> days = cuts.computeIfAbsent(line, k -> new ArrayList<>());
          if (!days.contains(day)) days.add(day);
        }
      }
    }
    JSONArray cutItems = new JSONArray();
    for (Map.Entry<String, List<String>> e : cuts.entrySet()) {
      cutItems.put(new JSONObject().put("task", e.getKey()).put("for", String.join(", ", e.getValue())));
    }
    JSONArray cookItems = new JSONArray();
    for (Map.Entry<String, List<String>> e : dishes.entrySet()) {
      if (e.getValue().size() < 2) continue;
      cookItems.put(new JSONObject().put("task", "Cook " + e.getValue().size() + " batches of " + e.getKey())
          .put("for", String.join(", ", e.getValue())));
    }
    JSONArray tips = new JSONArray();
    if (cutItems.length() > 0) tips.put("Keep what you cut in covered tubs in the fridge and use it within 3 days.");
    if (cookItems.length() > 0) tips.put("Cool cooked dishes within 2 hours; fridge them for 3 days or freeze them.");
    call.reply(200, new JSONObject().put("ok", true)
        .put("timeEstimateMins", cutItems.length() * 5 + cookItems.length() * 15)
        .put("sections", new JSONArray()
            .put(new JSONObject().put("title", "Chop and prepare").put("items", cutItems))
            .put(new JSONObject().put("title", "Cook ahead").put("items", cookItems)))
        .put("storageTips", tips));
  }

  // ── Pictures ──────────────────────────────────────────────────────────

  /** A plain picture in a colour of its own for each recipe. */
  private void hero(Call call, String id) throws Exception {
    BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
    Color c = Color.getHSBColor((id.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
    for (int x = 0; x < 96; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    ImageIO.write(img, "png", png);
    call.reply(200, "image/png", png.toByteArray());
  }

  private void imageProxy(Call call) throws Exception {
    String path = URI.create(call.query("url")).getPath();
    String id = path != null && path.startsWith(HEROES) && path.endsWith(".jpg")
        ? path.substring(HEROES.length(), path.length() - 4) : "";
    if (recipes.containsKey(id)) hero(call, id);
    else call.error(404, "The stand-in fetches no pictures from other sites");
  }
}
