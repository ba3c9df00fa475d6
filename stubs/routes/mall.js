// Stub routes: the points mall (exchange activities, products, exchanges and the exchange history).
// Lists page by cursor: last_item_id (0 = from the start) and page_count.
module.exports = (data) => {
  const product = id => data.mall_products.find(p => String(p.id) === String(id));
  const activity = id => data.mall_activities.find(a => a.id === id) || {};
  const after = (list, lastId, count) => {
    const i = Number(lastId) ? list.findIndex(x => x.id === Number(lastId)) + 1 : 0;
    return list.slice(i, i + (Number(count) || 20));
  };
  const pad = n => String(n).padStart(2, '0');
  const now = () => { const d = new Date(); return `${d.getFullYear()}-${pad(d.getMonth() + 1)}-${pad(d.getDate())} ${pad(d.getHours())}:${pad(d.getMinutes())}`; };
  return [
    ['GET', /^\/mall\/getExchangeActiveVoList$/, () => [200, data.mall_activities]],
    ['GET', /^\/mall\/listExchangeableProducts$/, (p, q) => [200, after(data.mall_products, q.last_item_id, q.page_count)
      .map(x => ({ id: x.id, activity_id: x.activity_id, product_name: x.product_name, img_url: x.img_url, price: x.price }))]],
    ['GET', /^\/mall\/getProductDetail$/, (p, q) => {
      const x = product(q.product_id);
      return x ? [200, { product_name: x.product_name, img_url: x.img_url, price: x.price, stock: x.stock,
        merchandise_type: x.merchandise_type, description: x.description }] : [404, { message: 'no such product' }];
    }],
    ['GET', /^\/mall\/getRadonMerchandiseVo$/, (p, q) => [200, data.mall_products.filter(x => String(x.activity_id) === String(q.activity_id))
      .map(x => ({ id: x.id, merchandiseName: x.product_name, imgUrl: x.img_url, packageLimitSwitch: x.package_limit }))]],
    ['GET', /^\/mall\/exchange$/, (p, q) => {
      const x = product(q.product_id);
      const num = Number(q.exchange_num);
      if (!x) return [404, { message: 'no such product' }];
      if (!Number.isInteger(num) || num < 1 || num > x.stock) return [400, { message: 'not enough stock' }];
      x.stock -= num;
      const a = activity(x.activity_id);
      const id = Math.max(0, ...data.mall_records.map(r => r.id)) + 1;
      data.mall_records.push({ id, exchange_date: now(), product_img_url: x.img_url, product_name: x.product_name,
        cost_fee: x.price * num, activity_name: a.name, exchangeer_desc: '', merchandise_type: x.merchandise_type,
        start_time: a.startTime, end_time: a.endTime, introduction: a.introduction, exchange_num: num });
      return [200, { record_id: String(id) }];
    }],
    ['GET', /^\/mall\/listExchangedHistory$/, (p, q) => {
      const newestFirst = data.mall_records.slice().sort((a, b) => b.id - a.id);
      return [200, after(newestFirst, q.last_item_id, q.page_count)];
    }],
    ['GET', /^\/mall\/writeDescription$/, (p, q) => {
      const r = data.mall_records.find(x => String(x.id) === String(q.record_id));
      if (!r) return [404, { message: 'no such record' }];
      if (!(q.description || '').trim()) return [400, { message: 'empty description' }];
      r.exchangeer_desc = q.description.trim();
      return [200, null];
    }],
  ];
};
