#!/bin/bash
# Starts the program here: a virtual display with a system tray host (trayer), the stand-in update server
# on the port EcsSettings.properties names (UpdateUrl), a softhsm2 token for the applets' pSmartCardLibs,
# then ixberen.OpenApplet; when it ends, stops what it started. Needs: xvfb trayer softhsm2 opensc (apt-get).
# Run from the project's root.
set -e
mvn -q -DskipTests package dependency:copy-dependencies -DincludeScope=runtime
CP="target/EgaClientSigner.jar:target/dependency/*"
export DISPLAY=${DISPLAY:-:77}
trap 'kill $(jobs -p) 2>/dev/null; wait' EXIT
Xvfb "$DISPLAY" -screen 0 1280x800x24 & sleep 1
trayer --edge top --align right --widthtype request --height 24 &
mkdir -p target/update target/softhsm-run
[ -f target/update/CheckVersion.aspx ] || printf '1.0~~' > target/update/CheckVersion.aspx
java -cp "$CP" standin.WebServer 8090 target/update &
export SOFTHSM2_CONF=$PWD/target/softhsm-run/softhsm2.conf
printf 'directories.tokendir = %s\nobjectstore.backend = file\n' "$PWD/target/softhsm-run" > "$SOFTHSM2_CONF"
softhsm2-util --show-slots | grep -q 'Label:.*ega' || softhsm2-util --init-token --free --label ega --pin 1234 --so-pin 1234
java --add-exports jdk.crypto.cryptoki/sun.security.pkcs11.wrapper=ALL-UNNAMED -cp "$CP" ixberen.OpenApplet
