#!/bin/bash
# Puts each unpacked AAR's classes on the class path (target/classes) and makes R for the app and
# every AAR package, plus the resources APK that Robolectric reads, with Debian's aapt.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aar"
res="$target/aar-res"
mkdir -p "$target/classes" "$target/generated-sources/r"
rm -rf "$res" "$aars"
for aar in "$target"/aar-files/*.aar; do
  mkdir -p "$aars/$(basename "$aar" .aar)"
  unzip -qo "$aar" classes.jar 'libs/*' 'res/*' AndroidManifest.xml -d "$aars/$(basename "$aar" .aar)" 2>/dev/null || true
done
packages=()
resargs=()
for dir in "$aars"/*/; do
  name="$(basename "$dir")"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$target/classes"; fi
  for jar in "$dir"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes"; fi
  done
  [ -f "$dir/AndroidManifest.xml" ] || continue
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    mkdir -p "$res/$name"
    cp -r "$dir/res" "$res/$name/"
    # Debian's aapt reads neither of these: the lStar attribute and <id name=".."/> tags.
    find "$res/$name" -name '*.xml' -path '*/values*' -exec sed -i \
      -e '/<attr name="android:lStar"\/>/d' \
      -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    resargs+=(-S "$res/$name/res")
  fi
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resargs[@]}" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A "$base/src/main/assets" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
