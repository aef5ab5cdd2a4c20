#!/usr/bin/env bash
# Stand-in backend: makes its self-signed key for the https host names and the trust store that
# the tests' JVM is given (-Djavax.net.ssl.trustStore).
set -euo pipefail
cd "$(dirname "$0")/../.."
d=target/stubs
[ -f $d/truststore.p12 ] && exit 0
mkdir -p $d
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example \
    -ext SAN=dns:api.example,dns:backend.example,dns:app.example,dns:api.notificaciones.example,dns:service.example \
    -keystore $d/keystore.p12 -storepass stubpass -keypass stubpass
keytool -exportcert -alias backend -keystore $d/keystore.p12 -storepass stubpass -file $d/backend.crt
keytool -importcert -noprompt -alias backend -file $d/backend.crt -keystore $d/truststore.p12 -storepass stubpass
