#!/usr/bin/env bash
# Unpacks the AARs (their classes go on the class path) and makes R (package com.alibaba.lite, plus
# each AAR's own package) and resources.ap_ with Debian's aapt.
set -euo pipefail
T="$1"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar"
for a in "$T"/aars/*.aar "$T"/test-aars/*.aar; do
  [ -f "$a" ] || continue
  d="$T/aar/$(basename "$a" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$a" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "$d" 2>/dev/null || true
    # Main AARs keep META-INF/*.kotlin_module (Kotlin finds top-level functions through them).
    out="$T/classes"; skip='META-INF/*.MF'
    case "$a" in "$T"/test-aars/*) out="$T/test-classes"; skip='META-INF/*';; esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x "$skip"
    # Debian's aapt knows <item type="id">, not the shorter <id> tag.
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name=|<item type="id" name=|g' {} +
    # Newer AARs (androidx.core 1.5+) declare framework attributes newer than API 29 (android:lStar),
    # which the API-29 framework-res cannot link: their copy of the res leaves those declarations out.
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -path '*values*' -exec sed -i '/<attr name="android:lStar"\/>/d' {} +
  fi
done
args=(-S src/main/res)
pkgs=()
for a in "$T"/aars/*.aar; do
  [ -f "$a" ] || continue
  d="$T/aar/$(basename "$a" .aar)"
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
