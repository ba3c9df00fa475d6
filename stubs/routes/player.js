// Stub routes: the course player's node address, node read report, study time report and watermark settings.
// Nodes are looked up by chapter_node_id in every course record (course_details, player_courses).
// Also the course's info and chapters, and the node files (stubs/files/), whose relative addresses
// are served as absolute ones on this server.
const fs = require('fs');
const path = require('path');
const port = Number(process.argv[2] || process.env.PORT || 8360);
const abs = u => (u && !/^[a-z]+:/.test(u) ? 'http://localhost:' + port + '/' + u : u);
const types = { '.png': 'image/png', '.pdf': 'application/pdf', '.html': 'text/html; charset=utf-8', '.mp4': 'video/mp4', '.mp3': 'audio/mpeg' };
module.exports = (data, util) => {
  const courses = () => [...(data.course_details || []), ...(data.player_courses || [])];
  const findCourse = id => courses().find(c => String(c.id) === String(id));
  const nodesOf = c => (c.chapters || []).flatMap(ch => ch.chapter_nodes || []);
  const findNode = (courseId, nodeId) => {
    const c = findCourse(courseId);
    return c && nodesOf(c).find(n => String(n.chapter_node_id) === String(nodeId));
  };
  const notFound = [404, { message: 'not found' }];
  return [
    ['GET', /^\/plan\/(\d+)\/solution\/(\d+)\/course\/(\d+)\/node\/(\d+)$/, ([plan, sol, course, node]) => {
      const n = findNode(course, node);
      return n ? [200, { node_url: abs(n.node_url), already_read_time: n.already_read_time || 0, practice_pages: n.practice_pages || [] }] : notFound;
    }],
    ['PUT', /^\/plan\/(\d+)\/solution\/(\d+)\/course\/(\d+)\/chapter-node\/(\d+)$/, ([plan, sol, course, node], q, body) => {
      const n = findNode(course, node);
      if (!n) return notFound;
      if (body.has_read) n.has_read = 1;
      (data.node_reads = data.node_reads || []).push({ plan_id: +plan, solution_id: +sol, course_id: +course, chapter_node_id: +node });
      const allRead = nodesOf(findCourse(course)).every(x => x.has_read === 1);
      return [200, { read_state: allRead ? 2 : 1, pass_state: allRead ? 1 : 0 }];
    }],
    ['PUT', /^\/training\/plan\/(\d+)\/solution\/(\d+)\/course\/(\d+)\/chapter-node\/(\d+)\/time\/(\d+)$/, ([plan, sol, course, node, time], q, body) => {
      const n = findNode(course, node);
      if (!n) return notFound;
      n.already_read_time = Math.max(n.already_read_time || 0, Number(body.study_time) || 0);
      (data.node_times = data.node_times || []).push({ plan_id: +plan, solution_id: +sol, course_id: +course, chapter_node_id: +node,
        stay_time: +time, study_time: body.study_time, pass_time: body.pass_time });
      return [200, null];
    }],
    ['GET', /^\/plan\/(\d+)\/solution\/(\d+)\/course\/(\d+)$/, ([plan, sol, course]) => {
      const c = findCourse(course);
      return c ? [200, { course_id: c.id, solution_id: +sol, course_name: c.course_name, description: c.description,
        plan: { id: +plan }, is_order: !!c.is_order, is_download: false }] : notFound;
    }],
    ['GET', /^\/plan\/(\d+)\/solution\/(\d+)\/course\/(\d+)\/chapter$/, ([plan, sol, course]) => {
      const c = findCourse(course);
      if (!c) return notFound;
      const chapters = (c.chapters || []).map(ch => ({ ...ch, chapter_nodes: (ch.chapter_nodes || []).map(n => ({ ...n, node_url: abs(n.node_url) })) }));
      const nodes = chapters.flatMap(ch => ch.chapter_nodes);
      const allRead = nodes.length > 0 && nodes.every(n => n.has_read === 1);
      return [200, { chapters, watermark_enable: !!c.watermark_enable, pass_way: { ...(c.pass_way || { pass_type: 0 }),
        read_state: allRead ? 2 : 0, pass_state: allRead ? 1 : 0, chapter_count: nodes.length, chapter_read_count: nodes.filter(n => n.has_read === 1).length } }];
    }],
    // names with an extension only: an upload's /files/<id> is routes/topics.js's
    ['GET', /^\/(files|survey)\/([\w.-]+\.\w+)$/, ([dir, name]) => {
      const f = path.join(__dirname, '..', 'files', dir === 'survey' ? 'survey-' + name : name);
      return fs.existsSync(f) ? [200, fs.readFileSync(f), types[path.extname(f)] || 'application/octet-stream'] : notFound;
    }],
    ['GET', /^\/watermark\/get$/, () => [200, data.watermark_setting]],
    ['GET', /^\/watermark\/getByType$/, (p, q) => {
      const c = (data.watermark_configs || []).find(w => w.waterMarkType === q.type);
      return c ? [200, c] : notFound;
    }],
  ];
};
