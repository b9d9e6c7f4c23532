// Vimeo API stand-in (api.vimeo.com), with the player page (player.vimeo.com) and the pictures
// (i.vimeocdn.com), answered from the catalogue of invented users and videos in data/vimeo.json.
// Only the calls the app makes:
//   GET /videos?access_token=..&filter=trending&page=N   most played this week first
//   GET /videos?access_token=..&query=..[&page=N]        videos whose title, description, user or tags
//                                                        hold every word of the query, most played first
//   GET /videos/{id}/videos?access_token=..&filter=related[&page=N]
//                                                        videos sharing a tag, most shared first
//   GET /users/{id}/videos[/]?access_token=..&page=N     one user's videos, most played first
// Lists come in pages of the setting vimeoPerPage, as {total, page, per_page, paging: {next, ...},
// data}, where paging.next is the path of the next page or null after the last one. Every API call
// must send access_token, the setting vimeoToken, else 401. GET https://stubs.local/vimeo/requests
// lists the API requests served since the start or /reset (path and query, the token left out).
'use strict';
const fs = require('fs');
const path = require('path');
const png = require('./png');

const SIZES = [[100, 75], [200, 150], [295, 166], [640, 360]];
let users, videos, requests = [];

function load(ctx) {
  const data = JSON.parse(fs.readFileSync(path.join(ctx.dataDir, 'vimeo.json'), 'utf8'));
  users = new Map(data.users.map((u) => [u.id, u]));
  videos = data.videos;
}

function userJson(u) {
  const count = (what, total) => ({ uri: `/users/${u.id}/${what}`, total });
  return {
    uri: `/users/${u.id}`, name: u.name, link: `https://vimeo.com/user${u.id}`,
    metadata: { connections: { followers: count('followers', u.followers), following: count('following', u.following),
      likes: count('likes', u.likes), videos: count('videos', videos.filter((v) => v.user === u.id).length) } },
  };
}

function videoJson(v) {
  const picture = (w, h, play) => `https://i.vimeocdn.com/video/${v.id}_${w}x${h}${play ? '_play' : ''}.png`;
  return {
    uri: `/videos/${v.id}`, name: v.name, description: v.description, link: `https://vimeo.com/${v.id}`, duration: v.duration,
    pictures: { sizes: SIZES.map(([w, h]) => ({ width: w, height: h, link: picture(w, h), link_with_play_button: picture(w, h, true) })) },
    user: userJson(users.get(v.user)), stats: { plays: v.plays },
    metadata: { connections: { related: { uri: `/videos/${v.id}/videos?filter=related` } } },
  };
}

// One page of a list; base is the list's path and query without the page, for paging links.
function page(res, ctx, url, list, base) {
  const perPage = ctx.settings.vimeoPerPage, n = Math.max(1, parseInt(url.searchParams.get('page') || '1', 10) || 1);
  const last = Math.max(1, Math.ceil(list.length / perPage));
  const link = (p) => base + (base.includes('?') ? '&' : '?') + 'page=' + p;
  ctx.json(res, 200, {
    total: list.length, page: n, per_page: perPage,
    paging: { next: n < last ? link(n + 1) : null, previous: n > 1 ? link(n - 1) : null, first: link(1), last: link(last) },
    data: list.slice((n - 1) * perPage, n * perPage).map(videoJson),
  });
}

const byPlays = (a, b) => b.plays - a.plays;
const words = (text) => text.toLowerCase().split(/[^\p{L}\p{N}]+/u).filter(Boolean);

function api(req, res, url, ctx) {
  const shown = new URL(url);
  shown.searchParams.delete('access_token');
  requests.push(shown.pathname + shown.search);
  const p = url.pathname.replace(/\/$/, '');
  const tokenOk = url.searchParams.get('access_token') === ctx.settings.vimeoToken;
  const refuse = () => ctx.json(res, 401, { error: 'You must provide a valid authenticated access token.' });
  let m;
  if (!tokenOk) return refuse();
  if (p === '/videos') {
    const query = url.searchParams.get('query');
    if (query !== null) {
      const terms = words(query);
      const found = videos.filter((v) => {
        const text = new Set(words(`${v.name} ${v.description} ${users.get(v.user).name} ${v.tags.join(' ')}`));
        return terms.length && terms.every((t) => text.has(t));
      }).sort(byPlays);
      return page(res, ctx, url, found, '/videos?query=' + encodeURIComponent(query));
    }
    if (url.searchParams.get('filter') === 'trending') {
      return page(res, ctx, url, [...videos].sort((a, b) => b.weekPlays - a.weekPlays), '/videos?filter=trending');
    }
    return ctx.json(res, 400, { error: 'A query or a filter is required.' });
  }
  if ((m = /^\/videos\/(\d+)\/videos$/.exec(p)) && url.searchParams.get('filter') === 'related') {
    const v = videos.find((x) => x.id === m[1]);
    if (!v) return ctx.json(res, 404, { error: 'The requested video couldn\'t be found.' });
    const shared = (x) => x.tags.filter((t) => v.tags.includes(t)).length;
    const related = videos.filter((x) => x !== v && shared(x) > 0).sort((a, b) => shared(b) - shared(a) || byPlays(a, b));
    return page(res, ctx, url, related, `/videos/${v.id}/videos?filter=related`);
  }
  if ((m = /^\/users\/(\d+)\/videos$/.exec(p))) {
    if (!users.has(m[1])) return ctx.json(res, 404, { error: 'The requested user could not be found.' });
    return page(res, ctx, url, videos.filter((v) => v.user === m[1]).sort(byPlays), `/users/${m[1]}/videos`);
  }
  ctx.json(res, 404, { error: 'The requested page couldn\'t be found.' });
}

function player(req, res, url) {
  const m = /^\/video\/(\d+)$/.exec(url.pathname);
  const v = m && videos.find((x) => x.id === m[1]);
  const html = v
    ? `<!DOCTYPE html><html><head><title>${v.name} from ${users.get(v.user).name} on Vimeo</title></head>` +
      `<body style="margin:0;background:#000"><img src="https://i.vimeocdn.com/video/${v.id}_640x360_play.png" style="width:100%"></body></html>`
    : '<!DOCTYPE html><html><body>Sorry, this video does not exist.</body></html>';
  res.writeHead(v ? 200 : 404, { 'Content-Type': 'text/html; charset=utf-8', 'Content-Length': Buffer.byteLength(html) });
  res.end(html);
}

module.exports = {
  hosts: ['api.vimeo.com', 'player.vimeo.com', 'i.vimeocdn.com'],
  start: load,
  reset() {
    requests = [];
  },
  control: {
    'GET /vimeo/requests'(req, res, url, body, ctx) {
      ctx.json(res, 200, requests);
    },
  },
  handle(req, res, url, body, ctx) {
    const host = (req.headers.host || '').replace(/:\d+$/, '').toLowerCase();
    if (host === 'player.vimeo.com') return player(req, res, url);
    if (host === 'i.vimeocdn.com') {
      const m = /^\/video\/(\d+)_(\d+)x(\d+)(_play)?\.png$/.exec(url.pathname);
      if (!m) return ctx.json(res, 404, { error: 'Not Found' });
      return png.send(res, 'vimeo' + m[1], +m[2], +m[3]);
    }
    api(req, res, url, ctx);
  },
};
