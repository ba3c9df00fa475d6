// Stub routes: task detail, certificates, favourites, course / exam / solution detail, the user's Q&A
// and the certificate web page (its images are served from files/ by the player routes).

module.exports = (data, util) => {
  const byId = (list, id) => list.find(x => String(x.id) === String(id));
  const notFound = [404, { message: 'not found' }];
  const certs = (planId, req) => data.certificates.filter(c => !planId || String(c.plan_id) === String(planId))
    .map(c => Object.assign({ certificate_img_url: 'http://' + req.headers.host + '/' + c.file }, c));
  return [
    ['GET', /^\/myTask\/detail$/, (p, q) => {
      const plan = byId(data.task_plans, q.plan_id);
      return plan ? [200, plan] : [404, { message: '计划状态不存在' }];
    }],
    ['POST', /^\/study-certificate\/getByCondition$/, (p, q, body, raw, req) => [200, { items: certs(body.plan_id, req) }]],
    // An expired task was opened: it no longer asks first (in the plan and in the favourites).
    ['PUT', /^\/plan\/(\d+)\/solution\/(\d+)\/(\w+)\/(\d+)\/invalid\/confirm$/, ([planId, solutionId, type, taskId]) => {
      const taskType = type === 'quiz' ? 'exam' : type;
      const plan = byId(data.task_plans, planId);
      const items = (plan ? plan.my_task_items : []).filter(t => String(t.task_id) === taskId && t.task_type === taskType)
        .concat((data.teach_plans || []).filter(t => String(t.plan_id) === planId).flatMap(t => t.task_info)
          .filter(i => String(i.item_id) === taskId && i.item_type === taskType));
      const favs = data.favorites.filter(f => String(f.plan.id) === planId && f.task_id === taskId && f.type === taskType);
      if (!items.length && !favs.length) return notFound;
      items.concat(favs).forEach(t => { t.valid_click = true; });
      return [200, null];
    }],
    ['GET', /^\/my\/favor\/list$/, (p, q) => {
      const index = Math.max(Number(q.index) || 0, 0);
      return [200, data.favorites.slice(index, index + (Number(q.size) || 20))];
    }],
    ['POST', /^\/evaluation\/list$/, (p, q, body) => {
      const index = Math.max(Number(body.index) || 0, 0);
      const list = data.course_evaluations.filter(e => String(e.course_id) === String(body.biz_id));
      return [200, list.slice(index, index + (Number(body.size) || 20))];
    }],
    ['GET', /^\/plan\/\d+\/solution\/\d+\/quiz\/(\d+)$/, ([id]) => {
      const e = byId(data.exam_details, id);
      return e ? [200, e] : notFound;
    }],
    ['GET', /^\/plan\/\d+\/solution\/(\d+)$/, ([id]) => {
      const s = byId(data.solution_details, id);
      if (!s) return notFound;
      const courses = s.course_ids.map(cid => byId(data.course_details, cid)).map(c => ({ id: c.id, name: c.course_name }));
      return [200, { name: s.name, description: s.description, courses }];
    }],
    // Newest first, from the cursor (the last id the app holds).
    ['GET', /^\/question\/listByAuthorId$/, (p, q) => {
      const list = data.qa_questions.filter(x => x.author_id === q.author_id && (!q.last_item_id || x.id < Number(q.last_item_id)))
        .sort((a, b) => b.id - a.id);
      return [200, list.slice(0, Number(q.page_count) || 20)];
    }],
    ['GET', /^\/account\/getHomePageInfo$/, (p, q) => {
      const user = data.home_page_users.find(u => u.user_id === q.user_id);
      if (!user) return notFound;
      return [200, { user_name: user.user_name, answer_count: user.answer_count,
        question_count: data.qa_questions.filter(x => x.author_id === q.user_id).length }];
    }],
    // The certificate page: its JavaScript calls the app's android.viewDetail(planId) and android.downLoadImg(name).
    ['GET', /^\/web\/certificate$/, (p, q, body, raw, req) => [200, '<!DOCTYPE html><html><head><meta charset="utf-8"><title>Certificates</title></head><body>'
      + certs(null, req).map(c => `<div><img src="${c.certificate_img_url}" width="240"><p>${c.name}</p>`
        + `<button onclick="android.viewDetail(${c.plan_id})">View plan</button> `
        + `<button onclick="android.downLoadImg('${c.file}')">Save image</button></div>`).join('')
      + '</body></html>', 'text/html; charset=utf-8']],
  ];
};
