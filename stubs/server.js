// Stand-in for the app's backend, which can't be had here: a small HTTP server (Node, no packages)
// that serves the endpoints the app calls from its own data files (data/*.json, merged and
// loaded at start) and keeps what POST/PUT/DELETE change in memory. Each routes/*.js file exports
// function (data, util) returning [method, path regexp, handler(params, query, body, raw, req) -> [status, json]]
// rows (a Buffer for json is sent as it is; req.rawBody holds the request's bytes); lists page by
// the parameters each endpoint declares.
// Usage: node stubs/server.js [port] (default 8360, the app's default server setting).
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');

const data = {};
for (const f of fs.readdirSync(path.join(__dirname, 'data')).filter(f => f.endsWith('.json')).sort()) {
  Object.assign(data, JSON.parse(fs.readFileSync(path.join(__dirname, 'data', f), 'utf8')));
}
const util = {
  // page numbers start at 1
  page: (list, pageNo, size) => list.slice((Math.max(Number(pageNo) || 1, 1) - 1) * size, Math.max(Number(pageNo) || 1, 1) * size),
  contains: (text, keyword) => (text || '').toLowerCase().includes(String(keyword).toLowerCase()),
};
const routes = [];
for (const f of fs.readdirSync(path.join(__dirname, 'routes')).filter(f => f.endsWith('.js')).sort()) {
  routes.push(...require(path.join(__dirname, 'routes', f))(data, util));
}
const port = Number(process.argv[2] || process.env.PORT || 8360);

http.createServer((req, res) => {
  const chunks = [];
  req.on('data', c => { chunks.push(c); });
  req.on('end', () => {
    req.rawBody = Buffer.concat(chunks);
    const raw = req.rawBody.toString();
    const url = new URL(req.url, 'http://localhost');
    const query = Object.fromEntries(url.searchParams);
    let body = {};
    try { body = raw && (req.headers['content-type'] || '').includes('json') ? JSON.parse(raw) : {}; } catch (e) { body = {}; }
    for (const [method, pattern, handler] of routes) {
      const m = req.method === method && url.pathname.match(pattern);
      if (m) {
        // A handler answers [status, json], or [status, content, content type] for a page or a file
        // (a Buffer without a type is sent as bytes).
        const [status, json, type] = handler(m.slice(1), query, body, raw, req);
        const binary = Buffer.isBuffer(json);
        res.writeHead(status, { 'Content-Type': type || (binary ? 'application/octet-stream' : 'application/json; charset=utf-8') });
        res.end(type || binary ? json : JSON.stringify(json === undefined ? null : json));
        console.log(req.method, req.url, status);
        return;
      }
    }
    console.log(req.method, req.url, 404);
    res.writeHead(404, { 'Content-Type': 'application/json' });
    res.end('{"message":"not found"}');
  });
}).listen(port, '127.0.0.1', () => console.log('stub server on http://localhost:' + port + '/'));
