// YouTube Data API v3 stand-in (www.googleapis.com): only the calls the app makes, answered from the
// invented catalogue in data/youtube.json (channels, videos with tags and optional regions, and
// playlists). It does the work the real API does on it: videos (by id, or chart=mostPopular in a
// region, by views), search (words against title, description, channel and tags; by channel with
// its videos and playlists; related videos by shared tags; order=date), channels, playlists and
// playlistItems, each in pages of maxResults (default 5) with page tokens, only the parts asked
// for. A search answer carries the caller's region (settings.region). Thumbnails are plain PNGs
// from i.ytimg.com.
'use strict';
const fs = require('fs');
const path = require('path');
const png = require('./png');

let catalogue;

const sizes = { default: [120, 90], medium: [320, 180], high: [480, 360] };
const videoThumbs = (id) => ({
  default: { url: `https://i.ytimg.com/vi/${id}/default.jpg`, width: 120, height: 90 },
  medium: { url: `https://i.ytimg.com/vi/${id}/mqdefault.jpg`, width: 320, height: 180 },
  high: { url: `https://i.ytimg.com/vi/${id}/hqdefault.jpg`, width: 480, height: 360 },
});

class ApiError extends Error {
  constructor(code, reason, message) {
    super(message);
    Object.assign(this, { code, reason });
  }
}

// Page tokens are opaque to the caller: "CD" + the offset in base 36 + "QAA".
const tokenOf = (offset) => 'CD' + offset.toString(36).toUpperCase() + 'QAA';
function offsetOf(token) {
  const m = /^CD([0-9A-Z]+)QAA$/.exec(token);
  if (!m) throw new ApiError(400, 'invalidPageToken', 'The request specifies an invalid page token.');
  return parseInt(m[1], 36);
}

// One page of list, with the paging fields the API answers.
function page(q, list, kind, extra) {
  const max = Math.min(Math.max(parseInt(q.get('maxResults') || '5', 10) || 5, 0), 50);
  const start = q.has('pageToken') ? offsetOf(q.get('pageToken')) : 0;
  const body = { kind, etag: `"${kind}-${start}"` };
  if (start + max < list.length) body.nextPageToken = tokenOf(start + max);
  if (start > 0) body.prevPageToken = tokenOf(Math.max(start - max, 0));
  Object.assign(body, extra, { pageInfo: { totalResults: list.length, resultsPerPage: max }, items: list.slice(start, start + max) });
  return body;
}

const parts = (q) => new Set((q.get('part') || '').split(',').map((p) => p.trim()).filter(Boolean));
const channelOf = (id) => catalogue.channels.find((c) => c.id === id);
const inRegion = (v, region) => !v.regions || v.regions.includes(region);
const byDate = (a, b) => b.publishedAt.localeCompare(a.publishedAt);
const words = (text) => String(text).toLowerCase().split(/[^\p{L}\p{N}]+/u).filter(Boolean);

function videoSnippet(v) {
  return {
    publishedAt: v.publishedAt, channelId: v.channelId, title: v.title, description: v.description,
    thumbnails: videoThumbs(v.id), channelTitle: channelOf(v.channelId).title, tags: v.tags,
    categoryId: '22', liveBroadcastContent: 'none',
  };
}

function videoResource(v, want) {
  const r = { kind: 'youtube#video', etag: `"${v.id}"`, id: v.id };
  if (want.has('snippet')) r.snippet = videoSnippet(v);
  if (want.has('contentDetails')) r.contentDetails = { duration: v.duration, dimension: '2d', definition: 'hd', caption: 'false', licensedContent: true, projection: 'rectangular' };
  if (want.has('statistics')) r.statistics = { viewCount: v.viewCount, likeCount: v.likeCount, dislikeCount: v.dislikeCount, favoriteCount: '0', commentCount: String(Math.floor(v.likeCount / 20)) };
  if (want.has('status')) r.status = { uploadStatus: 'processed', privacyStatus: 'public', license: 'youtube', embeddable: true, publicStatsViewable: true };
  return r;
}

function playlistSnippet(p) {
  return {
    publishedAt: p.publishedAt, channelId: p.channelId, title: p.title, description: p.description,
    thumbnails: videoThumbs(p.videos[0]), channelTitle: channelOf(p.channelId).title,
  };
}

const searchVideo = (v) => ({ kind: 'youtube#searchResult', etag: `"s-${v.id}"`, id: { kind: 'youtube#video', videoId: v.id }, snippet: Object.assign(videoSnippet(v), { tags: undefined, categoryId: undefined }) });
const searchPlaylist = (p) => ({ kind: 'youtube#searchResult', etag: `"s-${p.id}"`, id: { kind: 'youtube#playlist', playlistId: p.id }, snippet: Object.assign(playlistSnippet(p), { liveBroadcastContent: 'none' }) });

const api = {
  videos(q) {
    const want = parts(q);
    if (q.has('id')) {
      const ids = q.get('id').split(',');
      const list = catalogue.videos.filter((v) => ids.includes(v.id)).map((v) => videoResource(v, want));
      return { kind: 'youtube#videoListResponse', etag: '"videos"', pageInfo: { totalResults: list.length, resultsPerPage: list.length }, items: list };
    }
    if (q.get('chart') === 'mostPopular') {
      const region = (q.get('regionCode') || 'US').toUpperCase();
      if (!/^[A-Z]{2}$/.test(region)) throw new ApiError(400, 'invalidRegionCode', 'The regionCode parameter specifies an invalid region code.');
      const list = catalogue.videos.filter((v) => inRegion(v, region)).sort((a, b) => b.viewCount - a.viewCount);
      return page(q, list.map((v) => videoResource(v, want)), 'youtube#videoListResponse');
    }
    throw new ApiError(400, 'missingRequiredParameter', 'No filter selected. Expected one of: id, chart, myRating.');
  },

  search(q, ctx) {
    const region = ctx.settings.region;
    let list;
    if (q.has('relatedToVideoId')) {
      const of = catalogue.videos.find((v) => v.id === q.get('relatedToVideoId'));
      if (!of) throw new ApiError(404, 'videoNotFound', 'The video identified by the relatedToVideoId parameter cannot be found.');
      const shared = (v) => v.tags.filter((t) => of.tags.includes(t)).length;
      list = catalogue.videos.filter((v) => v.id !== of.id && inRegion(v, region) && shared(v) > 0)
        .sort((a, b) => shared(b) - shared(a) || b.viewCount - a.viewCount);
    } else {
      const terms = words(q.get('q') || '');
      const score = (v) => {
        const title = words(v.title), rest = words([v.description, channelOf(v.channelId).title, ...v.tags].join(' '));
        return terms.reduce((s, t) => s + (title.includes(t) ? 2 : 0) + (rest.includes(t) ? 1 : 0), 0);
      };
      list = catalogue.videos.filter((v) => inRegion(v, region) && (!q.has('channelId') || v.channelId === q.get('channelId')) && (!terms.length || score(v) > 0))
        .sort((a, b) => score(b) - score(a) || b.viewCount - a.viewCount);
    }
    list = list.map((v) => Object.assign({ date: v.publishedAt }, searchVideo(v)));
    if (q.get('type') !== 'video' && q.has('channelId')) {
      list = list.concat(catalogue.playlists.filter((p) => p.channelId === q.get('channelId')).map((p) => Object.assign({ date: p.publishedAt }, searchPlaylist(p))));
    }
    if (q.get('order') === 'date') list.sort((a, b) => b.date.localeCompare(a.date));
    return page(q, list.map(({ date, ...r }) => r), 'youtube#searchListResponse', { regionCode: region });
  },

  channels(q) {
    const want = parts(q);
    const ids = (q.get('id') || '').split(',');
    const items = catalogue.channels.filter((c) => ids.includes(c.id)).map((c) => {
      const own = catalogue.videos.filter((v) => v.channelId === c.id);
      const r = { kind: 'youtube#channel', etag: `"${c.id}"`, id: c.id };
      if (want.has('snippet')) r.snippet = { title: c.title, description: c.description, publishedAt: c.publishedAt };
      if (want.has('statistics')) {
        r.statistics = { viewCount: String(own.reduce((s, v) => s + Number(v.viewCount), 0)), commentCount: '0', subscriberCount: c.subscriberCount, hiddenSubscriberCount: false, videoCount: String(own.length) };
      }
      return r;
    });
    return { kind: 'youtube#channelListResponse', etag: '"channels"', pageInfo: { totalResults: items.length, resultsPerPage: 5 }, items };
  },

  playlists(q) {
    const want = parts(q);
    const list = catalogue.playlists.filter((p) => p.channelId === q.get('channelId')).sort(byDate)
      .map((p) => Object.assign({ kind: 'youtube#playlist', etag: `"${p.id}"`, id: p.id }, want.has('snippet') ? { snippet: playlistSnippet(p) } : {}));
    return page(q, list, 'youtube#playlistListResponse');
  },

  playlistItems(q) {
    const p = catalogue.playlists.find((x) => x.id === q.get('playlistId'));
    if (!p) throw new ApiError(404, 'playlistNotFound', 'The playlist identified with the request\'s playlistId parameter cannot be found.');
    const list = p.videos.map((id, position) => {
      const v = catalogue.videos.find((x) => x.id === id);
      return {
        kind: 'youtube#playlistItem', etag: `"${p.id}-${position}"`, id: `${p.id}.${position}`,
        snippet: Object.assign(videoSnippet(v), { publishedAt: p.publishedAt, channelId: p.channelId, channelTitle: channelOf(p.channelId).title, playlistId: p.id, position, resourceId: { kind: 'youtube#video', videoId: v.id }, tags: undefined, categoryId: undefined, liveBroadcastContent: undefined }),
      };
    });
    return page(q, list, 'youtube#playlistItemListResponse');
  },
};

module.exports = {
  hosts: ['www.googleapis.com', 'i.ytimg.com'],
  start(ctx) {
    catalogue = JSON.parse(fs.readFileSync(path.join(ctx.dataDir, 'youtube.json'), 'utf8'));
  },
  handle(req, res, url, body, ctx) {
    if (url.hostname === 'i.ytimg.com') {
      const m = /^\/vi\/([^/]+)\/(default|mqdefault|hqdefault)\.jpg$/.exec(url.pathname);
      if (!m) return ctx.json(res, 404, { error: 'Not Found' });
      const [w, h] = sizes[{ default: 'default', mqdefault: 'medium', hqdefault: 'high' }[m[2]]];
      return png.send(res, m[1], w, h);
    }
    if (url.searchParams.get('key') !== ctx.settings.youtubeKey) {
      return ctx.json(res, 400, { error: { code: 400, message: 'API key not valid. Please pass a valid API key.', errors: [{ reason: 'keyInvalid' }] } });
    }
    const call = api[url.pathname.replace(/^\/youtube\/v3\//, '')];
    if (!url.pathname.startsWith('/youtube/v3/') || !call) return ctx.json(res, 404, { error: { code: 404, message: 'Not Found' } });
    try {
      ctx.json(res, 200, call(url.searchParams, ctx));
    } catch (e) {
      if (!(e instanceof ApiError)) throw e;
      ctx.json(res, e.code, { error: { code: e.code, message: e.message, errors: [{ domain: 'youtube', reason: e.reason, message: e.message }] } });
    }
  },
};
