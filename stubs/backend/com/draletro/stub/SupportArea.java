package com.draletro.stub;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's help and support server (not part of the app): conversations between a
 * user, the support AI and, once escalated, a person. The AI is a plain stand-in that answers from
 * the message it is sent; a person's reply is added by a test or tester ({@link #agentReply}).
 * Every endpoint needs a session, and a session reaches its own account's conversations only.
 *
 * GET /support/conversation?email=&id= {id, escalated, resolved, messages:[{role, content,
 *   attachmentId?}]}.
 * POST /support/message {email, conversationId|null, text}: adds the user's message (a new
 *   conversation when the id is null) and answers {conversationId}.
 * POST /support/chat {email, conversationId, messages:[{role, content}]}: the AI's {reply} to the
 *   last user message, added to the conversation.
 * POST /support/upload {email, conversationId|null, image_base64} {conversationId, attachmentId}.
 * GET /support/attachment?email=&id=&thumb= the image as it was uploaded.
 * POST /support/escalate {email, conversationId|null, messages}: the conversation (a new one from
 *   the messages when the id is null) is marked escalated and kept for a person.
 * POST /support/ai-resolved {email, conversationId}: marked resolved.
 */
public final class SupportArea implements StubServer.Area {

  /** One conversation; tests and testers read it. */
  public static final class Conversation {
    public final int id;
    public final String email;
    public boolean escalated, resolved;
    public final List<JSONObject> messages = new ArrayList<>();

    Conversation(int id, String email) {
      this.id = id;
      this.email = email;
    }
  }

  private final Map<Integer, Conversation> conversations = new ConcurrentHashMap<>();
  private final Map<Integer, byte[]> attachments = new ConcurrentHashMap<>();
  private final AtomicInteger ids = new AtomicInteger();

  @Override
  public void register(StubServer s) {
    s.signedIn("GET", "/support/conversation", this::conversation);
    s.signedIn("POST", "/support/message", this::message);
    s.signedIn("POST", "/support/chat", this::chat);
    s.signedIn("POST", "/support/upload", this::upload);
    s.signedIn("GET", "/support/attachment", this::attachment);
    s.signedIn("POST", "/support/escalate", this::escalate);
    s.signedIn("POST", "/support/ai-resolved", this::resolved);
  }

  public Conversation conversation(int id) {
    return conversations.get(id);
  }

  /** A person on the support team answers conversation [id]. */
  public void agentReply(int id, String text) throws Exception {
    conversations.get(id).messages.add(new JSONObject().put("role", "agent").put("content", text));
  }

  /**
   * The session's conversation named in the request (query or body "id"/"conversationId"); a new
   * one when [create] and none is named; null after a 403/404 reply.
   */
  private Conversation own(Call call, Object id, boolean create) throws Exception {
    if (id == null || JSONObject.NULL.equals(id) || "".equals(id)) {
      if (!create) {
        call.error(400, "conversationId required");
        return null;
      }
      Conversation c = new Conversation(ids.incrementAndGet(), call.email());
      conversations.put(c.id, c);
      return c;
    }
    Conversation c = conversations.get(Integer.parseInt(String.valueOf(id)));
    if (c == null) call.error(404, "No such conversation");
    else if (!c.email.equals(call.email())) call.error(403, "Not your conversation");
    else return c;
    return null;
  }

  private static JSONObject msg(String role, String content) throws Exception {
    return new JSONObject().put("role", role).put("content", content);
  }

  private void conversation(Call call) throws Exception {
    Conversation c = own(call, call.query("id"), false);
    if (c == null) return;
    call.reply(200, new JSONObject().put("id", c.id).put("escalated", c.escalated)
        .put("resolved", c.resolved).put("messages", new JSONArray(c.messages)));
  }

  private void message(Call call) throws Exception {
    String text = call.body().optString("text", "").trim();
    if (text.isEmpty()) {
      call.error(400, "text required");
      return;
    }
    Conversation c = own(call, call.body().opt("conversationId"), true);
    if (c == null) return;
    c.messages.add(msg("user", text));
    call.reply(200, new JSONObject().put("conversationId", c.id));
  }

  /** The stand-in AI: it answers the last user message it is sent, quoting it back. */
  private void chat(Call call) throws Exception {
    Conversation c = own(call, call.body().opt("conversationId"), false);
    if (c == null) return;
    JSONArray turns = call.body().optJSONArray("messages");
    String last = null;
    for (int i = turns == null ? -1 : turns.length() - 1; i >= 0 && last == null; i--) {
      JSONObject t = turns.optJSONObject(i);
      if (t != null && "user".equals(t.optString("role"))) last = t.optString("content");
    }
    if (last == null) {
      call.error(400, "no user message to answer");
      return;
    }
    String reply = "You asked: \"" + last + "\". I'm the stand-in assistant, so I can only repeat"
        + " your question; tap \"Talk to a person\" if you need more help.";
    c.messages.add(msg("assistant", reply));
    call.reply(200, new JSONObject().put("reply", reply));
  }

  private void upload(Call call) throws Exception {
    byte[] image;
    try {
      image = Base64.getDecoder().decode(call.body().optString("image_base64", ""));
    } catch (IllegalArgumentException e) {
      image = new byte[0];
    }
    if (image.length == 0) {
      call.error(400, "image_base64 required");
      return;
    }
    Conversation c = own(call, call.body().opt("conversationId"), true);
    if (c == null) return;
    int attachmentId = ids.incrementAndGet();
    attachments.put(attachmentId, image);
    c.messages.add(msg("user", "").put("attachmentId", attachmentId));
    call.reply(200, new JSONObject().put("conversationId", c.id).put("attachmentId", attachmentId));
  }

  private void attachment(Call call) throws Exception {
    int id = Integer.parseInt(call.query("id"));
    byte[] image = attachments.get(id);
    Conversation owner = null;
    for (Conversation c : conversations.values()) {
      for (JSONObject m : c.messages) if (m.optInt("attachmentId") == id) owner = c;
    }
    if (image == null || owner == null) call.error(404, "No such attachment");
    else if (!owner.email.equals(call.email())) call.error(403, "Not your attachment");
    else call.reply(200, "application/octet-stream", image);
  }

  private void escalate(Call call) throws Exception {
    Conversation c = own(call, call.body().opt("conversationId"), true);
    if (c == null) return;
    if (c.messages.isEmpty()) {
      JSONArray turns = call.body().optJSONArray("messages");
      for (int i = 0; turns != null && i < turns.length(); i++) c.messages.add(turns.getJSONObject(i));
    }
    c.escalated = true;
    call.reply(200, new JSONObject().put("ok", true).put("conversationId", c.id));
  }

  private void resolved(Call call) throws Exception {
    Conversation c = own(call, call.body().opt("conversationId"), false);
    if (c == null) return;
    c.resolved = true;
    call.ok();
  }
}
