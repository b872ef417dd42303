package com.draletro.stub;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

/**
 * Stand-in for the app's AI proxy (not part of the app, and no AI): it answers from what it is
 * sent, with a small word table.
 *
 * POST /v1/messages (routed by SpendArea) {model, max_tokens, messages:[{role, content}]}, header x-pantry-feature, with a
 *   session: replies as a server-sent event stream of content_block_delta / text_delta events and
 *   "data: [DONE]". Feature "auto_categorise": the prompt's numbered "Items to categorise" lines
 *   are each given the category of the first word of the item found in {@link #WORDS} ("General"
 *   otherwise); the text is the JSON object item name to category. Other features: 400 {error}.
 */
public final class AiArea implements StubServer.Area {

  /** Word (singular, lower case) to category. */
  static final Map<String, String> WORDS = new LinkedHashMap<>();

  static {
    words("Produce", "apple", "banana", "orange", "lemon", "lime", "grape", "pear", "tomato",
        "potato", "onion", "garlic", "carrot", "lettuce", "cucumber", "pepper", "broccoli",
        "spinach", "mushroom", "avocado", "strawberry", "salad");
    words("Dairy", "milk", "cheese", "butter", "yogurt", "yoghurt", "cream", "egg");
    words("Bakery", "bread", "roll", "bagel", "croissant", "bun", "cake", "muffin", "baguette");
    words("Meat & Fish", "chicken", "beef", "pork", "lamb", "mince", "bacon", "sausage", "ham",
        "fish", "salmon", "tuna", "prawn", "cod");
    words("Frozen", "frozen", "ice");
    words("Beverages", "water", "juice", "coffee", "tea", "cola", "lemonade", "wine", "beer");
    words("Snacks", "crisp", "chocolate", "biscuit", "cookie", "nut", "popcorn", "sweet");
    words("Household", "detergent", "bleach", "sponge", "foil", "bin", "toilet", "washing");
    words("Personal Care", "shampoo", "conditioner", "toothpaste", "toothbrush", "soap",
        "deodorant", "razor");
  }

  private static void words(String category, String... words) {
    for (String w : words) WORDS.put(w, category);
  }

  /** The route is SpendArea's, which hands this feature on. */
  @Override
  public void register(StubServer s) {}

  void messages(Call call) throws Exception {
    String feature = String.valueOf(call.header("x-pantry-feature"));
    String prompt = call.body().getJSONArray("messages").getJSONObject(0).getString("content");
    if (!feature.equals("auto_categorise")) {
      call.error(400, "no stand-in for feature " + feature);
      return;
    }
    JSONObject answer = new JSONObject();
    boolean inItems = false;
    for (String line : prompt.split("\n")) {
      if (line.startsWith("Items to categorise:")) {
        inItems = true;
      } else if (inItems && line.matches("\\d+\\. .*")) {
        String name = line.substring(line.indexOf(". ") + 2);
        answer.put(name, category(name));
      } else if (inItems && line.isBlank()) {
        break;
      }
    }
    JSONObject event = new JSONObject()
        .put("type", "content_block_delta")
        .put("index", 0)
        .put("delta", new JSONObject().put("type", "text_delta").put("text", answer.toString()));
    String stream = "data: " + event + "\n\ndata: [DONE]\n\n";
    call.reply(200, "text/event-stream", stream.getBytes(StandardCharsets.UTF_8));
  }

  /** The category of the first word of [name] in the table, tried as written and without a plural s/es. */
  static String category(String name) {
    for (String word : name.toLowerCase(Locale.ROOT).split("[^a-z]+")) {
      for (String w : new String[] {word, word.replaceAll("e?s$", ""), word.replaceAll("s$", "")}) {
        String c = WORDS.get(w);
        if (c != null) return c;
      }
    }
    return "General";
  }
}
