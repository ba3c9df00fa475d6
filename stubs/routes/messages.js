// Stub routes: messages and announcements (pages by index from 1 and size), the message targets
// (training class, study arrangements, recommended courses, lives, daily tasks, gold records) and
// the announcement and survey web pages.
module.exports = (data, util) => {
  // the signed-in user's own tutorial plan (as a learner), which a tutorial message points at
  if (data.teach_plans) data.teach_plans.push(...data.learner_teach_plans);
  const ids = s => s.split(',').map(Number);
  const htmlPage = (title, body) => [200, `<!DOCTYPE html><html><head><meta charset="utf-8"><title>${title}</title></head>`
    + `<body><h2>${title}</h2>${body}</body></html>`, 'text/html; charset=utf-8'];
  const byId = (list, id) => list.find(x => String(x.id) === String(id));
  return [
    ['GET', /^\/message$/, (p, q) => [200, util.page(data.messages.slice().sort((a, b) => b.release_time - a.release_time), q.index, Number(q.size) || 20)]],
    ['PUT', /^\/message\/read-all$/, () => { data.messages.forEach(m => { m.is_read = true; }); return [200, null]; }],
    ['PUT', /^\/message\/([\d,]+)$/, ([idList], q, body) => {
      data.messages.filter(m => ids(idList).includes(m.id)).forEach(m => { m.is_read = body.is_read !== false; });
      return [200, null];
    }],
    ['DELETE', /^\/message\/([\d,]+)$/, ([idList]) => {
      const before = data.messages.length;
      data.messages = data.messages.filter(m => !ids(idList).includes(m.id));
      return data.messages.length < before ? [200, null] : [404, { message: 'no such message' }];
    }],
    ['GET', /^\/announcements$/, (p, q) => [200, util.page(data.announcements.slice().sort((a, b) => b.item_id - a.item_id), q.index, Number(q.size) || 20)]],
    ['GET', /^\/web\/announcement\/(\d+)$/, ([id]) => {
      const a = data.announcements.find(x => String(x.item_id) === id);
      if (!a) return [404, 'No such announcement', 'text/plain'];
      a.read_status = 1;
      return htmlPage(a.title, `<p>${a.begin_time}</p><p>${a.content_text}</p>`);
    }],
    ['GET', /^\/web\/survey\/(\d+)$/, ([id]) => {
      const s = byId(data.surveys, id);
      return s ? htmlPage(s.title, '<ol>' + s.questions.map(x => `<li>${x}</li>`).join('') + '</ol>') : [404, 'No such survey', 'text/plain'];
    }],
    ['GET', /^\/training_class\/detail$/, (p, q) => {
      const c = byId(data.training_classes, q.id);
      return c ? [200, c] : [404, { message: 'no such training class' }];
    }],
    ['POST', /^\/studyArrange\/more\/list$/, () => [200, data.study_arrangements]],
    ['GET', /^\/optional-course\/recommendation$/, () => [200, { items: data.recommended_courses }]],
    ['GET', /^\/live\/(\d+)$/, ([id]) => {
      const l = byId(data.lives, id);
      return l ? [200, l] : [404, { message: 'no such live' }];
    }],
    ['GET', /^\/everydayTask\/listTasks$/, () => [200, data.everyday_tasks]],
    ['GET', /^\/wel\/getGoldList$/, (p, q) => {
      const i = Number(q.last_item_id) ? data.gold_records.findIndex(x => x.id === Number(q.last_item_id)) + 1 : 0;
      return [200, data.gold_records.slice(i, i + (Number(q.page_count) || 20))];
    }],
  ];
};
