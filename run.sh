#!/usr/bin/env bash
# Starts a program of 005_mcdgnstc with the classpath of the build (mvn -B install first):
#   ./run.sh <main class> [arguments]
# EXTRA_CP is put before the build's classpath (e.g. a node's plugins folder); JAVA_OPTS go to java.
here=$(cd "$(dirname "$0")" && pwd)
cp="$here/005_mcdgnstc/target/classes:$(cat "$here/005_mcdgnstc/target/classpath.txt")"
exec java -Djava.library.path="$here/stubs/target/native" \
  --add-exports java.xml.crypto/com.sun.org.apache.xml.internal.security.utils=ALL-UNNAMED \
  $JAVA_OPTS -cp "${EXTRA_CP:+$EXTRA_CP:}$cp" "$@"
