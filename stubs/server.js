// Stand-in for the outside services the app calls (YouTube, Dailymotion, Vimeo, Facebook, Google, AWS
// and the app's own backend): one HTTPS front on STUB_IP:443, and HTTP on :80, that routes each request
// by its Host to a service module in lib/. At start it makes a certificate for those hosts and
// writes, under run/, the hosts file and the trust store that the app's JVM is given.
// Settings: settings.json; STUB_IP (default 127.0.0.1) picks the loopback address to serve on.
// The control host stubs.local takes GET/POST /settings, POST /reset and the modules' own endpoints.
'use strict';
const fs = require('fs');
const path = require('path');
const http = require('http');
const https = require('https');
const { execFileSync } = require('child_process');

const ip = process.env.STUB_IP || '127.0.0.1';
const runDir = path.join(__dirname, 'run');
const defaults = JSON.parse(fs.readFileSync(path.join(__dirname, 'settings.json'), 'utf8'));
const services = ['dynamo', 'youtube', 'cognito-idp', 'cognito-identity', 's3', 'facebook', 'google', 'backend', 'vimeo', 'dailymotion'].map((name) => require('./lib/' + name));
// Control endpoints a module adds on stubs.local: its `control` maps "METHOD /path" to a handler.
const controls = new Map(services.flatMap((s) => Object.entries(s.control || {})));

const ctx = {
  ip,
  runDir,
  dataDir: path.join(__dirname, 'data'),
  settings: Object.assign({}, defaults),
  json(res, status, body, headers) {
    const text = JSON.stringify(body);
    res.writeHead(status, Object.assign({ 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(text) }, headers));
    res.end(text);
  },
};

const control = {
  hosts: ['stubs.local'],
  async handle(req, res, url, body) {
    const own = controls.get(req.method + ' ' + url.pathname);
    if (own) return own(req, res, url, body, ctx);
    if (url.pathname === '/settings' && req.method === 'POST') Object.assign(ctx.settings, JSON.parse(body.toString() || '{}'));
    if (url.pathname === '/reset' && req.method === 'POST') {
      ctx.settings = Object.assign({}, defaults);
      for (const s of services) if (s.reset) await s.reset(ctx);
    }
    ctx.json(res, 200, ctx.settings);
  },
};

const routes = new Map();
for (const s of [control, ...services]) for (const h of s.hosts) routes.set(h, s);

async function route(req, res) {
  const chunks = [];
  for await (const c of req) chunks.push(c);
  const body = Buffer.concat(chunks);
  const host = (req.headers.host || '').replace(/:\d+$/, '').toLowerCase();
  const url = new URL(req.url, 'https://' + host);
  const service = routes.get(host);
  res.on('finish', () => console.log(`${req.method} ${host}${req.url.slice(0, 200)} -> ${res.statusCode}`));
  if (!service) return ctx.json(res, 404, { error: 'no stand-in for ' + host });
  try {
    await service.handle(req, res, url, body, ctx);
  } catch (e) {
    console.error(e);
    if (!res.headersSent) ctx.json(res, 500, { error: String(e) });
  }
}

function makeCertificate(hosts) {
  fs.mkdirSync(runDir, { recursive: true });
  const key = path.join(runDir, 'key.pem'), cert = path.join(runDir, 'cert.pem'), store = path.join(runDir, 'truststore.p12');
  execFileSync('openssl', ['req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-keyout', key, '-out', cert, '-days', '30',
    '-subj', '/CN=hotxvideos stand-ins', '-addext', 'subjectAltName=' + hosts.map((h) => 'DNS:' + h).join(',')], { stdio: 'ignore' });
  fs.rmSync(store, { force: true });
  execFileSync('keytool', ['-importcert', '-noprompt', '-alias', 'stubs', '-file', cert, '-keystore', store,
    '-storetype', 'PKCS12', '-storepass', 'changeit'], { stdio: 'ignore' });
  fs.writeFileSync(path.join(runDir, 'hosts'), hosts.map((h) => `${ip} ${h}`).join('\n') + '\n');
  return { key: fs.readFileSync(key), cert: fs.readFileSync(cert) };
}

async function main() {
  for (const s of services) if (s.start) await s.start(ctx);
  const tls = makeCertificate([...routes.keys()]);
  await new Promise((ok) => https.createServer(tls, route).listen(443, ip, ok));
  await new Promise((ok) => http.createServer(route).listen(80, ip, ok));
  fs.writeFileSync(path.join(runDir, 'ready'), String(process.pid));
  console.log(`stand-ins ready on ${ip}:443 and :80`);
}

process.on('SIGTERM', () => process.exit(0));
process.on('SIGINT', () => process.exit(0));
main().catch((e) => { console.error(e); process.exit(1); });
