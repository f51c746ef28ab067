#!/bin/sh
# Builds the framework and starts the example game in MicroEmulator, with the stand-in server
# (stubs/StubServer.java) as the emulator's HTTP proxy, so no request leaves this machine.
# Use: ./start.sh [demo]      LATEST_VERSION=2.0 RELATED_URL=http://... ./start.sh
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
jad=example.jad
if [ "$1" = demo ]; then
  jad=target/demo.jad
  { cat example.jad; echo "mode: demo"; } > "$jad"
fi
java -cp target/classes stubs/StubServer.java 18080 "${LATEST_VERSION:-1.0}" $RELATED_URL &
stub=$!
trap 'kill $stub' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080 -cp "$(cat target/classpath.txt):target/classes" \
  org.microemu.app.Main --propertiesjad "$jad" example.ExampleMIDlet
