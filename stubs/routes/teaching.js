// Stub routes (stand-in for the backend): teaching plans seen by the tutor or the learner, the
// evaluation papers of tutorial tasks and of the overall rating with the answers stored for them,
// the teaching contents (paged) and publishing a content to the tutor's learners.
module.exports = (data, util) => {
  const copy = (x) => JSON.parse(JSON.stringify(x));
  const today = () => new Date().toISOString().slice(0, 10);
  const same = (a, b) => String(a) === String(b);
  const notFound = [404, { message: 'not found' }];
  const questions = (paper) => paper.evaluate_answer_series_list.flatMap(s => s.question_list);
  const stored = (body, extra) => data.teach_evaluations.find(e => e.temp_type === body.temp_type
    && same(e.plan_teaching_id, body.plan_teaching_id) && extra(e));
  return [
    // listType "tutor" or "learner"; user_id is the learner whose plan it is
    ['POST', /^\/teaching\/task\/(tutor|learner)\/detail$/, ([listType], q, body) => {
      const plan = data.teach_plans.find(p => same(p.plan_id, body.plan_id) && same(p.learner_id, body.user_id)
        && (listType === 'learner' || same(p.tutor_id, body.tutor_id)));
      return plan ? [200, plan] : notFound;
    }],
    // temp_type "teach": a tutorial task's paper (task_id) with the scores given; "evaluate": the
    // overall rating (temp_id), each series with whether it is rated yet
    ['POST', /^\/teaching\/evaluate\/detail$/, (p, q, body) => {
      const src = data.teach_papers.find(t => t.temp_type === body.temp_type
        && (body.temp_type === 'teach' ? same(t.task_id, body.task_id) : same(t.id, body.temp_id)));
      if (!src) return notFound;
      const paper = copy(src);
      paper.is_overdue = !!body.valid_time_end && body.valid_time_end < today();
      if (body.temp_type === 'teach') {
        const saved = stored(body, e => same(e.task_id, body.task_id));
        questions(paper).forEach(qn => {
          const a = saved && saved.answer_list.find(x => same(x.question_id, qn.id));
          if (a) qn.teaching_answer_list = [{ question_id: qn.id, score: a.score, remark: a.remark,
            attachments: (a.file_store_ids || '').split(',').filter(Boolean).map(id => 'files/' + id) }];
        });
      } else {
        paper.evaluate_answer_series_list.forEach(s => {
          const saved = stored(body, e => e.is_teaching === s.is_teaching);
          s.is_evaluate = !!saved;
          s.grade = saved ? saved.grade : 0;
          s.question_list.forEach(qn => {
            const a = saved && saved.answer_list.find(x => same(x.question_id, qn.id));
            qn.option_id = a ? a.option_id : 0;
          });
        });
      }
      return [200, paper];
    }],
    ['POST', /^\/teaching\/evaluate\/add$/, (p, q, body) => {
      const answers = body.answer_list || [];
      if (body.temp_type === 'teach') {
        const paper = data.teach_papers.find(t => t.temp_type === 'teach' && same(t.task_id, body.task_id));
        if (!paper) return notFound;
        const all = questions(paper);
        for (const a of answers) {
          const qn = all.find(x => same(x.id, a.question_id));
          if (!qn || !(a.score >= 0 && a.score <= qn.max_score)) return [400, { message: 'bad score' }];
          const ids = (a.file_store_ids || '').split(',').filter(Boolean);
          if (ids.some(id => !data.uploads.find(u => same(u.file_store_id, id)))) return [400, { message: 'unknown attachment' }];
        }
        if (answers.length !== all.length) return [400, { message: 'every question needs a score' }];
        data.teach_evaluations = data.teach_evaluations.filter(e => !(e.temp_type === 'teach'
          && same(e.plan_teaching_id, body.plan_teaching_id) && same(e.task_id, body.task_id)));
        data.teach_evaluations.push(body);
        const plan = data.teach_plans.find(pl => same(pl.plan_id, body.plan_id));
        (plan ? plan.task_info : []).filter(i => same(i.staff_task_id, body.task_id)).forEach(i => { i.is_finished = true; });
      } else {
        const paper = data.teach_papers.find(t => t.temp_type === 'evaluate' && same(t.id, body.temp_id));
        const series = paper && paper.evaluate_answer_series_list.find(s => s.is_teaching === body.is_teaching);
        if (!series) return notFound;
        if (stored(body, e => e.is_teaching === body.is_teaching)) return [409, { message: 'already rated' }];
        if (answers.some(a => !series.question_list.some(qn => same(qn.id, a.question_id)
          && qn.option_list.some(o => same(o.id, a.option_id))))) return [400, { message: 'bad option' }];
        data.teach_evaluations.push(body);
      }
      console.log('stored', body.temp_type, 'evaluation', JSON.stringify(answers));
      return [200, null];
    }],
    ['POST', /^\/teaching\/content\/list$/, (p, q, body) =>
      [200, { items: util.page(data.teach_contents, body.page, Number(body.page_size) || 10) }]],
    ['GET', /^\/teaching\/apprenticeship\/(\d+)$/, ([tutorId]) =>
      [200, { learners: data.apprentices.filter(a => same(a.tutor_id, tutorId)) }]],
    // one new plan per learner, holding the chosen contents
    ['POST', /^\/teaching\/publish$/, (p, q, body) => {
      const tasks = body.tasks || [];
      const learners = body.learner_ids || [];
      if (!tasks.length || !learners.length) return [400, { message: 'nothing to publish' }];
      if (tasks.some(t => !data.teach_contents.some(c => same(c.id, t.plan_id)))) return [400, { message: 'unknown content' }];
      if (learners.some(id => !data.apprentices.some(a => same(a.user_id, id) && same(a.tutor_id, data.login_info.user_id)))) {
        return [400, { message: 'not your learner' }];
      }
      const planIds = learners.map((id) => {
        const planId = 1000 + data.teach_publications.length + 1;
        data.teach_publications.push({ plan_id: planId, learner_id: id, tasks });
        return planId;
      });
      console.log('published', JSON.stringify(tasks), 'to', JSON.stringify(learners));
      return [200, { plan_ids: planIds }];
    }],
  ];
};
