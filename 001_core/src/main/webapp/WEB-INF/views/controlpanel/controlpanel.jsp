<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>控制面板</title>
</head>
<body>
<h1>控制面板</h1>
<p id="msg"></p>
<div id="groups"></div>
<script>
var base = '${pageContext.request.contextPath}';
var groupsDiv = document.getElementById('groups');

function post(url, body, done) {
	var xhr = new XMLHttpRequest();
	xhr.open('POST', base + url);
	xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
	xhr.onload = function () { done(JSON.parse(xhr.responseText)); };
	xhr.send(body);
}

// startup 组的保存读取的字段: 整数字段缺一不可 (无存储值时为 0); desktop* 存为 desktopInfo, portal* 与 closeable 存为 defaultPortalInfo
var STARTUP_INTS = ['defaultPageSize', 'isShowHistroy', 'isShowSubNavi', 'tabsNum', 'menuExpandDepth', 'closeable',
	'enableColumnHide', 'isShowNotice', 'showDesktopInWindow', 'mainMenusNum', 'titleWordNum', 'timeBeforeMenuAutoHide',
	'showMenuNum', 'showUserGuide', 'requestOnlineUserInterval', 'floderStrong', 'menuQuickSearch'];
var STARTUP_TEXTS = ['theme', 'userGuideName', 'desktopId', 'desktopName', 'desktopSrc', 'portalId', 'portalName', 'portalNameCn', 'portalPageSrc'];

function startupFields(args) {
	var desktop = JSON.parse(args.desktopInfo || '{}');
	var portal = JSON.parse(args.defaultPortalInfo || '{}');
	var stored = {closeable: portal.closeable, desktopId: desktop.id, desktopName: desktop.name, desktopSrc: desktop.src,
		portalId: portal.id, portalName: portal.name, portalNameCn: portal.nameCn, portalPageSrc: portal.src};
	var fields = {};
	var names = STARTUP_INTS.concat(STARTUP_TEXTS);
	for (var i = 0; i < names.length; i++) {
		var value = names[i] in stored ? stored[names[i]] : args[names[i]];
		fields[names[i]] = value != null ? value : (i < STARTUP_INTS.length ? '0' : '');
	}
	return fields;
}

// 每组参数一个表单, 改后提交到 /configurate/updateArgs; security 组的各子组是 JSON 文本, 展开为各自的字段
function showGroup(type, args) {
	if (type === 'startup') { args = startupFields(args); }
	var fields = {};
	for (var k in args) {
		if (type === 'security') {
			var sub = JSON.parse(args[k] || '{}');
			for (var s in sub) { fields[s] = sub[s]; }
		} else if (k !== 'type') {
			fields[k] = args[k];
		}
	}
	var form = document.createElement('form');
	form.innerHTML = '<h2>' + type + '</h2>';
	var names = Object.keys(fields).sort();
	for (var i = 0; i < names.length; i++) {
		var label = document.createElement('label');
		label.textContent = names[i] + ' ';
		var input = document.createElement('input');
		input.name = names[i];
		input.value = fields[names[i]] == null ? '' : fields[names[i]];
		label.appendChild(input);
		form.appendChild(label);
		form.appendChild(document.createElement('br'));
	}
	var hidden = document.createElement('input');
	hidden.type = 'hidden'; hidden.name = 'type'; hidden.value = type;
	form.appendChild(hidden);
	var button = document.createElement('button');
	button.textContent = '保存';
	form.appendChild(button);
	form.onsubmit = function (e) {
		e.preventDefault();
		var body = new URLSearchParams(new FormData(form)).toString();
		post('/configurate/updateArgs', body, function (r) {
			document.getElementById('msg').textContent = r.msg;
		});
	};
	groupsDiv.appendChild(form);
}

post('/configurate/getSysArguments', 'type=', function (r) {
	document.getElementById('msg').textContent = r.msg;
	var types = ['startup', 'startup2', 'security'];
	for (var i = 0; i < types.length; i++) {
		showGroup(types[i], (r.data || {})[types[i]] || {});
	}
});
</script>
</body>
</html>
