// The app's own backend stand-in (hotxvideos.example.com, AppConfig.baseUrl), routed by method and
// path: POST /register?user_id=..&regId=.. records a device registration as a line
// "<ISO time> <user_id> <regId>" in run/registrations.txt, POST /publish?user_id=..&message=..
// records a push message as "<ISO time> <user_id> <message>" in run/published.txt (both emptied
// at start and /reset), GET /Users/<file> serves a user image from the S3 stand-in's store
// (bucket hotxvideos-content, key Users/<file>), GET /category.json (R.string.category) the
// Explore tab's category names from data/categories.json, GET /ads.json the ads list of other
// apps from data/ads.json ({"Ads":[{name, desc, image, link}]}), and GET /ads/<name>.png its pictures.
'use strict';
const fs = require('fs');
const path = require('path');
const s3 = require('./s3');
const png = require('./png');

const bucket = 'hotxvideos-content'; // AppConfig.bucketName
let registrations, published;

const routes = {
  'POST /register'(req, res, url, body, ctx) {
    const userId = url.searchParams.get('user_id'), regId = url.searchParams.get('regId');
    if (!userId || !regId) return ctx.json(res, 400, { success: false, error: 'user_id and regId are required' });
    fs.appendFileSync(registrations, `${new Date().toISOString()} ${userId} ${regId}\n`);
    ctx.json(res, 200, { success: true });
  },
  'GET /ads.json'(req, res, url, body, ctx) {
    ctx.json(res, 200, JSON.parse(fs.readFileSync(path.join(ctx.dataDir, 'ads.json'), 'utf8')));
  },
  'POST /publish'(req, res, url, body, ctx) {
    const userId = url.searchParams.get('user_id'), message = url.searchParams.get('message');
    if (!userId || !message) return ctx.json(res, 400, { success: false, error: 'user_id and message are required' });
    fs.appendFileSync(published, `${new Date().toISOString()} ${userId} ${message.replace(/\s+/g, ' ')}\n`);
    ctx.json(res, 200, { success: true });
  },
  'GET /category.json'(req, res, url, body, ctx) {
    ctx.json(res, 200, JSON.parse(fs.readFileSync(path.join(ctx.dataDir, 'categories.json'), 'utf8')));
  },
};

module.exports = {
  hosts: ['hotxvideos.example.com'],
  start(ctx) {
    registrations = path.join(ctx.runDir, 'registrations.txt');
    published = path.join(ctx.runDir, 'published.txt');
    fs.mkdirSync(ctx.runDir, { recursive: true });
    this.reset();
  },
  reset() {
    fs.writeFileSync(registrations, '');
    fs.writeFileSync(published, '');
  },
  handle(req, res, url, body, ctx) {
    const route = routes[req.method + ' ' + url.pathname];
    if (route) return route(req, res, url, body, ctx);
    if (req.method === 'GET' && /^\/ads\/[\w-]+\.png$/.test(url.pathname)) return png.send(res, url.pathname, 96, 96);
    if (req.method === 'GET' && url.pathname.startsWith('/Users/')) return s3.send(res, bucket, decodeURIComponent(url.pathname.slice(1)));
    ctx.json(res, 404, { error: 'Not Found' });
  },
};
