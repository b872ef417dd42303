#!/usr/bin/env bash
# Makes the TLS key and certificate of the stand-in for the app's servers (run by the pom in generate-test-resources).
#   usage: stub-tls.sh HOSTS_FILE OUT_DIR
# Out: OUT_DIR/server.p12      key + self-signed cert, SAN = every name in HOSTS_FILE but localhost
#      OUT_DIR/truststore.p12  that cert only (the test JVM's javax.net.ssl.trustStore)
#      OUT_DIR/server.pem, OUT_DIR/san.txt
# Skips the work when san.txt already matches the hosts file.
set -euo pipefail
hosts=$1; out=$2; pass=changeit
san=$(grep -v '^[[:space:]]*#' "$hosts" | awk '{for (i = 2; i <= NF; i++) if ($i != "localhost") print "dns:" $i}' | sort -u | paste -sd, -)
[ -n "$san" ] || { echo "stub-tls.sh: no host names in $hosts" >&2; exit 1; }
if [ -s "$out/truststore.p12" ] && [ -s "$out/server.p12" ] && [ "$(cat "$out/san.txt" 2>/dev/null)" = "$san" ]; then
  exit 0
fi
rm -rf "$out"; mkdir -p "$out"
keytool -genkeypair -alias stub -keyalg EC -groupname secp256r1 -sigalg SHA256withECDSA \
  -dname "CN=test stub server" -ext "SAN=$san" -startdate -1d -validity 3650 \
  -keystore "$out/server.p12" -storetype PKCS12 -storepass "$pass" -keypass "$pass"
keytool -exportcert -rfc -alias stub -keystore "$out/server.p12" -storepass "$pass" -file "$out/server.pem"
keytool -importcert -noprompt -alias stub -file "$out/server.pem" \
  -keystore "$out/truststore.p12" -storetype PKCS12 -storepass "$pass"
echo "$san" > "$out/san.txt"
echo "stub-tls.sh: $out/server.p12 and truststore.p12 for $san"
