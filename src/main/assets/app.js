// The page of the app: playlist, channel list, settings. It calls the app through m3uConnector;
// the app calls the global functions below.
var app = window.m3uConnector;
var store = window.localStorage;
var texts = { channelLoadError: 'The channel could not be loaded.' };
var channels = [];
var current = -1;
var previous = -1;
var paused = false;
var settings = JSON.parse(store.getItem('settings') || '{}');

document.body.innerHTML =
  '<div id="ui"><div id="status"></div>' +
  '<div><button id="open">Open playlist</button><input id="file" type="file" accept=".m3u,.m3u8,text/*">' +
  '<button id="pause">Pause</button><button id="stop">Stop</button><button id="back">&lt;&lt;</button>' +
  '<button id="fwd">&gt;&gt;</button><button id="time">Time</button><button id="controls">Controls</button>' +
  '<button id="subs">Subtitles</button><button id="audio">Audio</button><button id="video">Video</button>' +
  '<button id="bright">Brightness</button><button id="cast">Cast</button><button id="hide">Hide</button>' +
  '<button id="gear">Settings</button><button id="save">Save</button><button id="close">Close</button></div>' +
  '<div id="premium"><button id="upgrade-android-premium">Premium <span id="price"></span></button>' +
  '<button id="ad">Watch ad</button><button id="review">Rate</button></div>' +
  '<div id="settings" class="hidden">' +
  '<label>User agent <input id="userAgent"></label><label>Buffer (s) <input id="buffer" type="number"></label>' +
  '<label>Skip step (s) <input id="skip" type="number"></label><label>Language <input id="language"></label>' +
  '<label>Aspect <select id="aspect"><option>fit</option><option>fill</option><option>zoom</option>' +
  '<option>fixed_width</option><option>fixed_height</option></select></label>' +
  '<label>DRM <select id="drmType"><option></option><option>widevine</option><option>playready</option>' +
  '<option>clearkey</option></select> <input id="drmLicense" placeholder="licence URL or ClearKey JSON"></label>' +
  '<label><input id="background" type="checkbox"> Background playback</label>' +
  '<label><input id="cutout" type="checkbox"> Use camera cutout area</label>' +
  '<label><input id="landscape" type="checkbox"> Lock landscape</label>' +
  '<label><input id="pip" type="checkbox"> Picture-in-picture on leaving</label>' +
  '<label><input id="autostart" type="checkbox"> Start with the device</label>' +
  '<label><input id="consent" type="checkbox"> Personalised ads</label></div>' +
  '<ul id="channels"></ul></div><div id="loader" class="hidden">&#8987;</div>';

function getEl(id) { return document.getElementById(id); }
function getLang(key) { return texts[key] || key; }
function status(text) { getEl('status').textContent = text; }
function on(id, fn) { getEl(id).onclick = fn; }

// "#EXTINF:-1 tvg-logo=".." group-title="..",Name", optional "#EXTVLCOPT:http-user-agent=.." and
// "#EXTVLCOPT:http-referrer=..", then the URL; "url|Header=value&..." carries request headers.
function parseM3u(text) {
  var list = [], entry = null;
  text.split(/\r?\n/).forEach(function (line) {
    line = line.trim();
    if (!line) return;
    if (line.indexOf('#EXTINF') === 0) {
      entry = { name: line.slice(line.indexOf(',', line.lastIndexOf('"') + 1) + 1).trim(),
        logo: attr(line, 'tvg-logo'), group: attr(line, 'group-title'), ua: '', ref: '', query: '' };
    } else if (line.indexOf('#EXTVLCOPT:') === 0) {
      var opt = line.slice(11);
      entry = entry || blankEntry();
      if (opt.indexOf('http-user-agent=') === 0) entry.ua = opt.slice(16);
      if (opt.indexOf('http-referrer=') === 0) entry.ref = opt.slice(14);
    } else if (line.charAt(0) !== '#') {
      entry = entry || blankEntry();
      var bar = line.indexOf('|');
      entry.url = bar < 0 ? line : line.slice(0, bar);
      if (bar >= 0) entry.query = line.slice(bar + 1);
      entry.name = entry.name || entry.url;
      list.push(entry);
      entry = null;
    }
  });
  return list;
}
function blankEntry() { return { name: '', logo: '', group: '', ua: '', ref: '', query: '' }; }
function attr(line, key) {
  var match = line.match(new RegExp(key + '="([^"]*)"'));
  return match ? match[1] : '';
}

function showList(text) {
  channels = parseM3u(text);
  store.setItem('playlist', text);
  var ul = getEl('channels');
  ul.innerHTML = '';
  channels.forEach(function (ch, i) {
    var li = document.createElement('li');
    li.tabIndex = 0;
    li.innerHTML = (ch.logo ? '<img src="' + ch.logo.replace(/"/g, '') + '">' : '') + '<span></span><small></small>';
    li.children[ch.logo ? 1 : 0].textContent = ch.name;
    li.lastChild.textContent = ch.group;
    li.onclick = function () { play(i); };
    li.onkeydown = function (e) { if (e.keyCode === 13) play(i); };
    ul.appendChild(li);
  });
  status(channels.length + ' channels');
}

// the app answers openFileExplorer('internal') with the picked file's name
function pickInternalFileCache(name) {
  var text = app.getInternalFileExplorerCache();
  app.clearInternalFileExplorerCache();
  showList(text);
  status(name + ': ' + channels.length + ' channels');
}

function play(i) {
  if (i < 0 || i >= channels.length) return;
  if (current !== i) previous = current;
  current = i;
  var items = getEl('channels').children;
  for (var k = 0; k < items.length; k++) items[k].className = k === i ? 'playing' : '';
  loadChannel(channels[i]);
}
function loadChannel(ch) {
  if (!ch || !ch.url) return;
  store.setItem('lastChannel', JSON.stringify(ch));
  showLoader();
  app.setChannelCustomData(ch.ua || '', ch.ref || '', ch.query || '');
  app.loadVideo(ch.url, ch.name, ch.logo || '', ch.group || 'false');
  paused = false;
  status(ch.name);
}
function getLastPlayedChannel() { return JSON.parse(store.getItem('lastChannel') || 'null'); }

function showLoader() { getEl('loader').className = ''; }
function hideLoader() { getEl('loader').className = 'hidden'; }
function channelPlayingCallback() { hideLoader(); status('Playing: ' + (getLastPlayedChannel() || {}).name); }
function showChannelError(title, detail) { hideLoader(); status(title + ' ' + detail); }
function showChannelName() { var ch = getLastPlayedChannel(); if (ch) status(ch.name); }
function setCurrentTime(s) { status('Time: ' + s + ' s'); }
function flashTime(s) { status('Time: ' + s + ' s'); }
function updateTrackStats() { getEl('status').innerHTML = app.getTrackStats(); }
function clearUi() { getEl('ui').className = 'hidden'; hideLoader(); }
function hideControls() { var li = getEl('channels').children[current]; (li || getEl('open')).focus(); }
function consentErrorCallback(message) { status(message); }
function debugCritical(message) { console.error(message); status(message); }
function disableAdsPremium() { getEl('ad').className = 'hidden'; }
function adPrepared() { app.displayAdmobAd(); }
function adRewarded(amount) { status('Ad watched: ' + amount); }
function adWasCanceled(reason) { status('No ad: ' + reason); }
function reviewFailed() { status('Review not available'); }
function setPremiumPrice(html) { getEl('price').innerHTML = html; }
function setPremiumStatus(premium, notify) {
  if (premium && getEl('upgrade-android-premium')) getEl('upgrade-android-premium').remove();
  if (notify) status(premium ? 'Premium is active' : 'No premium');
}
function saveAppDataCallback(ok) { status(ok ? 'Saved to Downloads' : 'Saving failed'); }

function togglePause() { if (paused) app.resumeVideo(); else app.pauseVideo(); paused = !paused; }
function toggle(id) { var el = getEl(id); el.className = el.className ? '' : 'hidden'; }
function doKey(code) {
  getEl('ui').className = '';
  switch (code) {
    case 1001: app.openFileExplorer('internal'); break;
    case 1002: toggleSubtitles(); break;
    case 1003: app.showAudioTrackView(); break;
    case 1004: app.showVideoTrackView(); break;
    case 1005: showChannelName(); break;
    case 1006: toggle('channels'); break;
    case 1007: toggle('settings'); break;
    case 1011: play(current + 1); break;
    case 1012: play(current - 1); break;
    case 1015: togglePause(); break;
    case 1017: play(previous); break;
    case 1020: app.jumpBackward(1); break;
    case 1021: app.jumpForward(1); break;
  }
}
var subtitles = false;
function toggleSubtitles() { subtitles = !subtitles; if (subtitles) app.enableSubtitles(); else app.disableSubtitles(); }

// Back reaches the page as F2: close the settings, else show the hidden page, else leave
document.addEventListener('keydown', function (e) {
  if (e.keyCode !== 113) return;
  if (!getEl('settings').className) toggle('settings');
  else if (getEl('ui').className) getEl('ui').className = '';
  else app.closeApp();
});
document.addEventListener('click', function (e) { if (e.target === document.documentElement) getEl('ui').className = ''; });

on('open', function () { app.openFileExplorer('internal'); });
getEl('file').onchange = function () {
  var file = this.files[0];
  if (!file) return;
  var reader = new FileReader();
  reader.onload = function () { showList(String(reader.result).replace(/^\uFEFF/, '')); };
  reader.readAsText(file);
};
on('pause', togglePause);
on('stop', function () { app.stopVideo(); hideLoader(); });
on('back', function () { app.jumpBackward(1); });
on('fwd', function () { app.jumpForward(1); });
on('time', function () { app.getCurrentTime(); });
on('controls', function () { app.showControls(); });
on('subs', toggleSubtitles);
on('audio', function () { app.showAudioTrackView(); });
on('video', function () { app.showVideoTrackView(); });
on('bright', function () { app.showBrightnessControls(); });
on('cast', function () { app.initGoogleCast(); });
on('hide', clearUi);
on('gear', function () { toggle('settings'); });
on('close', function () { app.closeApp(); });
on('upgrade-android-premium', function () { app.openPurchaseMask(); });
on('ad', function () { app.prepareAdmobAd(); });
on('review', function () { app.requestInAppReview(); });
on('save', function () {
  app.saveAppData('m3u-iptv-backup.json', JSON.stringify({ settings: settings,
    playlist: store.getItem('playlist') || '', lastChannel: getLastPlayedChannel() }));
});

// settings: each is stored and handed to the app now and at every start
var apply = {
  userAgent: function (v) { app.setUserAgent(v); }, buffer: function (v) { app.setBufferLength(v); },
  skip: function (v) { if (v) app.setSkipStepsSize(v); }, language: function (v) { app.setPreferredTrackLanguage(v); },
  aspect: function (v) { app.setAspectMode(v); }, drmType: applyDrm, drmLicense: applyDrm,
  background: function (v) { app.setBackgroundPlaybackEnabled(v); }, cutout: function (v) { app.setCameraCutoutMode(v); },
  landscape: function (v) { app.setLandscapeOrientation(v); }, pip: function (v) { app.setPipEnabled(v); },
  autostart: function (v) { app.setAutostartEnabled(v); }, consent: function (v) { app.setAdsConsent(v); }
};
function applyDrm() { app.setDrmLicense(settings.drmLicense || '', settings.drmType || ''); }
Object.keys(apply).forEach(function (id) {
  var el = getEl(id), box = el.type === 'checkbox';
  if (settings[id] !== undefined) { if (box) el.checked = settings[id]; else el.value = settings[id]; }
  el.onchange = function () { settings[id] = box ? el.checked : el.value; store.setItem('settings', JSON.stringify(settings)); apply[id](settings[id]); };
  if (settings[id] !== undefined && id !== 'autostart' && id !== 'consent') apply[id](settings[id]);
});

if (store.getItem('playlist')) showList(store.getItem('playlist'));
if (app.getPremiumStatus() || app.checkPremiumStatus()) setPremiumStatus(true, false);
else app.loadInAppProducts();
app.loadSuccess();
if (app.consumeAutoStartLastChannel()) loadChannel(getLastPlayedChannel());
