#!/usr/bin/env bash
# Android resource step (Maven's generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path, links all resources with Debian's aapt into R.java and
# target/resources.ap_, and writes the file that tells Robolectric where the manifest and resources are.
# Usage: build-res.sh BASEDIR TARGET APP_PACKAGE
set -euo pipefail
base=$1; target=$2; pkg=$3
tools=$base/tools
mkdir -p "$target/aars" "$target/aar-res" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

stamp=$target/aars/.stamp
inputs=$(cd "$base" && find src/main/res src/main/assets src/main/AndroidManifest.xml tools pom.xml -newer "$stamp" 2>/dev/null | head -1 || true)
if [ -f "$stamp" ] && [ -z "$inputs" ] && [ -f "$target/resources.ap_" ]; then
  echo "android resources up to date"; exit 0
fi

unpack() {  # unpack AAR_DIR CLASSES_DIR (test AARs that main has too are skipped)
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    grep -qx "$name" "$target/aars/.names" 2>/dev/null && continue
    rm -rf "$target/aars/$name"
    unzip -qo "$aar" -d "$target/aars/$name"
    for jar in "$target/aars/$name/classes.jar" "$target/aars/$name"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$2"
    done
    echo "$name" >> "$target/aars/.names"
  done
}
rm -f "$target/aars/.names"; touch "$target/aars/.names"
unpack "$target/aar-files/main" "$target/classes"
unpack "$target/aar-files/test" "$target/test-classes"

res_args=(-S "$base/src/main/res")
extra=()
rm -rf "$target/aar-res"
while read -r name; do
  dir=$target/aars/$name
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    python3 "$tools/fixres.py" "$dir/res" "$target/aar-res/$name"
    res_args+=(-S "$target/aar-res/$name")
  fi
  if [ -s "$dir/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && extra+=("$p")
  fi
done < "$target/aars/.names"
# project packages whose code uses a bare R
extra+=(com.pelvivio.consumer.passport)

rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -F "$target/resources.ap_"
python3 "$tools/fixr.py" "$target/generated-sources/r"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
EOF
touch "$stamp"
