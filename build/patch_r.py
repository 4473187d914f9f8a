#!/usr/bin/env python3
"""Puts android:lStar (framework id 0x01010647, API 31) back into the styleables prepres.py stripped it from,
in every generated R.java, the way aapt2 orders a styleable's attrs (by id). Usage: patch_r.py R_DIR REMOVED_TXT"""
import os, re, sys

LSTAR = 0x01010647
rdir, removed = sys.argv[1], sys.argv[2]
names = sorted(set(open(removed).read().split())) if os.path.exists(removed) else []
for root, _, files in os.walk(rdir):
    for f in files:
        if f != 'R.java':
            continue
        p = os.path.join(root, f)
        text = open(p).read()
        for name in names:
            m = re.search(r'(public static (?:final )?int\[\] %s=\{)([^}]*)(\};)' % re.escape(name), text)
            if not m or ('%s_android_lStar' % name) in text:
                continue
            ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
            pos = sum(1 for i in ids if i < LSTAR)
            ids.insert(pos, LSTAR)
            text = text[:m.start()] + m.group(1) + ', '.join('0x%08x' % i for i in ids) + m.group(3) + text[m.end():]

            def shift(mm):
                idx = int(mm.group(2))
                return mm.group(1) + str(idx + 1 if idx >= pos else idx) + ';'
            text = re.sub(r'(public static (?:final )?int %s_\w+=)(\d+);' % re.escape(name), shift, text)
            text = text.replace(m.group(1), 'public static int %s_android_lStar=%d;\n    %s' % (name, pos, m.group(1)), 1)
        open(p, 'w').write(text)
