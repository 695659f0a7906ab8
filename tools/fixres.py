#!/usr/bin/env python3
"""Copies a library's res/ folder, rewriting what Debian's aapt (v1) rejects.
Usage: fixres.py SRC_RES DST_RES"""
import os, re, shutil, sys

src, dst = sys.argv[1], sys.argv[2]
QUALIFIED_V = re.compile(r"-v(\d+)(-|$)")


def collect_macros(root):
    macros = {}
    for folder in os.listdir(root):
        if not folder.startswith("values"):
            continue
        for name in os.listdir(os.path.join(root, folder)):
            text = open(os.path.join(root, folder, name), encoding="utf-8").read()
            for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', text, re.S):
                macros[m.group(1)] = m.group(2).strip()
    return macros


def fix_values(text, macros):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', "", text, flags=re.S)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", text)
    text = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", text)
    text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
    text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)

    def dedupe(m):
        seen = set()

        def once(a):
            if a.group(1) in seen:
                return ""
            seen.add(a.group(1))
            return a.group(0)
        return m.group(1) + re.sub(r'<attr [^>]*?name="([^"]+)"[^>]*?/>', once, m.group(2)) + m.group(3)
    return re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', dedupe, text, flags=re.S)


def fix_other(text, macros):
    text = text.replace('"@id/', '"@+id/')
    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
    return text


macros = collect_macros(src)
for folder in sorted(os.listdir(src)):
    v = QUALIFIED_V.search(folder)
    if v and int(v.group(1)) > 29:
        continue
    os.makedirs(os.path.join(dst, folder), exist_ok=True)
    for name in os.listdir(os.path.join(src, folder)):
        s, d = os.path.join(src, folder, name), os.path.join(dst, folder, name)
        if not name.endswith(".xml"):
            shutil.copyfile(s, d)
            continue
        text = open(s, encoding="utf-8").read()
        text = fix_values(text, macros) if folder.startswith("values") else fix_other(text, macros)
        for key, value in macros.items():
            text = text.replace('"@macro/' + key + '"', '"' + value + '"')
            text = text.replace(">@macro/" + key + "<", ">" + value + "<")
        open(d, "w", encoding="utf-8").write(text)
