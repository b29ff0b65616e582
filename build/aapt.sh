#!/usr/bin/env bash
# Unpacks the aar dependencies into target/classes and makes R with Debian's aapt.
set -euo pipefail
A=target T=${AAPT_OUT:-target}
rm -rf "$T/aar" "$T/generated-sources/aapt" && mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/aapt" "$T/aapt"
res=() pkgs=()
for f in "$A"/aar-files/*.aar; do
  d="$T/aar/$(basename "$f" .aar)"
  mkdir -p "$d" && unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x "META-INF/*" 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes" -x "META-INF/*" 2>/dev/null || true; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -d "$d/res" ] && pkgs+=("$p")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/aapt" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/aapt/resources.ap_"
# The app keeps its own hand-written Manifest class (the custom C2D_MESSAGE permission).
rm -f "$T/generated-sources/aapt/com/bralevo/meraevents/Manifest.java"
