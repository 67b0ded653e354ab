#!/usr/bin/env python3
# Builds the app's resource package with Debian's aapt, every resource's id pinned to R.java's value.
# usage: aapt_package.py <project dir> <output apk>
import os, re, subprocess, sys

top, apk = sys.argv[1], sys.argv[2]
res = os.path.join(top, 'src/main/res')
gen = os.path.join(os.path.dirname(apk), 'pinned-res')

# type -> {name: id} from R.java
pinned, kind = {}, None
for line in open(os.path.join(top, 'src/main/java/com/example/huoban/R.java'), encoding='utf-8'):
	m = re.search(r'public static final class (\w+)', line)
	if m:
		kind = m.group(1)
		continue
	m = re.search(r'public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);', line)
	if m and kind != 'styleable':
		pinned.setdefault(kind, {})[m.group(1)] = m.group(2)

# names defined under res/
defined = set()
value_tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
	'array': 'array', 'string-array': 'array', 'integer-array': 'array', 'integer': 'integer', 'bool': 'bool',
	'drawable': 'drawable', 'plurals': 'plurals'}
for d in sorted(os.listdir(res)):
	kind = d.split('-')[0]
	for f in sorted(os.listdir(os.path.join(res, d))):
		path = os.path.join(res, d, f)
		if kind == 'values':
			text = open(path, encoding='utf-8').read()
			for tag, name in re.findall(r'<([\w-]+)\s+name="([^"]+)"', text):
				if tag in value_tags:
					defined.add((value_tags[tag], name))
			for name in re.findall(r'<item\s+[^>]*type="id"[^>]*name="([^"]+)"|<item\s+name="([^"]+)"[^>]*type="id"', text):
				defined.add(('id', name[0] or name[1]))
		else:
			defined.add((kind, f.split('.')[0]))

os.makedirs(os.path.join(gen, 'values'), exist_ok=True)
with open(os.path.join(gen, 'values', 'public.xml'), 'w', encoding='utf-8') as out:
	out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	for name in sorted(pinned.get('id', {})):
		if ('id', name) not in defined:
			out.write('\t<item type="id" name="%s"/>\n' % name)
	for kind in sorted(pinned):
		for name, rid in sorted(pinned[kind].items()):
			if kind == 'id' or (kind, name) in defined:
				out.write('\t<public type="%s" name="%s" id="%s"/>\n' % (kind, name, rid))
	out.write('</resources>\n')

cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '-M', os.path.join(top, 'src/main/AndroidManifest.xml'),
	'-S', gen, '-S', res, '-I', '/usr/share/android-framework-res/framework-res.apk', '-F', apk]
assets = os.path.join(top, 'src/main/assets')
if os.path.isdir(assets):
	cmd += ['-A', assets]
sys.exit(subprocess.call(cmd))
