package com.draletro.stub;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;

/** One request to the stand-in for the app's servers, and its reply. */
public final class Call {
  private final HttpExchange ex;
  private JSONObject body;
  private int status;
  /** The account email of the request's session, if its token was issued (set by StubServer). */
  String email;

  Call(HttpExchange ex) {
    this.ex = ex;
  }

  public String method() {
    return ex.getRequestMethod();
  }

  public String path() {
    return ex.getRequestURI().getPath();
  }

  String uri() {
    return ex.getRequestURI().toString();
  }

  String host() {
    return String.valueOf(ex.getRequestHeaders().getFirst("Host"));
  }

  /** A request header, or null. */
  public String header(String name) {
    return ex.getRequestHeaders().getFirst(name);
  }

  /** The bearer token of the Authorization header, or null. */
  public String token() {
    String h = ex.getRequestHeaders().getFirst("Authorization");
    return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : null;
  }

  /** The account email of the request's session, or null (never on a signed-in endpoint). */
  public String email() {
    return email;
  }

  /** A query parameter, decoded; "" when absent. */
  public String query(String name) {
    String raw = ex.getRequestURI().getRawQuery();
    if (raw == null) return "";
    for (String kv : raw.split("&")) {
      int eq = kv.indexOf('=');
      if ((eq < 0 ? kv : kv.substring(0, eq)).equals(name)) {
        return eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
      }
    }
    return "";
  }

  /** The JSON body; an empty object when there is none. */
  public JSONObject body() throws Exception {
    if (body == null) {
      String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      body = text.isBlank() ? new JSONObject() : new JSONObject(text);
    }
    return body;
  }

  public void reply(int code, JSONObject json) throws IOException {
    reply(code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
  }

  public void reply(int code, String contentType, byte[] bytes) throws IOException {
    status = code;
    ex.getResponseHeaders().set("Content-Type", contentType);
    ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream os = ex.getResponseBody()) {
      os.write(bytes);
    }
  }

  /** {"ok":true} */
  public void ok() throws Exception {
    reply(200, new JSONObject().put("ok", true));
  }

  /** {"error": message} */
  public void error(int code, String message) throws Exception {
    reply(code, new JSONObject().put("error", message));
  }

  int status() {
    return status;
  }

  boolean replied() {
    return status != 0;
  }
}
