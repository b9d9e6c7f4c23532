// Cognito Identity stand-in (cognito-identity.us-east-1.amazonaws.com): the identities and temporary
// AWS credentials that the SDK's CognitoCachingCredentialsProvider asks for in its default flow,
// GetId then GetCredentialsForIdentity. Without logins each GetId makes a new guest identity; logins
// (a Facebook token, a Google id token or a user pool id token that the other stand-ins issued) give
// one identity per person, and a guest identity that first shows a login becomes that person's.
// Identities live in memory until /reset. Setting: identityPoolId.
'use strict';
const crypto = require('crypto');
const { AwsError, serve } = require('./aws-json');
const facebook = require('./facebook');
const google = require('./google');
const cognitoIdp = require('./cognito-idp');

let identities = new Map(); // IdentityId -> { person } ('' for a guest)
let byPerson = new Map(); // person -> IdentityId

const fail = (type, message) => { throw new AwsError(type, message); };

// "provider=user ..." for valid logins, '' for none.
function personOf(logins) {
  return Object.keys(logins || {}).sort().map((provider) => {
    const token = logins[provider];
    const user = provider === 'graph.facebook.com' ? (facebook.profileOf(token) || {}).id
      : provider === 'accounts.google.com' ? google.subjectOf(token) : cognitoIdp.subjectOf(provider, token);
    if (!user) fail('NotAuthorizedException', 'Invalid login token. Token is not valid for provider ' + provider);
    return provider + '=' + user;
  }).join(' ');
}

const operations = {
  GetId(p, ctx) {
    if (p.IdentityPoolId !== ctx.settings.identityPoolId) fail('ResourceNotFoundException', `IdentityPool '${p.IdentityPoolId}' not found.`);
    const person = personOf(p.Logins);
    let id = person && byPerson.get(person);
    if (!id) {
      id = 'us-east-1:' + crypto.randomUUID();
      identities.set(id, { person });
      if (person) byPerson.set(person, id);
    }
    return { IdentityId: id };
  },

  GetCredentialsForIdentity(p) {
    const identity = identities.get(p.IdentityId) || fail('ResourceNotFoundException', `Identity '${p.IdentityId}' not found.`);
    const person = personOf(p.Logins);
    let id = p.IdentityId;
    if (person && !identity.person) {
      if (!byPerson.has(person)) {
        identity.person = person;
        byPerson.set(person, id);
      }
      id = byPerson.get(person);
    } else if (person !== identity.person) {
      fail('NotAuthorizedException', "Logins don't match. Please include at least one valid login for this identity or identity pool.");
    }
    return {
      IdentityId: id,
      Credentials: {
        AccessKeyId: 'ASIA' + crypto.randomBytes(8).toString('hex').toUpperCase(),
        SecretKey: crypto.randomBytes(30).toString('base64'),
        SessionToken: crypto.randomBytes(120).toString('base64'),
        Expiration: Math.floor(Date.now() / 1000) + 3600,
      },
    };
  },
};

module.exports = {
  hosts: ['cognito-identity.us-east-1.amazonaws.com'],
  reset() {
    identities = new Map();
    byPerson = new Map();
  },
  handle: serve(operations),
};
