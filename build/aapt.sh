#!/usr/bin/env bash
# Unpacks the AARs (their classes go on the class path) and makes R (package com.alibaba.lite, plus
# each AAR's own package) and resources.ap_ with Debian's aapt.
set -euo pipefail
target="$1"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aar"
for aar in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
  [ -f "$aar" ] || continue
  unpacked="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$unpacked" ]; then
    mkdir -p "$unpacked" && unzip -qo "$aar" 'classes.jar' 'AndroidManifest.xml' 'res/*' -d "$unpacked" 2>/dev/null || true
    # Main AARs keep META-INF/*.kotlin_module (Kotlin finds top-level functions through them).
    out="$target/classes"; skip='META-INF/*.MF'
    case "$aar" in "$target"/test-aars/*) out="$target/test-classes"; skip='META-INF/*';; esac
    [ -f "$unpacked/classes.jar" ] && unzip -qo "$unpacked/classes.jar" -d "$out" -x "$skip"
    # Debian's aapt knows <item type="id">, not the shorter <id> tag.
    [ -d "$unpacked/res" ] && find "$unpacked/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name=|<item type="id" name=|g' {} +
    # Newer AARs (androidx.core 1.5+) declare framework attributes newer than API 29 (android:lStar),
    # which the API-29 framework-res cannot link: their copy of the res leaves those declarations out.
    [ -d "$unpacked/res" ] && find "$unpacked/res" -name '*.xml' -path '*values*' -exec sed -i '/<attr name="android:lStar"\/>/d' {} +
  fi
done
args=(-S src/main/res)
pkgs=()
for aar in "$target"/aars/*.aar; do
  [ -f "$aar" ] || continue
  unpacked="$target/aar/$(basename "$aar" .aar)"
  [ -d "$unpacked/res" ] && args+=(-S "$unpacked/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
