// YouTube Data API v3 stand-in (www.googleapis.com): only the calls the app makes.
'use strict';

module.exports = {
  hosts: ['www.googleapis.com'],
  handle(req, res, url, body, ctx) {
    if (url.searchParams.get('key') !== ctx.settings.youtubeKey) {
      return ctx.json(res, 400, { error: { code: 400, message: 'API key not valid. Please pass a valid API key.' } });
    }
    if (url.pathname === '/youtube/v3/search') {
      // A search answer carries the caller's region at its top level, as the real API's does.
      return ctx.json(res, 200, { kind: 'youtube#searchListResponse', regionCode: ctx.settings.region, pageInfo: { totalResults: 0, resultsPerPage: 0 }, items: [] });
    }
    ctx.json(res, 404, { error: { code: 404, message: 'Not Found' } });
  },
};
