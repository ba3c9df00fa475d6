// Stand-in for the app's backend, which can't be had here: a small HTTP server (Node, no packages)
// that serves the endpoints the app's jobs call from its own data file (data.json, loaded at start)
// and keeps what POST/PUT/DELETE change in memory. Lists page by the parameters each endpoint declares.
// Usage: node stubs/server.js [port] (default 8360, the app's default server setting).
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'data.json'), 'utf8'));
const port = Number(process.argv[2] || process.env.PORT || 8360);

function page(list, pageNo, size) {
  const start = (Math.max(pageNo, 1) - 1) * size;
  return list.slice(start, start + size);
}

function contains(text, keyword) {
  return (text || '').toLowerCase().includes(keyword.toLowerCase());
}

// Each route: [method, path pattern, handler(params, query, body) -> [status, json]]
const routes = [
  ['GET', /^\/account\/getLoginInfo$/, () => [200, data.login_info]],
  ['POST', /^\/knowledge\/list$/, (p, q, body) => {
    const keyword = (body.keyword || '').trim();
    let items = data.knowledge.filter(k => !keyword || contains(k.title, keyword) || contains(k.summary, keyword));
    if (body.class_id) items = items.filter(k => String(k.class_id) === String(body.class_id));
    const key = body.order_by === 'newest' ? 'create_time' : 'id';
    items = items.slice().sort((a, b) => (a[key] < b[key] ? -1 : a[key] > b[key] ? 1 : 0) * (body.sort === 'asc' ? 1 : -1));
    const size = body.page_size || 20;
    return [200, { items: page(items, body.page || 1, size), page: { page: body.page || 1, page_size: size, total: items.length } }];
  }],
];

http.createServer((req, res) => {
  let raw = '';
  req.on('data', c => { raw += c; });
  req.on('end', () => {
    const url = new URL(req.url, 'http://localhost');
    const query = Object.fromEntries(url.searchParams);
    let body = {};
    try { body = raw && (req.headers['content-type'] || '').includes('json') ? JSON.parse(raw) : {}; } catch (e) { body = {}; }
    for (const [method, pattern, handler] of routes) {
      const m = req.method === method && url.pathname.match(pattern);
      if (m) {
        const [status, json] = handler(m.slice(1), query, body);
        res.writeHead(status, { 'Content-Type': 'application/json; charset=utf-8' });
        res.end(JSON.stringify(json));
        console.log(req.method, req.url, status);
        return;
      }
    }
    console.log(req.method, req.url, 404);
    res.writeHead(404, { 'Content-Type': 'application/json' });
    res.end('{"message":"not found"}');
  });
}).listen(port, '127.0.0.1', () => console.log('stub server on http://localhost:' + port + '/'));
