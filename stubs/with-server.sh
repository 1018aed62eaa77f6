#!/usr/bin/env bash
# Runs a command (e.g. `mvn test`) with the stub server of stubs/server up on this machine:
# builds it, makes a hosts file that maps the app's host names to this machine and a certificate
# for its https names with a trust store for it (both passed to the test JVM by pom.xml), puts the
# stand-in `logcat` on PATH, starts the server, runs the command, stops the server.
# Run settings for the server: STUB_OPTS="-Dstub.KEY=VALUE ...".
set -euo pipefail
cd "$(dirname "$0")/.."
S=target/stub
NAMES="api.spgame.example d1.spdomain.example d2.spdomain.example h5.spgame.example box.spgame.example
mall.spgame.example gate.game.example gate.example cdn.game.example m.portal.example
i.boxservice.example s.portal.example"
mkdir -p "$S/classes"
# one run at a time on this machine (the server takes ports 80 and 443)
exec 9>target/stub.lock
flock 9
{ echo "127.0.0.1 localhost"; for n in $NAMES; do echo "127.0.0.1 $n"; done; } > "$S/hosts"
if [ ! -f "$S/truststore.jks" ]; then
    san=$(for n in $NAMES; do printf 'dns:%s,' "$n"; done)
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 30 -dname CN=stub \
        -ext "SAN=${san%,}" -keystore "$S/server.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
    keytool -exportcert -rfc -alias stub -keystore "$S/server.p12" -storepass changeit -file "$S/stub.crt" >/dev/null 2>&1
    keytool -importcert -noprompt -alias stub -file "$S/stub.crt" -keystore "$S/truststore.jks" \
        -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
javac -encoding UTF-8 -d "$S/classes" stubs/server/src/stub/*.java
# shellcheck disable=SC2086
java -Djdk.net.hosts.file="$S/hosts" -Dstub.root="$PWD/stubs" ${STUB_OPTS:-} -cp "$S/classes" \
    stub.Server "$S/server.p12" > "$S/server.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null || true' EXIT
for _ in $(seq 1 100); do
    grep -q "listening on" "$S/server.log" 2>/dev/null && break
    kill -0 $pid 2>/dev/null || { cat "$S/server.log"; exit 1; }
    sleep 0.1
done
export PATH="$PWD/stubs/bin:$PATH"
set +e
"$@"
rc=$?
exit $rc
