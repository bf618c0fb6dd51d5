#!/bin/bash
# Stand-in TLS: makes the server stand-in's key and certificate (target/stub-tls.p12) and a trust
# store holding only that certificate (target/stub-trust.p12), which the runs trust through
# -Djavax.net.ssl.trustStore. The names are those the stand-in plays (see stubserver.StubServer).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; mkdir -p $T
[ -f $T/stub-trust.p12 ] && exit 0
SAN=dns:loyalty-api.tordenor.test,dns:app-version.posvendor.example,dns:localhost,ip:127.0.0.1
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub-server -ext SAN=$SAN \
  -storetype PKCS12 -keystore $T/stub-tls.p12 -storepass stubpass -keypass stubpass >/dev/null
keytool -exportcert -alias stub -keystore $T/stub-tls.p12 -storepass stubpass -file $T/stub.crt >/dev/null
keytool -importcert -noprompt -alias stub -file $T/stub.crt -storetype PKCS12 -keystore $T/stub-trust.p12 \
  -storepass stubpass >/dev/null
