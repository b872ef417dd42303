package com.draletro.stub;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's store and shop-online server (not part of the app). The stores are the
 * ones in the data file it ships (stubs/stores.json, or -Dstub.stores), each with the words of what
 * it sells; a store's likelihood of having a list's items is the share of the items that name
 * something it sells.
 *
 * GET /stores/nearby?lat=&lng=&radius_mi= {stores:[{name, address, lat, lng, distanceKm}]}, nearest
 *   first.
 * POST /stores/rank {items:[name], stores:[{name, address, …}]} the same stores with likelihood
 *   (0..1); a store it does not know has 0.
 * POST /shop/canonicalise {items:[line]} {items:[{raw, suggestion}]}: the suggestion is the line
 *   without its leading quantity and unit, in lower case.
 */
public final class StoreArea implements StubServer.Area {
  private final List<JSONObject> stores = new ArrayList<>();

  @Override
  public void register(StubServer s) {
    try {
      JSONArray arr = new JSONObject(Files.readString(Path.of(System.getProperty("stub.stores",
          "stubs/stores.json")))).getJSONArray("stores");
      for (int i = 0; i < arr.length(); i++) stores.add(arr.getJSONObject(i));
    } catch (Exception e) {
      throw new IllegalStateException("stores data: " + e, e);
    }
    s.open("GET", "/stores/nearby", this::nearby);
    s.open("POST", "/stores/rank", this::rank);
    s.open("POST", "/shop/canonicalise", this::canonicalise);
  }

  static double km(double lat1, double lng1, double lat2, double lng2) {
    double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
    double a = Math.pow(Math.sin(dLat / 2), 2)
        + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
    return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
  }

  private void nearby(Call call) throws Exception {
    double lat, lng, radiusKm;
    try {
      lat = Double.parseDouble(call.query("lat"));
      lng = Double.parseDouble(call.query("lng"));
      radiusKm = Double.parseDouble(call.query("radius_mi")) * 1.609344;
    } catch (NumberFormatException e) {
      call.error(400, "lat, lng and radius_mi required");
      return;
    }
    List<JSONObject> near = new ArrayList<>();
    for (JSONObject st : stores) {
      double d = km(lat, lng, st.getDouble("lat"), st.getDouble("lng"));
      if (d <= radiusKm) {
        near.add(new JSONObject().put("name", st.getString("name")).put("address", st.getString("address"))
            .put("lat", st.getDouble("lat")).put("lng", st.getDouble("lng")).put("distanceKm", d));
      }
    }
    near.sort(java.util.Comparator.comparingDouble(o -> o.optDouble("distanceKm")));
    call.reply(200, new JSONObject().put("stores", new JSONArray(near)));
  }

  /** The words of [text], lower case, a plural's "s" dropped. */
  private static Set<String> words(String text) {
    Set<String> out = new HashSet<>();
    for (String w : text.toLowerCase(Locale.ROOT).split("[^a-z]+")) {
      if (w.length() > 3 && w.endsWith("s")) w = w.substring(0, w.length() - 1);
      if (!w.isEmpty()) out.add(w);
    }
    return out;
  }

  private void rank(Call call) throws Exception {
    JSONArray items = call.body().optJSONArray("items");
    JSONArray sent = call.body().optJSONArray("stores");
    if (items == null || items.length() == 0 || sent == null) {
      call.error(400, "items and stores required");
      return;
    }
    JSONArray out = new JSONArray();
    for (int i = 0; i < sent.length(); i++) {
      JSONObject s = sent.getJSONObject(i);
      Set<String> sells = new HashSet<>();
      for (JSONObject st : stores) {
        if (st.getString("name").equals(s.optString("name"))
            && st.getString("address").equals(s.optString("address"))) {
          JSONArray w = st.getJSONArray("sells");
          for (int j = 0; j < w.length(); j++) sells.addAll(words(w.getString(j)));
        }
      }
      int found = 0;
      for (int j = 0; j < items.length(); j++) {
        Set<String> item = words(items.optString(j));
        item.retainAll(sells);
        if (!item.isEmpty()) found++;
      }
      out.put(new JSONObject(s.toString()).put("likelihood", (double) found / items.length()));
    }
    call.reply(200, new JSONObject().put("stores", out));
  }

  private void canonicalise(Call call) throws Exception {
    JSONArray lines = call.body().optJSONArray("items");
    if (lines == null) {
      call.error(400, "items required");
      return;
    }
    JSONArray out = new JSONArray();
    for (int i = 0; i < lines.length(); i++) {
      String raw = lines.optString(i);
      String suggestion = raw.toLowerCase(Locale.ROOT)
          .replaceFirst("^\\s*[0-9.,/]+\\s*(x|kg|g|ml|l|pack|packs|tins?|bottles?|loaf|loaves)?\\b\\s*", "")
          .trim();
      out.put(new JSONObject().put("raw", raw).put("suggestion", suggestion.isEmpty() ? raw : suggestion));
    }
    call.reply(200, new JSONObject().put("items", out));
  }
}
