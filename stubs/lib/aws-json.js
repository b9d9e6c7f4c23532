// The AWS JSON 1.1 protocol that the Cognito stand-ins speak (a helper, not a service): the header
// X-Amz-Target "<Service>.<Operation>" names the operation, request and answer are JSON, and a
// refusal is HTTP 400 with {"__type", "message"}, which the AWS SDK turns into its named exception.
'use strict';
const crypto = require('crypto');

class AwsError extends Error {
  constructor(type, message) {
    super(message);
    this.type = type;
  }
}

function serve(operations) {
  return async (req, res, url, body, ctx) => {
    const op = (req.headers['x-amz-target'] || '').split('.').pop();
    let status = 200, answer;
    try {
      if (!Object.hasOwn(operations, op)) throw new AwsError('UnknownOperationException', 'Unknown operation ' + op);
      answer = await operations[op](JSON.parse(body.toString() || '{}'), ctx);
    } catch (e) {
      if (!(e instanceof AwsError)) throw e;
      status = 400;
      answer = { __type: e.type, message: e.message };
    }
    ctx.json(res, status, answer, { 'Content-Type': 'application/x-amz-json-1.1', 'x-amzn-RequestId': crypto.randomUUID() });
  };
}

module.exports = { AwsError, serve };
