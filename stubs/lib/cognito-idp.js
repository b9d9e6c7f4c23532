// Cognito User Pools stand-in (cognito-idp.us-east-1.amazonaws.com), a plain sign-in service for the
// AWS SDK's CognitoUserPool: SignUp, ConfirmSignUp, ResendConfirmationCode, ForgotPassword,
// ConfirmForgotPassword, GetUser, and InitiateAuth / RespondToAuthChallenge for USER_SRP_AUTH (the
// SRP-6a server side of the SDK's AuthenticationHelper), then SMS_MFA when the setting "mfa" is on,
// and REFRESH_TOKEN_AUTH. Every code it issues is appended to run/mailbox.txt as a line
// "<ISO time> <username> <signup|mfa|forgot-password> <code>". Users live in memory until /reset;
// POST https://stubs.local/cognito-idp/users adds one as a finished sign-up would.
// Settings: userPoolId, userPoolClientId, userPoolClientSecret, mfa, passwordMinLength, tokenSeconds.
'use strict';
const crypto = require('crypto');
const fs = require('fs');
const path = require('path');
const { AwsError, serve } = require('./aws-json');

// The SDK's SRP group: the 3072-bit prime of RFC 5054 and g = 2.
const N = BigInt('0x' +
  'FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD' +
  'EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED' +
  'EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F' +
  '83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B' +
  'E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA0510' +
  '15728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7' +
  'ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864D87602733EC86A64521F2B18177B200C' +
  'BBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A93AD2CAFFFFFFFFFFFFFFFF');
const g = 2n;

const sha256 = (...parts) => crypto.createHash('sha256').update(Buffer.concat(parts)).digest();
const int = (buffer) => BigInt('0x' + buffer.toString('hex'));

// The bytes of Java's BigInteger.toByteArray() for a non-negative number, which the SDK hashes.
function bytes(n) {
  let hex = n.toString(16);
  if (hex.length % 2) hex = '0' + hex;
  if (parseInt(hex.slice(0, 2), 16) >= 0x80) hex = '00' + hex;
  return Buffer.from(hex, 'hex');
}

function modPow(base, exponent, modulus) {
  let result = 1n;
  for (base %= modulus; exponent > 0n; exponent >>= 1n, base = base * base % modulus) {
    if (exponent & 1n) result = result * base % modulus;
  }
  return result;
}

const k = int(sha256(bytes(N), bytes(g)));
const keys = crypto.generateKeyPairSync('rsa', { modulusLength: 2048 });

let mailbox;
let users = new Map(); // username -> { username, password, salt, sub, attributes, confirmed, codes }
let pending = new Map(); // SECRET_BLOCK -> the server's half of an SRP exchange
let mfaSessions = new Map(); // Session -> username
let refreshTokens = new Map(); // refresh token -> username

const fail = (type, message) => { throw new AwsError(type, message); };

// As the SDK does: the pool name is what follows the first "_" of the pool id.
function poolName(ctx) {
  const id = ctx.settings.userPoolId;
  return id.includes('_') ? id.slice(id.indexOf('_') + 1) : id;
}

function checkClient(p, ctx) {
  if (p.ClientId !== ctx.settings.userPoolClientId) fail('ResourceNotFoundException', `User pool client ${p.ClientId} does not exist.`);
}

function checkSecretHash(p, username, secretHash, ctx) {
  checkClient(p, ctx);
  const secret = ctx.settings.userPoolClientSecret;
  if (secret && secretHash !== crypto.createHmac('sha256', secret).update(username + p.ClientId).digest('base64')) {
    fail('NotAuthorizedException', `Unable to verify secret hash for client ${p.ClientId}`);
  }
}

function checkPassword(password, ctx) {
  if (!password || password.length < ctx.settings.passwordMinLength) fail('InvalidPasswordException', 'Password did not conform with policy: Password not long enough');
}

// A user by username, or by e-mail once that e-mail is verified (the e-mail alias).
function findUser(name) {
  return users.get(name) || [...users.values()].find((u) => u.attributes.email === name && u.attributes.email_verified === 'true');
}

// Issues a code, writes it to the mailbox and returns where it was "sent".
function issue(user, purpose, sms) {
  const code = String(crypto.randomInt(1000000)).padStart(6, '0');
  user.codes[purpose] = code;
  fs.appendFileSync(mailbox, `${new Date().toISOString()} ${user.username} ${purpose} ${code}\n`);
  const { email, phone_number: phone } = user.attributes;
  if ((sms || !email) && phone) return { AttributeName: 'phone_number', DeliveryMedium: 'SMS', Destination: '+*******' + phone.slice(-4) };
  return { AttributeName: 'email', DeliveryMedium: 'EMAIL', Destination: String(email || '').replace(/^(.).*@(.).*$/, '$1***@$2***') };
}

function useCode(user, purpose, code, message) {
  if (!user.codes[purpose] || user.codes[purpose] !== code) fail('CodeMismatchException', message || 'Invalid verification code provided, please try again.');
  delete user.codes[purpose];
}

function verifier(user, ctx) {
  const inner = sha256(Buffer.from(poolName(ctx) + user.username + ':' + user.password));
  return modPow(g, int(sha256(bytes(BigInt('0x' + user.salt)), inner)), N);
}

// The SDK's password claim: HMAC-SHA256, under the key HKDF derives from the shared SRP secret, of
// pool name, user id, secret block and timestamp.
function passwordClaimHolds(srp, r, ctx) {
  const u = int(sha256(bytes(srp.A), bytes(srp.B)));
  const S = modPow(srp.A * modPow(srp.v, u, N), srp.b, N);
  const key = Buffer.from(crypto.hkdfSync('sha256', bytes(S), bytes(u), 'Caldera Derived Key', 16));
  const message = Buffer.concat([Buffer.from(poolName(ctx) + srp.username), Buffer.from(r.PASSWORD_CLAIM_SECRET_BLOCK, 'base64'), Buffer.from(String(r.TIMESTAMP))]);
  const expected = crypto.createHmac('sha256', key).update(message).digest();
  const given = Buffer.from(String(r.PASSWORD_CLAIM_SIGNATURE), 'base64');
  return given.length === expected.length && crypto.timingSafeEqual(given, expected);
}

const part = (object) => Buffer.from(JSON.stringify(object)).toString('base64url');

function jwt(claims) {
  const data = part({ kid: 'stand-in', alg: 'RS256' }) + '.' + part(claims);
  return data + '.' + crypto.sign('sha256', Buffer.from(data), keys.privateKey).toString('base64url');
}

// The claims of a token this stand-in signed, if it is of the given use and not expired.
function claimsOf(token, use) {
  const [header, payload, signature] = String(token).split('.');
  if (!signature || !crypto.verify('sha256', Buffer.from(header + '.' + payload), keys.publicKey, Buffer.from(signature, 'base64url'))) return null;
  const claims = JSON.parse(Buffer.from(payload, 'base64url'));
  return claims.token_use === use && claims.exp > Date.now() / 1000 ? claims : null;
}

function authenticationResult(user, ctx, withRefreshToken) {
  const s = ctx.settings, now = Math.floor(Date.now() / 1000);
  const common = { sub: user.sub, iss: 'https://cognito-idp.us-east-1.amazonaws.com/' + s.userPoolId, auth_time: now, iat: now, exp: now + s.tokenSeconds };
  const result = {
    IdToken: jwt({ ...user.attributes, ...common, email_verified: user.attributes.email_verified === 'true', aud: s.userPoolClientId, token_use: 'id', 'cognito:username': user.username }),
    AccessToken: jwt({ ...common, client_id: s.userPoolClientId, token_use: 'access', scope: 'aws.cognito.signin.user.admin', jti: crypto.randomUUID(), username: user.username }),
    ExpiresIn: s.tokenSeconds,
    TokenType: 'Bearer',
  };
  if (withRefreshToken) {
    result.RefreshToken = crypto.randomBytes(48).toString('base64url');
    refreshTokens.set(result.RefreshToken, user.username);
  }
  return result;
}

function addUser(username, password, attributes, confirmed) {
  const user = { username, password, salt: crypto.randomBytes(16).toString('hex'), sub: crypto.randomUUID(), attributes, confirmed, codes: {} };
  if (confirmed && attributes.email) attributes.email_verified = 'true';
  users.set(username, user);
  return user;
}

const operations = {
  SignUp(p, ctx) {
    checkSecretHash(p, p.Username, p.SecretHash, ctx);
    if (users.has(p.Username)) fail('UsernameExistsException', 'User already exists');
    checkPassword(p.Password, ctx);
    const user = addUser(p.Username, p.Password, Object.fromEntries((p.UserAttributes || []).map((a) => [a.Name, a.Value])), false);
    return { UserConfirmed: false, UserSub: user.sub, CodeDeliveryDetails: issue(user, 'signup') };
  },

  ConfirmSignUp(p, ctx) {
    checkSecretHash(p, p.Username, p.SecretHash, ctx);
    const user = users.get(p.Username) || fail('UserNotFoundException', 'Username/client id combination not found.');
    if (user.confirmed) fail('NotAuthorizedException', 'User cannot be confirmed. Current status is CONFIRMED');
    const holder = user.attributes.email && findUser(user.attributes.email);
    if (holder && holder !== user && !p.ForceAliasCreation) fail('AliasExistsException', 'An account with the given email already exists.');
    useCode(user, 'signup', p.ConfirmationCode);
    if (holder && holder !== user) holder.attributes.email_verified = 'false';
    user.confirmed = true;
    if (user.attributes.email) user.attributes.email_verified = 'true';
    return {};
  },

  ResendConfirmationCode(p, ctx) {
    checkSecretHash(p, p.Username, p.SecretHash, ctx);
    const user = users.get(p.Username) || fail('UserNotFoundException', 'Username/client id combination not found.');
    if (user.confirmed) fail('InvalidParameterException', 'User is already confirmed.');
    return { CodeDeliveryDetails: issue(user, 'signup') };
  },

  ForgotPassword(p, ctx) {
    checkSecretHash(p, p.Username, p.SecretHash, ctx);
    const user = findUser(p.Username) || fail('UserNotFoundException', 'Username/client id combination not found.');
    if (!user.confirmed) fail('InvalidParameterException', 'Cannot reset password for the user as there is no registered/verified email or phone_number');
    return { CodeDeliveryDetails: issue(user, 'forgot-password') };
  },

  ConfirmForgotPassword(p, ctx) {
    checkSecretHash(p, p.Username, p.SecretHash, ctx);
    const user = findUser(p.Username) || fail('UserNotFoundException', 'Username/client id combination not found.');
    checkPassword(p.Password, ctx);
    useCode(user, 'forgot-password', p.ConfirmationCode);
    Object.assign(user, { password: p.Password, salt: crypto.randomBytes(16).toString('hex') });
    return {};
  },

  InitiateAuth(p, ctx) {
    const a = p.AuthParameters || {};
    if (p.AuthFlow === 'REFRESH_TOKEN_AUTH') {
      // The SDK sends its client secret itself as SECRET_HASH here; the refresh token is the proof.
      checkClient(p, ctx);
      const user = users.get(refreshTokens.get(a.REFRESH_TOKEN)) || fail('NotAuthorizedException', 'Invalid Refresh Token');
      return { AuthenticationResult: authenticationResult(user, ctx, false), ChallengeParameters: {} };
    }
    if (p.AuthFlow !== 'USER_SRP_AUTH') fail('InvalidParameterException', `${p.AuthFlow} flow not enabled for this client`);
    checkSecretHash(p, a.USERNAME, a.SECRET_HASH, ctx);
    const user = findUser(a.USERNAME) || fail('UserNotFoundException', 'User does not exist.');
    if (!/^[0-9a-f]+$/i.test(a.SRP_A || '') || BigInt('0x' + a.SRP_A) % N === 0n) fail('InvalidParameterException', 'SRP_A is not valid');
    const srp = { username: user.username, A: BigInt('0x' + a.SRP_A), v: verifier(user, ctx), b: int(crypto.randomBytes(128)) % N };
    srp.B = (k * srp.v + modPow(g, srp.b, N)) % N;
    const secretBlock = crypto.randomBytes(64).toString('base64');
    pending.set(secretBlock, srp);
    return {
      ChallengeName: 'PASSWORD_VERIFIER',
      ChallengeParameters: { SALT: user.salt, SECRET_BLOCK: secretBlock, SRP_B: srp.B.toString(16), USERNAME: user.username, USER_ID_FOR_SRP: user.username },
    };
  },

  RespondToAuthChallenge(p, ctx) {
    const r = p.ChallengeResponses || {};
    checkSecretHash(p, r.USERNAME, r.SECRET_HASH, ctx);
    if (p.ChallengeName === 'PASSWORD_VERIFIER') {
      const srp = pending.get(r.PASSWORD_CLAIM_SECRET_BLOCK);
      pending.delete(r.PASSWORD_CLAIM_SECRET_BLOCK);
      const user = srp && srp.username === r.USERNAME && users.get(srp.username);
      if (!user || !passwordClaimHolds(srp, r, ctx)) fail('NotAuthorizedException', 'Incorrect username or password.');
      if (!user.confirmed) fail('UserNotConfirmedException', 'User is not confirmed.');
      if (!ctx.settings.mfa) return { AuthenticationResult: authenticationResult(user, ctx, true), ChallengeParameters: {} };
      const session = crypto.randomBytes(48).toString('base64');
      mfaSessions.set(session, user.username);
      const sent = issue(user, 'mfa', true);
      return {
        ChallengeName: 'SMS_MFA',
        Session: session,
        ChallengeParameters: { CODE_DELIVERY_DELIVERY_MEDIUM: sent.DeliveryMedium, CODE_DELIVERY_DESTINATION: sent.Destination, USER_ID_FOR_SRP: user.username },
      };
    }
    if (p.ChallengeName === 'SMS_MFA') {
      const user = users.get(mfaSessions.get(p.Session));
      if (!user || user.username !== r.USERNAME) fail('NotAuthorizedException', 'Invalid session for the user.');
      useCode(user, 'mfa', r.SMS_MFA_CODE, 'Invalid code or auth state for the user.');
      mfaSessions.delete(p.Session);
      return { AuthenticationResult: authenticationResult(user, ctx, true), ChallengeParameters: {} };
    }
    fail('InvalidParameterException', `Challenge ${p.ChallengeName} is not supported`);
  },

  GetUser(p) {
    const claims = claimsOf(p.AccessToken, 'access') || fail('NotAuthorizedException', 'Invalid Access Token');
    const user = users.get(claims.username) || fail('UserNotFoundException', 'User does not exist.');
    return { Username: user.username, UserAttributes: Object.entries({ sub: user.sub, ...user.attributes }).map(([Name, Value]) => ({ Name, Value })) };
  },
};

module.exports = {
  hosts: ['cognito-idp.us-east-1.amazonaws.com'],
  start(ctx) {
    mailbox = path.join(ctx.runDir, 'mailbox.txt');
    fs.mkdirSync(ctx.runDir, { recursive: true });
    fs.writeFileSync(mailbox, '');
  },
  reset() {
    users = new Map();
    pending = new Map();
    mfaSessions = new Map();
    refreshTokens = new Map();
    fs.writeFileSync(mailbox, '');
  },
  handle: serve(operations),
  control: {
    // Adds a user as a sign-up (and, with "confirmed", its confirmation) would leave it:
    // {"username", "password", "attributes": {"email", ...}, "confirmed"}.
    'POST /cognito-idp/users'(req, res, url, body, ctx) {
      const p = JSON.parse(body.toString() || '{}');
      if (!p.username || users.has(p.username)) return ctx.json(res, 400, { error: 'a new username is needed' });
      const user = addUser(p.username, p.password, p.attributes || {}, !!p.confirmed);
      ctx.json(res, 200, { username: user.username, sub: user.sub });
    },
  },
  // For the Cognito Identity stand-in: the user behind an id token issued for this provider name.
  subjectOf(provider, token) {
    const claims = claimsOf(token, 'id');
    return claims && claims.iss === 'https://' + provider ? claims.sub : undefined;
  },
};
