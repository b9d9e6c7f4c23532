// Amazon S3 stand-in (s3.amazonaws.com in path style, hotxvideos-content.s3.amazonaws.com in
// virtual-hosted style): PUT and GET (and HEAD) of objects, kept as files run/s3/<bucket>/<key>,
// with the headers the AWS SDK checks (ETag = hex MD5 of the body) and S3's XML errors.
// /reset empties the buckets.
'use strict';
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');

const buckets = ['hotxvideos-content']; // AppConfig.bucketName
const types = { '.png': 'image/png', '.jpg': 'image/jpeg', '.jpeg': 'image/jpeg', '.gif': 'image/gif', '.mp4': 'video/mp4', '.json': 'application/json' };
let root;

const md5 = (data) => crypto.createHash('md5').update(data);

function error(res, status, code, message) {
  const id = crypto.randomBytes(8).toString('hex').toUpperCase();
  const xml = `<?xml version="1.0" encoding="UTF-8"?>\n<Error><Code>${code}</Code><Message>${message}</Message><RequestId>${id}</RequestId></Error>`;
  res.writeHead(status, { 'Content-Type': 'application/xml', 'Content-Length': Buffer.byteLength(xml), 'x-amz-request-id': id });
  res.end(xml);
}

// The file of an object, or null for a key that would leave its bucket's folder.
function fileOf(bucket, key) {
  const dir = path.join(root, bucket), file = path.join(dir, key);
  return key && file.startsWith(dir + path.sep) ? file : null;
}

// Answers an object with S3's headers, or NoSuchKey; the backend stand-in serves user images with it.
function send(res, bucket, key) {
  const file = fileOf(bucket, key);
  if (!file || !fs.existsSync(file) || !fs.statSync(file).isFile()) return error(res, 404, 'NoSuchKey', 'The specified key does not exist.');
  const data = fs.readFileSync(file);
  res.writeHead(200, {
    'Content-Type': types[path.extname(key).toLowerCase()] || 'binary/octet-stream',
    'Content-Length': data.length,
    ETag: `"${md5(data).digest('hex')}"`,
    'Last-Modified': fs.statSync(file).mtime.toUTCString(),
    'Accept-Ranges': 'bytes',
  });
  res.end(data);
}

function empty() {
  fs.rmSync(root, { recursive: true, force: true });
  for (const b of buckets) fs.mkdirSync(path.join(root, b), { recursive: true });
}

module.exports = {
  hosts: ['s3.amazonaws.com', ...buckets.map((b) => b + '.s3.amazonaws.com')],
  send,
  start(ctx) {
    root = path.join(ctx.runDir, 's3');
    empty();
  },
  reset: empty,
  handle(req, res, url, body) {
    let bucket, key;
    if (url.hostname === 's3.amazonaws.com') [, bucket, key] = /^\/([^/]*)\/?(.*)$/.exec(url.pathname);
    else [bucket, key] = [url.hostname.replace(/\.s3\.amazonaws\.com$/, ''), url.pathname.slice(1)];
    const name = decodeURIComponent(key);
    if (!buckets.includes(bucket)) return error(res, 404, 'NoSuchBucket', 'The specified bucket does not exist');
    if (req.method === 'GET' || req.method === 'HEAD') return send(res, bucket, name);
    if (req.method !== 'PUT' || !fileOf(bucket, name)) return error(res, 405, 'MethodNotAllowed', 'The specified method is not allowed against this resource.');
    if (req.headers['content-md5'] && req.headers['content-md5'] !== md5(body).digest('base64')) {
      return error(res, 400, 'BadDigest', 'The Content-MD5 you specified did not match what we received.');
    }
    const file = fileOf(bucket, name);
    fs.mkdirSync(path.dirname(file), { recursive: true });
    fs.writeFileSync(file, body);
    res.writeHead(200, { ETag: `"${md5(body).digest('hex')}"`, 'x-amz-request-id': crypto.randomBytes(8).toString('hex').toUpperCase(), 'Content-Length': 0 });
    res.end();
  },
};
