// Dailymotion stand-in: the Data API (api.dailymotion.com) for the calls the app makes, answered
// from the catalogue in data/dailymotion.json (users, videos, playlists): GET /videos (sort=trending
// by the last day's views, or search=words matched against title, description and owner name),
// /video/<id>, /video/<id>/related (same owner or channel), /user/<id or name>/videos and
// /playlists, /playlist/<id>/videos. Each answers only the asked-for fields (dotted ones such as
// "owner.username" as flat keys, as the real API does), lists in pages {page, limit, total,
// has_more, list} from page and limit (default 10, at most 100). Thumbnails (s1.dmcdn.net) and
// avatars (s2.dmcdn.net) are plain PNGs; www.dailymotion.com/embed/video/<id> is a plain player page.
// The setting dailymotionDown answers every Data API call with 503, as when the service is out of reach.
'use strict';
const fs = require('fs');
const path = require('path');
const png = require('./png');

let catalogue;

function error(res, ctx, code, type, message) {
  ctx.json(res, code, { error: { code, message, type } });
}

const userOf = (key) => catalogue.users.find((u) => u.id === key || u.username.toLowerCase() === String(key).toLowerCase());
const videosOf = (user) => catalogue.videos.filter((v) => v.owner === user.id);

// Every field the app asks for, for one video (and where it sits in a playlist).
function videoFields(v, playlist) {
  const owner = userOf(v.owner);
  return {
    id: v.id,
    title: v.title,
    description: v.description,
    duration: v.duration,
    owner: v.owner,
    views_total: v.views_total,
    published: true,
    taken_time: v.created_time,
    thumbnail_240_url: `https://s1.dmcdn.net/v/${v.id}/x240`,
    thumbnail_360_url: `https://s1.dmcdn.net/v/${v.id}/x360`,
    'channel.id': v.channel,
    'channel.name': catalogue.channels[v.channel],
    'owner.username': owner.username,
    'owner.avatar_120_url': `https://s2.dmcdn.net/u/${owner.id}/120x120`,
    'owner.videos_total': videosOf(owner).length,
    added_in_playlist_at: playlist ? v.created_time : null,
  };
}

function playlistFields(p) {
  return { id: p.id, name: p.name, thumbnail_360_url: `https://s1.dmcdn.net/v/${p.videos[0]}/x360`, videos_total: p.videos.length };
}

// The asked-for fields of one object; an unknown field is refused as the real API does.
function pick(all, url) {
  const names = (url.searchParams.get('fields') || 'id').split(',').filter((f) => f);
  const unknown = names.find((f) => !(f in all));
  if (unknown) return { unknown };
  return { value: Object.fromEntries(names.map((f) => [f, all[f]])) };
}

function sendList(res, ctx, url, items, fields) {
  const page = Math.max(1, parseInt(url.searchParams.get('page'), 10) || 1);
  const limit = Math.min(100, Math.max(1, parseInt(url.searchParams.get('limit'), 10) || 10));
  const list = [];
  for (const item of items.slice((page - 1) * limit, page * limit)) {
    const one = pick(fields(item), url);
    if (one.unknown) return error(res, ctx, 400, 'invalid_parameter', `Unknown field \`${one.unknown}'`);
    list.push(one.value);
  }
  ctx.json(res, 200, { page, limit, explicit: false, total: items.length, has_more: page * limit < items.length, list });
}

// Search: every word of the query must start a word of the title, description or owner's name;
// videos with more words in their title come first, then the more viewed.
function search(query) {
  const words = query.toLowerCase().split(/\s+/).filter((w) => w);
  const wordsOf = (text) => text.toLowerCase().split(/[^a-z0-9]+/);
  const hits = (text) => words.filter((w) => wordsOf(text).some((t) => t.startsWith(w))).length;
  return catalogue.videos
    .filter((v) => hits(`${v.title} ${v.description} ${userOf(v.owner).username}`) === words.length)
    .sort((a, b) => hits(b.title) - hits(a.title) || b.views_total - a.views_total);
}

function api(req, res, url, ctx) {
  if (ctx.settings.dailymotionDown) return error(res, ctx, 503, 'service_unavailable', 'The service is unavailable.');
  const parts = url.pathname.split('/').filter((p) => p);
  const video = (id) => catalogue.videos.find((v) => v.id === id);
  const videoList = (items, playlist) => sendList(res, ctx, url, items, (v) => videoFields(v, playlist));
  if (parts[0] === 'videos' && parts.length === 1) {
    if (url.searchParams.has('search')) return videoList(search(url.searchParams.get('search')));
    if (url.searchParams.get('sort') === 'trending') return videoList([...catalogue.videos].sort((a, b) => b.views_last_day - a.views_last_day));
    return videoList([...catalogue.videos].sort((a, b) => b.created_time - a.created_time));
  }
  if (parts[0] === 'video' && parts.length >= 2) {
    const v = video(parts[1]);
    if (!v) return error(res, ctx, 404, 'not_found', 'This video does not exist or has been deleted.');
    if (parts.length === 2) {
      const one = pick(videoFields(v), url);
      return one.unknown ? error(res, ctx, 400, 'invalid_parameter', `Unknown field \`${one.unknown}'`) : ctx.json(res, 200, one.value);
    }
    if (parts[2] === 'related') {
      return videoList(catalogue.videos.filter((o) => o !== v && (o.owner === v.owner || o.channel === v.channel))
        .sort((a, b) => (b.owner === v.owner) - (a.owner === v.owner) || b.views_total - a.views_total));
    }
  }
  if (parts[0] === 'user' && parts.length === 3) {
    const user = userOf(parts[1]);
    if (!user) return error(res, ctx, 404, 'not_found', 'This user does not exist.');
    if (parts[2] === 'videos') return videoList(videosOf(user).sort((a, b) => b.created_time - a.created_time));
    if (parts[2] === 'playlists') return sendList(res, ctx, url, catalogue.playlists.filter((p) => p.owner === user.id), playlistFields);
  }
  if (parts[0] === 'playlist' && parts[2] === 'videos') {
    const p = catalogue.playlists.find((o) => o.id === parts[1]);
    if (!p) return error(res, ctx, 404, 'not_found', 'This playlist does not exist.');
    return videoList(p.videos.map(video), p);
  }
  error(res, ctx, 404, 'not_found', 'Not found');
}

module.exports = {
  hosts: ['api.dailymotion.com', 's1.dmcdn.net', 's2.dmcdn.net', 'www.dailymotion.com'],
  start(ctx) {
    catalogue = JSON.parse(fs.readFileSync(path.join(ctx.dataDir, 'dailymotion.json'), 'utf8'));
  },
  handle(req, res, url, body, ctx) {
    const host = (req.headers.host || '').replace(/:\d+$/, '').toLowerCase();
    if (host === 'api.dailymotion.com') return api(req, res, url, ctx);
    const m = url.pathname.match(/^\/(?:v|u)\/(\w+)\/(x240|x360|120x120)$/);
    if (host.endsWith('.dmcdn.net') && m) return png.send(res, m[1], ...(m[2] === '120x120' ? [60, 60] : [160, 90]));
    const v = catalogue.videos.find((o) => '/embed/video/' + o.id === url.pathname);
    if (host === 'www.dailymotion.com' && v) {
      const page = `<!DOCTYPE html><html><head><title>${v.title}</title></head><body style="margin:0;background:${png.colourOf(v.id)}"></body></html>`;
      res.writeHead(200, { 'Content-Type': 'text/html; charset=utf-8' });
      return res.end(page);
    }
    res.writeHead(404, { 'Content-Type': 'text/plain' });
    res.end('Not found');
  },
};
