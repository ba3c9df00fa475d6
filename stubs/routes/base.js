// Stub routes: the signed-in user and the knowledge search.
module.exports = (data, util) => [
  ['GET', /^\/account\/getLoginInfo$/, () => [200, data.login_info]],
  ['POST', /^\/knowledge\/list$/, (p, q, body) => {
    const keyword = (body.keyword || '').trim();
    let items = data.knowledge.filter(k => !keyword || util.contains(k.title, keyword) || util.contains(k.summary, keyword));
    if (body.class_id) items = items.filter(k => String(k.class_id) === String(body.class_id));
    const key = body.order_by === 'newest' ? 'create_time' : 'id';
    items = items.slice().sort((a, b) => (a[key] < b[key] ? -1 : a[key] > b[key] ? 1 : 0) * (body.sort === 'asc' ? 1 : -1));
    const size = body.page_size || 20;
    return [200, { items: util.page(items, body.page, size), page: { page: body.page || 1, page_size: size, total: items.length } }];
  }],
];
