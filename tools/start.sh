#!/bin/sh
# Starts the app in its host: tools/start.sh [ActivityClass [data-uri [key=value,key:int=value...]]]
# Without arguments it opens the manifest's launcher. Writes the window to target/screen.png, prints the texts shown.
cd "$(dirname "$0")/.." || exit 1
sh stubs/server/start.sh || exit 1
exec mvn -B -q test -Pstart -Dactivity="${1:-}" -Ddata="${2:-}" -Dextras="${3:-}" -Dsurefire.failIfNoSpecifiedTests=false
