// Google sign-in stand-in (oauth2.googleapis.com), a plain sign-in service: GET /tokeninfo?id_token=..
// answers, for an id token it issued, that person's claims as Google's token info does (iss, sub,
// email, email_verified, name, given_name, family_name, picture, exp), and 400 invalid_token for any
// other token. Tokens come from the control endpoint POST https://stubs.local/google/token with the
// profile as JSON ({"email", "name", "given_name", "family_name", "picture"}), answered
// {"token": "..."}, as Google's sign-in screen would hand one to the app. Tokens live in memory
// until /reset.
'use strict';
const crypto = require('crypto');

let tokens = new Map(); // id token -> claims

module.exports = {
  hosts: ['oauth2.googleapis.com'],
  control: {
    'POST /google/token'(req, res, url, body, ctx) {
      const profile = JSON.parse(body.toString() || '{}');
      if (!profile.email) return ctx.json(res, 400, { error: 'the profile needs an email' });
      const token = 'eyJ' + crypto.randomBytes(60).toString('base64url');
      const sub = String(BigInt('0x' + crypto.createHash('sha256').update(profile.email).digest('hex').slice(0, 16)));
      tokens.set(token, Object.assign({ iss: 'https://accounts.google.com', sub, email_verified: 'true' }, profile,
        { exp: String(Math.floor(Date.now() / 1000) + ctx.settings.tokenSeconds) }));
      ctx.json(res, 200, { token });
    },
  },
  subjectOf: (token) => (tokens.get(token) || {}).sub,
  reset() {
    tokens = new Map();
  },
  handle(req, res, url, body, ctx) {
    if (url.pathname !== '/tokeninfo') return ctx.json(res, 404, { error: 'not_found' });
    const claims = tokens.get(url.searchParams.get('id_token'));
    if (!claims) return ctx.json(res, 400, { error: 'invalid_token', error_description: 'Invalid Value' });
    ctx.json(res, 200, claims);
  },
};
