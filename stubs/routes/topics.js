// Stub routes: posting a topic (speaking ban, sensitive words), photo uploads (multipart, kept in
// memory and served back under /files/), training-class photos, and the password change.
module.exports = (data, util) => {
  const fileUrl = (req, id) => 'http://' + req.headers.host + '/files/' + id;
  const userId = () => data.login_info.user_id;
  // the first file part of a multipart body: [file name, bytes]
  const filePart = (req) => {
    const boundary = '--' + /boundary=(?:"([^"]+)"|([^;]+))/.exec(req.headers['content-type'] || '').slice(1).find(Boolean);
    const buf = req.rawBody;
    const start = buf.indexOf(boundary);
    const headEnd = buf.indexOf('\r\n\r\n', start);
    const name = /filename="([^"]*)"/.exec(buf.slice(start, headEnd).toString());
    if (start < 0 || headEnd < 0 || !name) return null;
    return [name[1], buf.slice(headEnd + 4, buf.indexOf('\r\n' + boundary, headEnd))];
  };
  return [
    ['GET', /^\/staff\/speak\/forbid\/status$/, (p, q) => [200, data.speak_forbid[q.userId] || { status: '0' }]],
    ['POST', /^\/account\/changePass$/, (p, q, body) => {
      const account = data.accounts[userId()];
      if (!account || body.old_password !== account.password) return [400, { message: 'wrong old password' }];
      if (!body.new_password) return [400, { message: 'no new password' }];
      account.password = body.new_password;
      console.log('password of user', userId(), 'changed');
      return [200, {}];
    }],
    ['POST', /^\/question\/upload$/, (p, q, body, raw, req) => {
      const part = filePart(req);
      if (!part || part[1].length === 0) return [400, { message: 'no file' }];
      const id = Math.max(0, ...data.uploads.map(u => u.file_store_id)) + 1;
      data.uploads.push({ file_store_id: id, name: part[0], base64: part[1].toString('base64') });
      return [200, { file_store_id: id, filepath: fileUrl(req, id) }];
    }],
    ['GET', /^\/files\/(\d+)$/, ([id]) => {
      const upload = data.uploads.find(u => String(u.file_store_id) === id);
      return upload ? [200, Buffer.from(upload.base64, 'base64')] : [404, { message: 'no such file' }];
    }],
    ['POST', /^\/topic\/publish-topic$/, (p, q, body) => {
      const text = (body.title || '') + ' ' + (body.content || '');
      // each word as the text writes it
      const found = data.sensitive_words.filter(w => util.contains(text, w))
        .map(w => text.substr(text.toLowerCase().indexOf(w.toLowerCase()), w.length));
      if (found.length) return [422, { sensitive_words: found }];
      if ((data.speak_forbid[userId()] || {}).status === '1') return [403, { message: 'forbidden to speak' }];
      const ids = body.attachmentIdList || [];
      if (ids.some(id => !data.uploads.find(u => u.file_store_id === id))) return [400, { message: 'unknown attachment' }];
      const topic = Object.assign({ id: data.topics.length + 1, user_id: userId(), create_time: new Date().toISOString() }, body);
      data.topics.push(topic);
      console.log('topic stored:', JSON.stringify(topic));
      return [200, {}];
    }],
    ['GET', /^\/training_class\/trainClassPhotoList$/, (p, q, body, raw, req) => [200, data.class_photos
      .filter(ph => String(ph.planId) === String(q.planId))
      .sort((a, b) => a.order - b.order)
      .map(ph => Object.assign({ filePath: fileUrl(req, ph.fileStoreId) }, ph))]],
    ['POST', /^\/training_class\/updateTrainClassPhoto$/, (p, q, body) => {
      const photos = body.photoList || [];
      if (photos.some(ph => !data.uploads.find(u => u.file_store_id === ph.fileStoreId))) return [400, { message: 'unknown photo' }];
      data.class_photos = data.class_photos.filter(ph => String(ph.planId) !== String(body.planId)).concat(photos.map(ph =>
        ({ planId: body.planId, fileStoreId: ph.fileStoreId, describe: ph.describe || '', order: ph.order })));
      console.log('class photos of plan', body.planId, 'stored:', JSON.stringify(data.class_photos.filter(ph => String(ph.planId) === String(body.planId))));
      return [200, {}];
    }],
  ];
};
