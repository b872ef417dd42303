package com.draletro.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (not part of the app): one HTTPS server on 127.0.0.1:443 that
 * answers for every https://*.example host the app calls (the hosts file points them here, the
 * certificate names them all). Routes on METHOD + path, whatever the host; state is in memory and
 * lives as long as this server. Runs inside the Robolectric JVM: tests start it from @Before (after
 * Robolectric has installed Conscrypt) and close it from @After.
 *
 * Each area of endpoints is one file implementing {@link Area}, listed in {@link #areas}; it
 * registers its endpoints with {@link #open} (no session needed) or {@link #signedIn} (the request
 * must carry a token this server issued, else 401 {"auth":"required"}); a path ending in "/*"
 * answers for any last part.
 */
public final class StubServer implements AutoCloseable {

  /** One area of endpoints. */
  public interface Area {
    void register(StubServer server);
  }

  /** One endpoint. */
  public interface Handler {
    void handle(Call call) throws Exception;
  }

  /** The areas, one line each. */
  private final Area[] areas = {
      new AccountArea(),
      new UsageArea(),
      new MealsArea(),
      new SupportArea(),
      new StoreArea(),
      new SpendArea(),
      new SyncArea(),
      new TeamworkArea(),
      new AiArea(),
  };

  private final Map<String, Handler> routes = new HashMap<>();
  private final Map<String, Boolean> needsSession = new HashMap<>();
  /** Issued session tokens: token to account email. */
  private final Map<String, String> sessions = new ConcurrentHashMap<>();
  private final SecureRandom random = new SecureRandom();
  private HttpsServer server;
  private ExecutorService executor;

  /** Port and key from -Dstub.port (443) and -Dstub.keystore (made by stub-tls.sh). */
  public static StubServer startFromSystemProperties() throws Exception {
    return start(Integer.getInteger("stub.port", 443),
        System.getProperty("stub.keystore", "target/stub-tls/server.p12"), "changeit");
  }

  public static StubServer start(int port, String keystore, String password) throws Exception {
    StubServer stub = new StubServer();
    for (Area area : stub.areas) area.register(stub);
    char[] pass = password.toCharArray();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(keystore)) {
      ks.load(in, pass);
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pass);
    // Once Robolectric has installed Conscrypt, the JDK's own TLS fails to initialise in this JVM.
    String provider = Security.getProvider("Conscrypt") != null ? "Conscrypt" : "SunJSSE";
    SSLContext tls = SSLContext.getInstance("TLS", provider);
    tls.init(kmf.getKeyManagers(), null, null);
    InetSocketAddress addr =
        new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), port);
    // One port per machine: wait while another build's test still holds it.
    for (long until = System.currentTimeMillis() + 120_000; ; Thread.sleep(200)) {
      try {
        stub.server = HttpsServer.create(addr, 0);
        break;
      } catch (java.net.BindException e) {
        if (System.currentTimeMillis() > until) throw e;
      }
    }
    stub.server.setHttpsConfigurator(new HttpsConfigurator(tls));
    stub.server.createContext("/", stub::dispatch);
    stub.executor = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stub-https");
      t.setDaemon(true);
      return t;
    });
    stub.server.setExecutor(stub.executor);
    stub.server.start();
    log("listening on https://127.0.0.1:%d", port);
    return stub;
  }

  @Override
  public void close() {
    server.stop(0);
    executor.shutdownNow();
  }

  /** An endpoint anyone may call. */
  public void open(String method, String path, Handler handler) {
    add(method, path, handler, false);
  }

  /** An endpoint that needs a session token this server issued. */
  public void signedIn(String method, String path, Handler handler) {
    add(method, path, handler, true);
  }

  private void add(String method, String path, Handler handler, boolean session) {
    String key = method + " " + path;
    if (routes.put(key, handler) != null) throw new IllegalStateException("two areas answer " + key);
    needsSession.put(key, session);
  }

  /** A new session token for the account [email]. */
  public String issueToken(String email) {
    byte[] b = new byte[24];
    random.nextBytes(b);
    StringBuilder token = new StringBuilder();
    for (byte x : b) token.append(String.format("%02x", x));
    sessions.put(token.toString(), email);
    return token.toString();
  }

  /** Hands the sessions of [from] to [to], or ends them when [to] is null. */
  public void moveSessions(String from, String to) {
    sessions.replaceAll((token, email) -> email.equals(from) && to != null ? to : email);
    if (to == null) sessions.values().removeIf(from::equals);
  }

  /** The account email of an issued token, or null. */
  private String sessionEmail(String token) {
    return token == null ? null : sessions.get(token);
  }

  /** A random decimal number of [digits] digits. */
  public String digits(int digits) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < digits; i++) s.append(random.nextInt(10));
    return s.toString();
  }

  /** The first area of [type]: areas reach each other's state (and tests read it) through this. */
  public <T extends Area> T area(Class<T> type) {
    for (Area a : areas) if (type.isInstance(a)) return type.cast(a);
    throw new IllegalArgumentException("no area " + type.getSimpleName());
  }

  static void log(String format, Object... args) {
    System.err.println("stub: " + String.format(format, args));
  }

  private void dispatch(HttpExchange ex) {
    try (ex) {
      Call call = new Call(ex);
      String key = call.method() + " " + call.path();
      // A path that ends in an id ("GET /recipes/base/{id}") is registered as "GET /recipes/base/*".
      String route = routes.containsKey(key) ? key : key.substring(0, key.lastIndexOf('/') + 1) + "*";
      Handler handler = routes.get(route);
      try {
        call.email = sessionEmail(call.token());
        if (handler == null) {
          call.error(404, "no stand-in for " + key);
        } else if (needsSession.get(route) && call.email == null) {
          call.reply(401, new org.json.JSONObject().put("auth", "required"));
        } else {
          handler.handle(call);
        }
      } catch (Exception e) {
        log("%s failed: %s", key, e);
        if (!call.replied()) call.error(500, String.valueOf(e));
      }
      log("%s https://%s%s -> %d", call.method(), call.host(), call.uri(), call.status());
    } catch (Exception e) {
      log("lost a request: %s", e);
    }
  }
}
