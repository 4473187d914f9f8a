#!/usr/bin/env python3
"""Stages a library res/ dir for aapt2 2.19 linking against API-29 framework-res:
leaves out dirs qualified -vNN with NN > max, strips android:lStar (unknown at API 29) and records the
styleables it was removed from, for patch_r.py. Usage: prepres.py SRC DEST MAXV REMOVED_TXT"""
import os, re, shutil, sys

src, dest, maxv, removed = sys.argv[1], sys.argv[2], int(sys.argv[3]), sys.argv[4]
os.makedirs(dest, exist_ok=True)
for d in sorted(os.listdir(src)):
    m = re.search(r'-v(\d+)$', d)
    if m and int(m.group(1)) > maxv:
        continue
    shutil.copytree(os.path.join(src, d), os.path.join(dest, d))
    for f in os.listdir(os.path.join(dest, d)):
        p = os.path.join(dest, d, f)
        if not f.endswith('.xml'):
            continue
        text = open(p, encoding='utf-8').read()
        if 'android:lStar' not in text:
            continue
        for block in re.finditer(r'<declare-styleable name="([^"]+)">(.*?)</declare-styleable>', text, re.S):
            if re.search(r'<attr name="android:lStar"\s*/>', block.group(2)):
                with open(removed, 'a') as out:
                    out.write(block.group(1) + '\n')
        text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
        text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', '', text)
        text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
        open(p, 'w', encoding='utf-8').write(text)
