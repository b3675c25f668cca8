#!/usr/bin/env python3
"""Bring sources into the build, or take them out: rewrite sources-not-built.txt so that the given
paths (relative to src/main/java, files or directories) are built (or, with --out, not built). The
list is kept short: a directory whose files are all out is one pattern (dir/**). Ant expands "$$" in
pattern files, so a "$" in a file name is written as "?".
usage (from the repo root): python3 tools/sources.py [--out] PATH..."""
import os, sys
ROOT = 'src/main/java'
LIST = 'sources-not-built.txt'
args = sys.argv[1:]
out = False
if args and args[0] == '--out':
    out = True; args = args[1:]
lines = [l.rstrip('\n') for l in open(LIST)] if os.path.exists(LIST) else []
head = [l for l in lines if l.startswith('#') or not l.strip()]
pats = [l for l in lines if l.strip() and not l.startswith('#')]
def allfiles():
    for d, _, fs in os.walk(ROOT):
        for f in fs:
            yield os.path.relpath(os.path.join(d, f), ROOT)
files = sorted(allfiles())
def excluded_by(f, p):
    if p.endswith('/**'):
        return f.startswith(p[:-2])
    return f.replace('$', '?') == p
excl = set(f for f in files if any(excluded_by(f, p) for p in pats))
for a in args:
    a = a.strip('/')
    if a.startswith(ROOT + '/'): a = a[len(ROOT) + 1:]
    sel = [f for f in files if f == a or f.startswith(a + '/')]
    if not sel: sys.exit('no such path: ' + a)
    if out: excl.update(sel)
    else: excl.difference_update(sel)
# compress: a dir is one pattern when all files below it are excluded
def compress(d):
    below = [f for f in files if d == '' or f.startswith(d + '/')]
    if d and below and all(f in excl for f in below):
        return [d + '/**']
    res = []
    sub = sorted(set(f[len(d) + 1 if d else 0:].split('/')[0] for f in below if '/' in f[len(d) + 1 if d else 0:]))
    for s in sub:
        res += compress((d + '/' + s) if d else s)
    res += [f.replace('$', '?') for f in below if f in excl and os.path.dirname(f) == d]
    return res
open(LIST, 'w').write('\n'.join(head + compress('')) + '\n')
