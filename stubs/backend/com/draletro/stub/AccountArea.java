package com.draletro.stub;

import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

/**
 * Stand-in for the app's account servers (not part of the app): one-time codes, sign-in, profiles,
 * profile photos, suspension and device sign-out, and version reports. A code is not sent by
 * e-mail or SMS: it is written to the log and kept here ({@link #code}).
 *
 * POST /auth/send-otp, /auth/resend-otp {target, method, device?}: a new 6-digit code for target.
 * POST /auth/verify-otp {target, code, mode, first_name?, surname?, email?, phone?, country_code?}:
 *   mode "register" creates the account; "update_email"/"update_phone" need a session and check
 *   the new address (update_email answers {change_ticket, email}); any other mode signs in to the
 *   account of target. Signing in answers {token, email} and records the request's device
 *   (DeviceInfo.json) on the account. Wrong codes answer 400 {error}; the fifth locks target for
 *   10 minutes: 429 {error, locked, retryAfterSeconds}.
 * GET /auth/lookup?phone= or ?email= {email} (open: registration asks it before any session).
 * GET /auth/me?email=&device_id= the profile with suspended and device_revoked; GET
 *   /auth/avatar?email= PNG; POST /auth/upload-avatar {email, avatar_base64}; POST
 *   /auth/delete-avatar {email}; POST /auth/update-profile {email, changes: {first_name, surname,
 *   phone, country_code, email + change_ticket}}; GET /auth/devices?email= {devices: [device]};
 *   POST /auth/revoke-device {email, device_id}; POST /auth/delete-account {email}: a session's
 *   own account only.
 * POST /version/report {email, version, versionCode}.
 */
public final class AccountArea implements StubServer.Area {
  static final int MAX_FAILURES = 5;
  static final long LOCK_MS = 600_000;

  /** An account; tests and testers may change it (suspend it, revoke a device). */
  public static final class Account {
    public String email, firstName = "", surname = "", phone = "", countryCode = "+44";
    public String accountType = "lite";
    public boolean suspended;
    public final Set<String> revokedDevices = new HashSet<>();
    /** Devices signed in, by deviceId. */
    public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    byte[] avatar;
  }

  private static final class Otp {
    String code;
    int failures;
    long lockedUntil;
  }

  private final Map<String, Account> accounts = new ConcurrentHashMap<>();
  private final Map<String, Otp> codes = new ConcurrentHashMap<>();
  private final Map<String, String[]> changeTickets = new ConcurrentHashMap<>();
  private final Map<String, JSONObject> versions = new ConcurrentHashMap<>();
  private StubServer server;

  @Override
  public void register(StubServer s) {
    server = s;
    s.open("POST", "/auth/send-otp", this::sendCode);
    s.open("POST", "/auth/resend-otp", this::sendCode);
    s.open("POST", "/auth/verify-otp", this::verify);
    s.open("GET", "/auth/lookup", this::lookup);
    s.signedIn("GET", "/auth/me", this::me);
    s.signedIn("GET", "/auth/avatar", this::avatar);
    s.signedIn("POST", "/auth/upload-avatar", this::uploadAvatar);
    s.signedIn("POST", "/auth/delete-avatar", this::deleteAvatar);
    s.signedIn("POST", "/auth/update-profile", this::updateProfile);
    s.signedIn("GET", "/auth/devices", this::devices);
    s.signedIn("POST", "/auth/revoke-device", this::revokeDevice);
    s.signedIn("POST", "/auth/delete-account", this::deleteAccount);
    s.open("POST", "/version/report", this::versionReport);
  }

  /** The last code issued for [target] (as sent), or null. */
  public String code(String target) {
    Otp otp = codes.get(key(target));
    return otp == null ? null : otp.code;
  }

  /** The account of [email], or null. */
  public Account account(String email) {
    return accounts.get(key(email));
  }

  /** The last version report for [email], or null. */
  public JSONObject version(String email) {
    return versions.get(key(email));
  }

  public Account create(String email, String firstName, String surname, String phone,
      String countryCode) {
    Account a = new Account();
    a.email = key(email);
    a.firstName = firstName;
    a.surname = surname;
    a.phone = phone;
    if (!countryCode.isBlank()) a.countryCode = countryCode;
    accounts.put(a.email, a);
    return a;
  }

  private static String key(String target) {
    return target.trim().toLowerCase();
  }

  private static String digits(String s) {
    return s.replaceAll("[^0-9]", "");
  }

  private Account byTarget(String target) {
    if (target.contains("@")) return account(target);
    String d = digits(target);
    if (d.isEmpty()) return null;
    for (Account a : accounts.values()) {
      if (d.equals(digits(a.phone)) || d.equals(digits(a.countryCode + a.phone))) return a;
    }
    return null;
  }

  /** Answers 429 and returns true while [otp] is locked. */
  private boolean locked(Call call, Otp otp) throws Exception {
    long left = otp == null ? 0 : otp.lockedUntil - System.currentTimeMillis();
    if (left <= 0) return false;
    call.reply(429, new JSONObject().put("error", "Too many attempts.").put("locked", true)
        .put("retryAfterSeconds", (left + 999) / 1000));
    return true;
  }

  private void sendCode(Call call) throws Exception {
    String target = call.body().optString("target", "");
    if (target.isBlank()) {
      call.error(400, "target required");
      return;
    }
    Otp otp = codes.computeIfAbsent(key(target), k -> new Otp());
    if (locked(call, otp)) return;
    otp.code = server.digits(6);
    otp.failures = 0;
    StubServer.log("one-time code for %s (%s) is %s", target, call.body().optString("method"),
        otp.code);
    call.reply(200, new JSONObject().put("sent", true));
  }

  private void verify(Call call) throws Exception {
    JSONObject b = call.body();
    String target = b.optString("target", "");
    String mode = b.optString("mode", "");
    Otp otp = codes.get(key(target));
    if (otp == null || otp.code == null) {
      call.error(400, "No code to check for " + target + ". Request a new one.");
      return;
    }
    if (locked(call, otp)) return;
    if (!otp.code.equals(b.optString("code").trim())) {
      if (++otp.failures >= MAX_FAILURES) {
        otp.lockedUntil = System.currentTimeMillis() + LOCK_MS;
        locked(call, otp);
      } else {
        call.error(400, "Invalid code");
      }
      return;
    }
    Account account;
    if (mode.startsWith("update_")) {
      account = call.email() == null ? null : account(call.email());
      if (account == null) {
        call.reply(401, new JSONObject().put("auth", "required"));
        return;
      }
    } else if (mode.equals("register")) {
      String email = b.optString("email", target.contains("@") ? target : "");
      if (email.isBlank()) {
        call.error(400, "email required");
        return;
      }
      if (account(email) != null) {
        call.error(409, "An account with this email already exists.");
        return;
      }
      account = create(email, b.optString("first_name", ""), b.optString("surname", ""),
          b.optString("phone", ""), b.optString("country_code", ""));
    } else {
      account = byTarget(target);
      if (account == null) {
        call.error(404, "No account found for " + target + ".");
        return;
      }
    }
    otp.code = null;
    if (mode.equals("update_email")) {
      String ticket = server.digits(24);
      changeTickets.put(ticket, new String[] {account.email, key(target)});
      call.reply(200, new JSONObject().put("change_ticket", ticket).put("email", key(target)));
      return;
    }
    JSONObject device = b.optJSONObject("device");
    if (device != null && !device.optString("deviceId").isBlank()) {
      account.devices.put(device.optString("deviceId"), device);
      account.revokedDevices.remove(device.optString("deviceId"));
    }
    String token = mode.startsWith("update_") ? call.token() : server.issueToken(account.email);
    call.reply(200, new JSONObject().put("token", token).put("email", account.email));
  }

  /** The session's own account named by [email], or null after a 403/404 reply. */
  private Account own(Call call, String email) throws Exception {
    if (!key(email).equals(call.email())) {
      call.error(403, "Not your account");
      return null;
    }
    Account a = account(email);
    if (a == null) call.error(404, "No such account");
    return a;
  }

  private void lookup(Call call) throws Exception {
    String email = call.query("email");
    Account a = email.isBlank() ? byTarget(call.query("phone")) : account(email);
    if (a == null) call.error(404, "No such account");
    else call.reply(200, new JSONObject().put("email", a.email));
  }

  private void me(Call call) throws Exception {
    Account a = own(call, call.query("email"));
    if (a == null) return;
    call.reply(200, new JSONObject()
        .put("email", a.email).put("first_name", a.firstName).put("surname", a.surname)
        .put("phone", a.phone).put("country_code", a.countryCode)
        .put("account_type", a.accountType).put("suspended", a.suspended)
        .put("device_revoked", a.revokedDevices.contains(call.query("device_id"))));
  }

  private void avatar(Call call) throws Exception {
    Account a = own(call, call.query("email"));
    if (a == null) return;
    if (a.avatar == null) call.error(404, "No avatar");
    else call.reply(200, "image/png", a.avatar);
  }

  private void uploadAvatar(Call call) throws Exception {
    Account a = own(call, call.body().optString("email", ""));
    if (a == null) return;
    byte[] png;
    try {
      png = Base64.getDecoder().decode(call.body().optString("avatar_base64", ""));
    } catch (IllegalArgumentException e) {
      png = new byte[0];
    }
    if (png.length == 0) {
      call.error(400, "avatar_base64 required");
      return;
    }
    a.avatar = png;
    call.ok();
  }

  private void deleteAvatar(Call call) throws Exception {
    Account a = own(call, call.body().optString("email", ""));
    if (a == null) return;
    a.avatar = null;
    call.ok();
  }

  private void versionReport(Call call) throws Exception {
    String email = call.body().optString("email", "");
    if (email.isBlank()) {
      call.error(400, "email required");
      return;
    }
    versions.put(key(email), call.body());
    call.ok();
  }

  private void updateProfile(Call call) throws Exception {
    Account a = own(call, call.body().optString("email", ""));
    if (a == null) return;
    JSONObject c = call.body().optJSONObject("changes");
    if (c == null) c = new JSONObject();
    if (c.has("email")) {
      String[] t = changeTickets.get(c.optString("change_ticket", ""));
      String to = key(c.optString("email"));
      if (t == null || !t[0].equals(a.email) || !t[1].equals(to)) {
        call.error(400, "Invalid change ticket");
        return;
      }
      if (account(to) != null) {
        call.error(409, "An account with this email already exists.");
        return;
      }
      changeTickets.remove(c.optString("change_ticket"));
      accounts.remove(a.email);
      server.moveSessions(a.email, to);
      a.email = to;
      accounts.put(to, a);
    }
    a.firstName = c.optString("first_name", a.firstName);
    a.surname = c.optString("surname", a.surname);
    a.phone = c.optString("phone", a.phone);
    a.countryCode = c.optString("country_code", a.countryCode);
    call.ok();
  }

  private void devices(Call call) throws Exception {
    Account a = own(call, call.query("email"));
    if (a == null) return;
    call.reply(200, new JSONObject().put("devices", new org.json.JSONArray(a.devices.values())));
  }

  private void revokeDevice(Call call) throws Exception {
    Account a = own(call, call.body().optString("email", ""));
    if (a == null) return;
    String id = call.body().optString("device_id", "");
    if (a.devices.remove(id) == null) {
      call.error(404, "No such device");
      return;
    }
    a.revokedDevices.add(id);
    call.ok();
  }

  private void deleteAccount(Call call) throws Exception {
    Account a = own(call, call.body().optString("email", ""));
    if (a == null) return;
    accounts.remove(a.email);
    server.moveSessions(a.email, null);
    call.ok();
  }
}
