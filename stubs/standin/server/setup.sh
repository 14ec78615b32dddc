#!/bin/sh
# Stand-in network for the tests and the start command: every host the app names (hosts.txt beside this
# file) resolves to 127.0.0.1, and one self-signed key pair covering them all serves as the HTTPS
# server's key and the test JVM's trust store. Usage: setup.sh <output folder>
# STANDIN_IP=127.0.0.x gives another loopback address, for builds that run at the same time.
set -e
here=$(dirname "$0")
out=$1
mkdir -p "$out"
sed "s/^/${STANDIN_IP:-127.0.0.1} /" "$here/hosts.txt" > "$out/hosts"
echo "127.0.0.1 localhost" >> "$out/hosts"
[ -f "$out/keystore.p12" ] && exit 0
san=$(sed 's/^/dns:/' "$here/hosts.txt" | paste -sd, -)
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
  -ext "SAN=$san,dns:localhost,ip:127.0.0.1" -storetype PKCS12 -keystore "$out/keystore.p12" \
  -storepass standin -keypass standin >/dev/null 2>&1
