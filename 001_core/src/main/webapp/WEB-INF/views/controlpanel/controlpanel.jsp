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

// 每组参数一个表单, 改后提交到 /configurate/updateArgs; security 组的各子组是 JSON 文本, 展开为各自的字段
function showGroup(type, args) {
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
