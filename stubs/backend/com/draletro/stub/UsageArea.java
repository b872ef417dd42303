package com.draletro.stub;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

/**
 * Stand-in for the app's usage-limit server (not part of the app): each account's uses of each
 * capped feature are counted per week (Monday to Sunday, UTC); a feature at its limit is refused
 * by the areas that serve it ({@link #use}).
 *
 * GET /limits/status: {ok, account_type, unlimited, trial_mode, window{resetsInDays},
 *   features{key:{limit, used, remaining, unlimited, resetsInDays}}} for the session's account.
 */
public final class UsageArea implements StubServer.Area {

  /** Uses a week per feature; tests and testers may change them. */
  public final Map<String, Integer> limits = new LinkedHashMap<>(Map.of("meal_plan", 3, "scan_list", 3));

  private final Map<String, Integer> used = new ConcurrentHashMap<>();
  private StubServer server;

  @Override
  public void register(StubServer s) {
    server = s;
    s.signedIn("GET", "/limits/status", this::status);
  }

  private static LocalDate today() {
    return LocalDate.now(ZoneOffset.UTC);
  }

  /** Days until the counts start again (1 on Sunday, 7 on Monday). */
  public static int resetsInDays() {
    LocalDate d = today();
    return (int) ChronoUnit.DAYS.between(d, d.with(DayOfWeek.MONDAY).plusWeeks(1));
  }

  private static String key(String email, String feature) {
    return email.toLowerCase() + "|" + feature + "|" + today().with(DayOfWeek.MONDAY);
  }

  public int used(String email, String feature) {
    return used.getOrDefault(key(email, feature), 0);
  }

  /** Counts one use of [feature]; false, counting nothing, when the account is at its limit. */
  public synchronized boolean use(String email, String feature) {
    Integer limit = limits.get(feature);
    if (limit != null && used(email, feature) >= limit) return false;
    used.merge(key(email, feature), 1, Integer::sum);
    return true;
  }

  /** The words of a refusal at the limit. */
  public String refusal(String feature, String noun) {
    int days = resetsInDays();
    return "You've used all " + limits.get(feature) + " " + noun + " this week. They reset in "
        + days + (days == 1 ? " day." : " days.");
  }

  private void status(Call call) throws Exception {
    AccountArea.Account a = server.area(AccountArea.class).account(call.email());
    JSONObject features = new JSONObject();
    for (Map.Entry<String, Integer> e : limits.entrySet()) {
      int u = used(call.email(), e.getKey());
      features.put(e.getKey(), new JSONObject().put("limit", e.getValue()).put("used", u)
          .put("remaining", Math.max(0, e.getValue() - u)).put("unlimited", false)
          .put("resetsInDays", resetsInDays()));
    }
    call.reply(200, new JSONObject().put("ok", true)
        .put("account_type", a == null ? "lite" : a.accountType).put("unlimited", false)
        .put("trial_mode", false).put("window", new JSONObject().put("resetsInDays", resetsInDays()))
        .put("features", features));
  }
}
