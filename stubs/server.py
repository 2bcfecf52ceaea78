#!/usr/bin/env python3
"""Stand-in for the sign-in server and replacement of the dictionary API, for local runs and tests.

One HTTPS server (standard library only) that plays:
  * a plain OpenID Connect provider with one client and one user (code flow + PKCE,
    refresh, end session), signing the user in without a login page;
  * a small working dictionary REST API over the word list in words.json.

Environment: STUB_PORT (default 443), STUB_TOKEN_TTL (access token lifetime in s,
default 3600), STUB_CERT / STUB_KEY (default .run/cert.pem and .run/key.pem here).
"""
import base64
import datetime
import hashlib
import hmac
import json
import os
import random
import secrets
import ssl
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote_plus, urlencode, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
ISSUER = "https://sso.service.example"
CLIENTS = {"YOUR_CLIENT_ID": {"secret": "myClientSecret",
                              "redirect_uris": ["com.example.app://oauth2callback"]}}
TOKEN_TTL = int(os.environ.get("STUB_TOKEN_TTL", "3600"))
ID_TOKEN_TTL = 3600

with open(os.path.join(HERE, "words.json"), encoding="utf-8") as f:
    DATA = json.load(f)
USERS = {u["sub"]: u for u in DATA["users"]}
WORDS = sorted(DATA["fjalet"], key=lambda w: w["id"])
WORDS_BY_ID = {w["id"]: w for w in WORDS}

lock = threading.Lock()
codes = {}        # one-time code -> what the authorize request asked for
sessions = {}     # refresh token -> {"sub", "client_id", "scope", "access", "expires", "revoked"}
access_index = {}  # access token -> refresh token of its session
suggestions = []  # POST /api/sugjerime bodies that were accepted
reports = []      # POST /api/raporte bodies that were accepted


def b64url(data):
    return base64.urlsafe_b64encode(data).rstrip(b"=").decode("ascii")


def b64url_decode(text):
    return base64.urlsafe_b64decode(text + "=" * (-len(text) % 4))


def make_id_token(sub, client_id):
    now = int(time.time())
    header = {"alg": "HS256", "typ": "JWT"}
    payload = {"iss": ISSUER, "sub": sub, "aud": client_id, "iat": now,
               "exp": now + ID_TOKEN_TTL, "name": USERS[sub]["name"]}
    signing_input = b64url(json.dumps(header, separators=(",", ":")).encode()) + "." + \
        b64url(json.dumps(payload, separators=(",", ":"), ensure_ascii=False).encode())
    secret = CLIENTS[client_id]["secret"].encode()
    signature = hmac.new(secret, signing_input.encode("ascii"), hashlib.sha256).digest()
    return signing_input + "." + b64url(signature)


def id_token_subject(token):
    """Subject of an ID token issued here (signature checked), or None."""
    try:
        header_part, payload_part, signature = token.split(".")
        payload = json.loads(b64url_decode(payload_part))
        secret = CLIENTS[payload["aud"]]["secret"].encode()
        expected = hmac.new(secret, (header_part + "." + payload_part).encode("ascii"),
                            hashlib.sha256).digest()
        return payload["sub"] if hmac.compare_digest(b64url(expected), signature) else None
    except (ValueError, KeyError, TypeError):
        return None


def pkce_matches(verifier, challenge, method):
    if challenge is None:
        return True
    if verifier is None:
        return False
    if method == "S256":
        verifier = b64url(hashlib.sha256(verifier.encode("utf-8")).digest())
    return hmac.compare_digest(verifier.encode("utf-8"), challenge.encode("utf-8"))


def with_query(uri, params):
    """uri with params appended to its query, percent-encoded (spaces as %20)."""
    if not params:
        return uri
    return uri + ("&" if "?" in uri else "?") + urlencode(params, quote_via=quote)


def new_access_token(session):
    """Gives the session a fresh access token; the previous one stops working."""
    access_index.pop(session["access"], None)
    session["access"] = secrets.token_urlsafe(32)
    session["expires"] = time.time() + TOKEN_TTL
    access_index[session["access"]] = session["refresh"]


def token_response(session):
    return {"access_token": session["access"], "token_type": "Bearer",
            "expires_in": TOKEN_TTL, "refresh_token": session["refresh"],
            "id_token": make_id_token(session["sub"], session["client_id"]),
            "scope": session["scope"]}


def summary(word):
    return {"id": word["id"], "fjala": word["fjala"], "kategoria": word["kategoria"]}


def is_blank(value):
    return not isinstance(value, str) or not value.strip()


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "StubServer/1.0"
    timeout = 60  # close idle keep-alive connections

    # ---- plumbing ----
    def send(self, status, body=b"", content_type="application/json; charset=utf-8",
             headers=()):
        self.send_response(status)
        for name, value in headers:
            self.send_header(name, value)
        if body:
            self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.send_header("Cache-Control", "no-store")
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, status, value):
        self.send(status, json.dumps(value, ensure_ascii=False).encode("utf-8"))

    def send_text(self, status, text):
        self.send(status, (text + "\n").encode("utf-8"), "text/plain; charset=utf-8")

    def redirect(self, location):
        self.send(302, headers=[("Location", location)])

    def read_body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length) if length > 0 else b""

    def split_path(self):
        parts = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        return parts.path.rstrip("/") or "/", query

    # ---- dispatch ----
    def do_GET(self):
        path, query = self.split_path()
        if path == "/connect/authorize":
            return self.authorize(query)
        if path == "/connect/endsession":
            return self.end_session(query)
        if path.startswith("/api/"):
            return self.api_get(path, query)
        self.send_json(404, {"error": "not_found"})

    def do_POST(self):
        path, _ = self.split_path()
        body = self.read_body()
        if path == "/connect/token":
            return self.token(body)
        if path in ("/api/sugjerime", "/api/raporte"):
            return self.api_post(path, body)
        self.send_json(404, {"error": "not_found"})

    # ---- sign-in ----
    def authorize(self, q):
        client = CLIENTS.get(q.get("client_id"))
        if client is None:
            return self.send_text(400, "unknown client_id")
        if q.get("redirect_uri") not in client["redirect_uris"]:
            return self.send_text(400, "unknown redirect_uri")
        if q.get("response_type") != "code":
            return self.send_text(400, "unsupported response_type")
        challenge = q.get("code_challenge") or None
        code = secrets.token_urlsafe(24)
        with lock:
            codes[code] = {"client_id": q["client_id"], "redirect_uri": q["redirect_uri"],
                           "scope": q.get("scope", "openid"), "sub": DATA["users"][0]["sub"],
                           "challenge": challenge,
                           "method": q.get("code_challenge_method") or "plain"}
        params = {"code": code}
        if "state" in q:
            params["state"] = q["state"]
        self.redirect(with_query(q["redirect_uri"], params))

    def client_from_basic_auth(self):
        header = self.headers.get("Authorization", "")
        if not header[:6].lower() == "basic ":
            return None
        try:
            user, _, password = base64.b64decode(header[6:].strip()).decode("utf-8").partition(":")
        except ValueError:
            return None
        client_id, secret = unquote_plus(user), unquote_plus(password)
        client = CLIENTS.get(client_id)
        if client and hmac.compare_digest(client["secret"], secret):
            return client_id
        return None

    def token(self, body):
        client_id = self.client_from_basic_auth()
        if client_id is None:
            return self.send_json(401, {"error": "invalid_client"})
        form = {k: v[0] for k, v in parse_qs(body.decode("utf-8", "replace"), keep_blank_values=True).items()}
        grant = form.get("grant_type")
        with lock:
            if grant == "authorization_code":
                grant_info = codes.pop(form.get("code", ""), None)
                if (grant_info is None or grant_info["client_id"] != client_id
                        or grant_info["redirect_uri"] != form.get("redirect_uri")
                        or not pkce_matches(form.get("code_verifier"), grant_info["challenge"],
                                            grant_info["method"])):
                    return self.send_json(400, {"error": "invalid_grant"})
                refresh = secrets.token_urlsafe(32)
                session = {"sub": grant_info["sub"], "client_id": client_id,
                           "scope": grant_info["scope"], "refresh": refresh,
                           "access": "", "expires": 0, "revoked": False}
                sessions[refresh] = session
            elif grant == "refresh_token":
                session = sessions.get(form.get("refresh_token", ""))
                if session is None or session["revoked"] or session["client_id"] != client_id:
                    return self.send_json(400, {"error": "invalid_grant"})
            else:
                return self.send_json(400, {"error": "unsupported_grant_type"})
            new_access_token(session)
            response = token_response(session)
        self.send_json(200, response)

    def end_session(self, q):
        sub = id_token_subject(q.get("id_token_hint", ""))
        if sub is not None:
            with lock:
                for session in sessions.values():
                    if session["sub"] == sub:
                        session["revoked"] = True
                        access_index.pop(session["access"], None)
        target = q.get("post_logout_redirect_uri")
        if not target:
            return self.send_text(200, "signed out")
        self.redirect(with_query(target, {"state": q["state"]} if q.get("state") else {}))

    # ---- dictionary API ----
    def signed_in_user(self):
        header = self.headers.get("Authorization", "")
        if header[:7].lower() != "bearer ":
            return None
        with lock:
            session = sessions.get(access_index.get(header[7:].strip(), ""))
            if session is None or session["revoked"] or session["expires"] < time.time():
                return None
            return USERS.get(session["sub"])

    def api_get(self, path, q):
        user = self.signed_in_user()
        if user is None:
            return self.send_json(401, {"error": "unauthorized"})
        if path == "/api/user":
            return self.send_json(200, {"name": user["name"]})
        if path == "/api/fjalet/search":
            prefix = q.get("q", "").strip().lower()
            found = [w for w in WORDS if prefix and w["fjala"].lower().startswith(prefix)]
            found.sort(key=lambda w: w["fjala"].lower())
            return self.send_json(200, [summary(w) for w in found[:20]])
        if path == "/api/fjalet/find":
            wanted = q.get("fjala", "").strip().lower()
            for word in WORDS:
                if wanted and word["fjala"].lower() == wanted:
                    return self.send_json(200, summary(word))
            return self.send_json(404, {"error": "not_found"})
        if path == "/api/fjalet/random":
            return self.send_json(200, random.choice(WORDS))
        if path == "/api/fjalet/dita":
            days = (datetime.datetime.now(datetime.timezone.utc).date()
                    - datetime.date(1970, 1, 1)).days
            return self.send_json(200, WORDS[days % len(WORDS)])
        if path.startswith("/api/fjalet/") and path[len("/api/fjalet/"):].isdigit():
            word = WORDS_BY_ID.get(int(path[len("/api/fjalet/"):]))
            if word is not None:
                return self.send_json(200, word)
        self.send_json(404, {"error": "not_found"})

    def api_post(self, path, body):
        if self.signed_in_user() is None:
            return self.send_json(401, {"error": "unauthorized"})
        try:
            data = json.loads(body.decode("utf-8", "replace") or "null")
        except ValueError:
            data = None
        if not isinstance(data, dict):
            data = {}
        if path == "/api/sugjerime":
            accepted = not is_blank(data.get("fjala"))
            store = suggestions
        else:
            accepted = not is_blank(data.get("mesazhi"))
            store = reports
        if accepted:
            with lock:
                store.append(data)
        self.send_json(200, accepted)


def main():
    port = int(os.environ.get("STUB_PORT", "443"))
    cert = os.environ.get("STUB_CERT", os.path.join(HERE, ".run", "cert.pem"))
    key = os.environ.get("STUB_KEY", os.path.join(HERE, ".run", "key.pem"))
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    server.handle_error = lambda request, address: print(
        f"connection from {address[0]} failed: {sys.exc_info()[1]!r}", file=sys.stderr)
    # Handshake lazily in the handler thread so one slow client cannot block accept().
    server.socket = context.wrap_socket(server.socket, server_side=True,
                                        do_handshake_on_connect=False)
    print(f"stub server on https://127.0.0.1:{port} ({len(WORDS)} words)", file=sys.stderr,
          flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        server.server_close()


if __name__ == "__main__":
    main()
