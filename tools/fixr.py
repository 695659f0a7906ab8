#!/usr/bin/env python3
"""Puts android:lStar (0x01010647) back into the ColorStateListItem styleable of every generated R.java:
androidx.core reads R.styleable.ColorStateListItem_android_lStar, which Debian's aapt cannot make.
Usage: fixr.py GENERATED_R_DIR"""
import os, re, sys

LSTAR = "0x01010647"
for root, _, files in os.walk(sys.argv[1]):
    for name in files:
        path = os.path.join(root, name)
        text = open(path, encoding="utf-8").read()
        m = re.search(r"public static final int\[\] ColorStateListItem\s*=\s*\{([^}]*)\};", text)
        if name != "R.java" or not m or "ColorStateListItem_android_lStar" in text:
            continue
        old = [x.strip() for x in m.group(1).split(",") if x.strip()]
        new = sorted(old + [LSTAR], key=lambda x: int(x, 16))
        text = text.replace(m.group(0), "public static final int[] ColorStateListItem={ " + ", ".join(new) + " };")

        def renumber(c):
            return f"public static final int ColorStateListItem_{c.group(1)}={new.index(old[int(c.group(2))])};"
        text = re.sub(r"public static final int ColorStateListItem_(\w+)\s*=\s*(\d+);", renumber, text)
        text = text.replace("public static final int[] ColorStateListItem={",
                            f"public static final int ColorStateListItem_android_lStar={new.index(LSTAR)};\n"
                            "        public static final int[] ColorStateListItem={", 1)
        open(path, "w", encoding="utf-8").write(text)
