"""Stand-in for the app's servers (crosspromo.example, www.appcatalog.example, stickers.example,
templates.example), which cannot be reached here. Serves www/<Host header>/<path> on the loopback
over http (80) and https (443). Makes state/cert.pem, state/key.pem and state/truststore.p12 when missing."""
import http.server, os, ssl, subprocess, threading

HERE = os.path.dirname(os.path.abspath(__file__))
WWW, STATE = os.path.join(HERE, 'www'), os.path.join(HERE, 'state')
CERT, KEY, STORE = (os.path.join(STATE, n) for n in ('cert.pem', 'key.pem', 'truststore.p12'))
TLS_HOSTS = ('crosspromo.example', 'www.appcatalog.example', 'stickers.example', 'templates.example')


def make_state():
    os.makedirs(STATE, exist_ok=True)
    if not (os.path.exists(CERT) and os.path.exists(KEY)):
        subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '3650',
                        '-keyout', KEY, '-out', CERT, '-subj', '/CN=' + TLS_HOSTS[0],
                        '-addext', 'subjectAltName=' + ','.join('DNS:' + h for h in TLS_HOSTS)],
                       check=True, capture_output=True)
        if os.path.exists(STORE):
            os.remove(STORE)
    if not os.path.exists(STORE):
        subprocess.run(['keytool', '-importcert', '-noprompt', '-storetype', 'PKCS12', '-alias', 'stand-in',
                        '-file', CERT, '-keystore', STORE, '-storepass', 'changeit'],
                       check=True, capture_output=True)


class Handler(http.server.SimpleHTTPRequestHandler):
    extensions_map = {'.json': 'application/json', '.png': 'image/png', '.webp': 'image/webp',
                      '.jpg': 'image/jpeg', '.ttf': 'font/ttf'}

    def __init__(self, *args, **kwargs):
        super().__init__(*args, directory=WWW, **kwargs)

    def translate_path(self, path):
        host = (self.headers.get('Host') or '').split(':')[0].lower()
        self.directory = os.path.join(WWW, os.path.basename(host) or '-')
        return super().translate_path(path)

    def list_directory(self, path):
        self.send_error(404)


def main():
    make_state()
    tls = http.server.ThreadingHTTPServer(('127.0.0.1', 443), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(CERT, KEY)
    tls.socket = ctx.wrap_socket(tls.socket, server_side=True, do_handshake_on_connect=False)
    plain = http.server.ThreadingHTTPServer(('127.0.0.1', 80), Handler)
    threading.Thread(target=tls.serve_forever, daemon=True).start()
    plain.serve_forever()


if __name__ == '__main__':
    main()
