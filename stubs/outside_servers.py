#!/usr/bin/python3
"""Stand-in for the station's two outside servers, on 127.0.0.1 (port from the command line).

- The remote room-data API of the JYPM 1.1 and 2.0 clients: a form POST to a path ending in
  /jypm11/getPointValues or /jypm20/getPointValues. The sign is checked with this program's key;
  the answer holds the values of the requested point codes that the values file (a JSON object
  point code -> value, read anew on every request) holds.
- The central platform: POST /platform/upload<Type> (form fields companycd, projectcd, roomcd,
  key and msg, the URL-encoded JSON) or /platform/compress/upload<Type> (multipart, msg a
  Snappy-compressed part). Each upload is appended, decoded, to the record file, one JSON line per
  upload, and answered OperateOk.

Usage: /usr/bin/python3 stubs/outside_servers.py PORT VALUES_JSON RECORD_FILE [KEY]
"""
import email
import email.policy
import hashlib
import json
import sys
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

import snappy

PORT, VALUES_FILE, RECORD_FILE = int(sys.argv[1]), sys.argv[2], sys.argv[3]
KEY = sys.argv[4] if len(sys.argv) > 4 else "KEY-JYPM"
SIGNED = {"jypm11": ["companyCD", "projectCD", "roomCD", "timeStamp"],
          "jypm20": ["companyCD", "pointcdsJSONStr", "projectCD", "roomCD", "timeStamp"]}


def sign_ok(fields, version):
    text = "".join("%s=%s&" % (name.lower(), fields.get(name, "")) for name in sorted(SIGNED[version]))
    return hashlib.md5((text + "key=" + KEY).encode("utf-8")).hexdigest() == fields.get("sign")


def point_values(fields, version):
    with open(VALUES_FILE, encoding="utf-8") as f:
        values = json.load(f)
    if version == "jypm11":
        codes = fields.get("pointcds[]", "").split(",")
        return [{"pointcd": c, "aivalues": float(values[c]), "divalues": int(values[c])} for c in codes if c in values]
    codes = json.loads(fields.get("pointcdsJSONStr", "[]"))
    return [{"p_pointcd": c, "p_value": float(values[c])} for c in codes if c in values]


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        content_type = self.headers.get("Content-Type", "")
        if content_type.startswith("multipart/"):
            message = email.message_from_bytes(b"Content-Type: " + content_type.encode() + b"\r\n\r\n" + body,
                                               policy=email.policy.HTTP)
            fields = {}
            for part in message.iter_parts():
                name = part.get_param("name", header="content-disposition")
                data = part.get_payload(decode=True)
                fields[name] = snappy.uncompress(data).decode("utf-8") if name == "msg" else data.decode("utf-8")
        else:
            fields = dict(urllib.parse.parse_qsl(body.decode("utf-8"), keep_blank_values=True))
            if "msg" in fields:
                fields["msg"] = urllib.parse.unquote_plus(fields["msg"])
        path = self.path.split("?")[0].rstrip("/")
        version = path.split("/")[-2] if path.endswith("/getPointValues") else None
        if version in SIGNED:
            if not sign_ok(fields, version):
                return self.answer({"code": "ParamsError", "errorMsg": "wrong sign", "result": None})
            return self.answer({"code": "OperateOk", "result": point_values(fields, version)})
        if "/upload" in path:
            record = {"time": time.strftime("%Y-%m-%d %H:%M:%S"), "type": path.rsplit("/upload", 1)[1],
                      "compressed": "/compress/" in path, "roomcd": fields.get("roomcd"), "key": fields.get("key")}
            try:
                record["msg"] = json.loads(fields.get("msg", ""))
            except ValueError:
                record["msg"] = fields.get("msg")
            with open(RECORD_FILE, "a", encoding="utf-8") as f:
                f.write(json.dumps(record, ensure_ascii=False) + "\n")
            return self.answer({"code": "OperateOk", "result": 1})
        self.send_error(404)

    def answer(self, result):
        data = json.dumps(result).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
