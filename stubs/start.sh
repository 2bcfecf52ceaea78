#!/usr/bin/env bash
# Starts the stand-in for the sign-in server and replacement of the dictionary API, for local runs and tests.
# Idempotent: makes the cert, key and Java truststore once (in .run/), starts server.py unless it already answers.
# Env: STUB_PORT (default 443), STUB_TOKEN_TTL (default 3600).
set -euo pipefail
cd "$(dirname "${BASH_SOURCE[0]}")"
PORT="${STUB_PORT:-443}"
RUN=.run
mkdir -p "$RUN"

if [ ! -s "$RUN/cert.pem" ] || [ ! -s "$RUN/key.pem" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -sha256 -days 3650 \
    -keyout "$RUN/key.pem" -out "$RUN/cert.pem" -subj "/CN=sso.service.example" \
    -addext "subjectAltName=DNS:sso.service.example,DNS:sso.dictionary.example,DNS:dictionary.example,DNS:localhost,IP:127.0.0.1" \
    -addext "basicConstraints=critical,CA:TRUE" \
    -addext "keyUsage=critical,digitalSignature,keyEncipherment,keyCertSign" \
    -addext "extendedKeyUsage=serverAuth" 2>/dev/null
  rm -f "$RUN/truststore.p12"
fi
if [ ! -s "$RUN/truststore.p12" ]; then
  keytool -importcert -noprompt -alias stub-server -file "$RUN/cert.pem" \
    -keystore "$RUN/truststore.p12" -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi

answering() { (exec 3<>"/dev/tcp/127.0.0.1/$PORT") 2>/dev/null; }

if answering; then
  echo "stub server already answering on 127.0.0.1:$PORT"
  exit 0
fi

STUB_PORT="$PORT" nohup python3 server.py >>"$RUN/server.log" 2>&1 </dev/null &
echo $! >"$RUN/server.pid"
for _ in $(seq 1 50); do
  if answering; then
    echo "stub server started on 127.0.0.1:$PORT (pid $(cat "$RUN/server.pid"), log $PWD/$RUN/server.log)"
    exit 0
  fi
  if ! kill -0 "$(cat "$RUN/server.pid")" 2>/dev/null; then break; fi
  sleep 0.2
done
echo "stub server did not start on 127.0.0.1:$PORT; see $PWD/$RUN/server.log:" >&2
tail -n 20 "$RUN/server.log" >&2 || true
exit 1
