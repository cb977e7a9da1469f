#!/bin/sh
# Starts the stand-in for the app's unreachable hosts (serve.py, see there) unless it already answers,
# then waits until it does. Log: state/server.log.
cd "$(dirname "$0")" || exit 1
up() { python3 -c 'import socket; [socket.create_connection(("127.0.0.1", p), 1).close() for p in (80, 443)]' 2>/dev/null; }
up && exit 0
mkdir -p state
nohup python3 serve.py </dev/null >>state/server.log 2>&1 &
i=0
while ! up; do
  i=$((i + 1))
  if [ $i -gt 100 ] || ! kill -0 $! 2>/dev/null; then echo "stand-in server did not start; see $PWD/state/server.log" >&2; exit 1; fi
  sleep 0.1
done
