// Facebook Graph API stand-in (graph.facebook.com), a plain sign-in service: GET /me (under any
// version prefix, e.g. /v2.9/me) answers, for an access token it issued, the asked-for fields of that
// person's profile (id always; "picture" points at /<id>/picture, one plain placeholder image).
// Tokens come from the control endpoint POST https://stubs.local/facebook/token with the profile as
// JSON ({"id", "name", "email", "first_name", "last_name", "gender"}), answered {"token": "..."}, as
// Facebook's login screen would hand one to the app. Tokens live in memory until /reset.
'use strict';
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');

let tokens = new Map(); // access token -> profile

function oauthError(res, ctx, code, message) {
  ctx.json(res, 400, { error: { message, type: 'OAuthException', code, fbtrace_id: crypto.randomBytes(8).toString('base64url') } });
}

module.exports = {
  hosts: ['graph.facebook.com'],
  control: {
    'POST /facebook/token'(req, res, url, body, ctx) {
      const profile = JSON.parse(body.toString() || '{}');
      if (!profile.id) return ctx.json(res, 400, { error: 'the profile needs an id' });
      const token = 'EAA' + crypto.randomBytes(40).toString('base64url');
      tokens.set(token, profile);
      ctx.json(res, 200, { token });
    },
  },
  profileOf: (token) => tokens.get(token),
  reset() {
    tokens = new Map();
  },
  handle(req, res, url, body, ctx) {
    const route = url.pathname.replace(/^\/v\d+\.\d+/, '');
    if (/^\/\w+\/picture$/.test(route)) {
      const png = fs.readFileSync(path.join(ctx.dataDir, 'facebook-picture.png'));
      res.writeHead(200, { 'Content-Type': 'image/png', 'Content-Length': png.length });
      return res.end(png);
    }
    if (route !== '/me') return oauthError(res, ctx, 2500, 'Unknown path components: ' + route);
    const token = url.searchParams.get('access_token');
    if (!token) return oauthError(res, ctx, 2500, 'An active access token must be used to query information about the current user.');
    const profile = tokens.get(token);
    if (!profile) return oauthError(res, ctx, 190, 'Invalid OAuth access token.');
    const me = { id: profile.id };
    for (const field of (url.searchParams.get('fields') || 'id,name').split(',')) {
      const name = field.trim().replace(/[.{].*$/, '');
      if (name === 'picture') me.picture = { data: { height: 50, is_silhouette: true, url: `https://graph.facebook.com/${profile.id}/picture`, width: 50 } };
      else if (profile[name] !== undefined) me[name] = profile[name];
    }
    ctx.json(res, 200, me);
  },
};
