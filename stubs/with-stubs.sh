#!/usr/bin/env bash
# Starts the stand-in server (stubs/server.js), runs the given command from the project root with
# it up, then stops it. The server's log is stubs/run/stubs.log.
set -u
cd "$(dirname "$0")"
[ -d node_modules ] || npm ci --no-audit --no-fund
mkdir -p run && rm -f run/ready
node server.js > run/stubs.log 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null' EXIT
for _ in $(seq 1 150); do
  [ -f run/ready ] && break
  kill -0 $pid 2>/dev/null || { cat run/stubs.log; exit 1; }
  sleep 0.2
done
cd .. && "$@"
