// Stub routes of the course search: hot keywords, the classification list and tree, and the
// course searches (by keyword, by classification), from data/course_search.json.
module.exports = (data, util) => {
  const HOT_SET = 6;
  let hotCursor = 0;
  const byId = id => data.classifications.find(c => String(c.id) === String(id));
  const childrenOf = id => data.classifications.filter(c => c.parent_id === id);
  const treeOf = c => ({ id: c.id, name: c.name, children: childrenOf(c.id).map(treeOf) });
  // A classification's matching courses and its sub-classifications that hold any (grouped results).
  const nodeOf = (c, match) => {
    const info = data.courses.filter(k => k.classification_id === c.id && match(k)).map(k => ({ id: k.id, name: k.name }));
    const children = childrenOf(c.id).map(child => nodeOf(child, match)).filter(n => n.info.length || n.children.length);
    return { classification_id: c.id, classification_name: c.name, info, children };
  };
  return [
    // Each call gives the next set of hot keywords ("change next").
    ['GET', /^\/studyArrange\/list-hot-keyword$/, () => {
      const all = data.hot_keywords;
      const set = [];
      for (let i = 0; i < Math.min(HOT_SET, all.length); i++) set.push({ name: all[(hotCursor + i) % all.length] });
      hotCursor = (hotCursor + HOT_SET) % Math.max(all.length, 1);
      return [200, set];
    }],
    // index is an offset, size the page size.
    ['GET', /^\/studyArrange\/classification\/list$/, (p, q) => {
      const index = Math.max(Number(q.index) || 0, 0);
      const size = Math.max(Number(q.size) || 20, 1);
      const items = data.classifications.slice(index, index + size).map(c => ({ id: c.id, name: c.name }));
      return [200, { page: { current_index: Math.floor(index / size) + 1, total_size: data.classifications.length }, items }];
    }],
    // One tenant is stored: every tenantId gets its tree.
    ['GET', /^\/classification\/get_cft_tree$/, () =>
      [200, { root: { id: 0, name: '', children: childrenOf(0).map(treeOf) } }]],
    ['GET', /^\/studyArrange\/search-all$/, (p, q) => {
      const match = k => k.type === q.type && util.contains(k.name, (q.keyword || '').trim());
      return [200, childrenOf(0).map(c => nodeOf(c, match)).filter(n => n.info.length || n.children.length)];
    }],
    ['GET', /^\/studyArrange\/search-by-classification-all$/, (p, q) => {
      const c = byId(q.classification_id);
      if (!c) return [404, { message: 'no such classification' }];
      return [200, nodeOf(c, k => k.type === q.type)];
    }],
  ];
};
