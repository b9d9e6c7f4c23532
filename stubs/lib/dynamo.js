// DynamoDB stand-in: the npm package dynalite (in memory) does the work behind the front. At start
// it creates the app's four tables with the keys the mapper classes declare. The setting
// dynamoRefuse (operation names, e.g. ["UpdateItem"]) answers those calls with AccessDeniedException.
// As DynamoDB does, a Scan or Query whose filter has an IN of more than 100 operands is refused
// with a ValidationException (dynalite takes any number).
'use strict';
const http = require('http');
const dynalite = require('dynalite');

const S = (name) => ({ AttributeName: name, AttributeType: 'S' });
const hash = (name) => ({ AttributeName: name, KeyType: 'HASH' });
const range = (name) => ({ AttributeName: name, KeyType: 'RANGE' });
const throughput = { ReadCapacityUnits: 5, WriteCapacityUnits: 5 };
const tables = [
  { TableName: 'Users', AttributeDefinitions: [S('userId'), S('user_email')], KeySchema: [hash('userId'), range('user_email')] },
  {
    TableName: 'HomeData', AttributeDefinitions: [S('homeId'), S('category')], KeySchema: [hash('homeId')],
    GlobalSecondaryIndexes: [{ IndexName: 'cat_index', KeySchema: [hash('category')], Projection: { ProjectionType: 'ALL' }, ProvisionedThroughput: throughput }],
  },
  { TableName: 'PlayList', AttributeDefinitions: [S('playlistId'), S('userId')], KeySchema: [hash('playlistId'), range('userId')] },
  { TableName: 'Notify', AttributeDefinitions: [S('notifyId')], KeySchema: [hash('notifyId')] },
];

let port;

function call(body, headers) {
  return new Promise((resolve, reject) => {
    const req = http.request({ host: '127.0.0.1', port, path: '/', method: 'POST', headers }, (res) => {
      const chunks = [];
      res.on('data', (c) => chunks.push(c));
      res.on('end', () => resolve({ status: res.statusCode, headers: res.headers, body: Buffer.concat(chunks) }));
    });
    req.on('error', reject);
    req.end(body);
  });
}

function admin(target, params) {
  return call(JSON.stringify(params), {
    'Content-Type': 'application/x-amz-json-1.0',
    'X-Amz-Target': 'DynamoDB_20120810.' + target,
    Authorization: 'AWS4-HMAC-SHA256 Credential=stub/20170101/us-east-1/dynamodb/aws4_request, SignedHeaders=host, Signature=0',
    'X-Amz-Date': '20170101T000000Z',
  });
}

async function createTables() {
  for (const t of tables) await admin('CreateTable', Object.assign({ ProvisionedThroughput: throughput }, t));
}

module.exports = {
  hosts: ['dynamodb.us-east-1.amazonaws.com'],
  async start() {
    const server = dynalite({ createTableMs: 0, deleteTableMs: 0, updateTableMs: 0 });
    await new Promise((ok) => server.listen(0, '127.0.0.1', ok));
    port = server.address().port;
    await createTables();
  },
  async reset() {
    for (const t of tables) await admin('DeleteTable', { TableName: t.TableName });
    await createTables();
  },
  async handle(req, res, url, body, ctx) {
    const op = String(req.headers['x-amz-target'] || '').split('.').pop();
    if ((ctx.settings.dynamoRefuse || []).includes(op)) {
      return ctx.json(res, 400, { __type: 'com.amazon.coral.service#AccessDeniedException', message: 'User is not authorized to perform: dynamodb:' + op });
    }
    if (op === 'Scan' || op === 'Query') {
      const filter = JSON.parse(body.toString() || '{}').FilterExpression || '';
      for (const m of filter.matchAll(/\bIN\s*\(([^)]*)\)/gi)) {
        const n = m[1].split(',').length;
        if (n > 100) return ctx.json(res, 400, { __type: 'com.amazon.coral.validate#ValidationException', message: 'Invalid FilterExpression: The IN operator is provided with too many number of operands; number of operands: ' + n });
      }
    }
    const headers = Object.assign({}, req.headers);
    delete headers.host;
    const answer = await call(body, headers);
    res.writeHead(answer.status, answer.headers);
    res.end(answer.body);
  },
};
