#!/usr/bin/env bash
# Copies src/main/java to target/src-build without the files that pom.xml's build.excluded lists
# (globs relative to src/main/java), so that javac and kotlinc compile the same set; stubs/ (the
# stand-ins for what can't be had here) is copied in as it is.
# Usage: sources.sh BASEDIR TARGET "PATTERNS"
set -euo pipefail
base=$1; out=$2/src-build; patterns=$3
rm -rf "$out"; mkdir -p "$out"
cd "$base/src/main/java"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | while read -r f; do
  for p in $patterns; do
    [[ $f == $p ]] && continue 2
  done
  mkdir -p "$out/$(dirname "$f")"; cp -p "$f" "$out/$f"
done
[ -d "$base/stubs" ] && (cd "$base/stubs" && find . -type f \( -name '*.java' -o -name '*.kt' \) -exec cp --parents -p {} "$out" \;)
true
