#!/usr/bin/env bash
# Stops the stand-in for the sign-in server and replacement of the dictionary API, for local runs and tests.
set -euo pipefail
cd "$(dirname "${BASH_SOURCE[0]}")"
PID_FILE=.run/server.pid
if [ ! -s "$PID_FILE" ]; then
  echo "stub server not running (no pid file)"
  exit 0
fi
PID="$(cat "$PID_FILE")"
# Only stop the process if it really is our server.py (the pid may have been reused).
if kill -0 "$PID" 2>/dev/null && ps -p "$PID" -o args= | grep -q "server.py"; then
  kill "$PID"
  for _ in $(seq 1 50); do
    kill -0 "$PID" 2>/dev/null || break
    sleep 0.1
  done
  kill -0 "$PID" 2>/dev/null && kill -9 "$PID"
  echo "stub server stopped (pid $PID)"
else
  echo "stub server not running (stale pid $PID)"
fi
rm -f "$PID_FILE"
