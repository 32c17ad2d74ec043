#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to target/aar-files: its classes (and libs/*.jar) join
# target/classes (androidx.test's join target/test-classes), its res/ goes to aapt.
# Debian's aapt then compiles the app's resources with those of the AARs into R.java, for the app
# package and each AAR package that has resources, and into the resource APK that Robolectric loads.
set -euo pipefail
out=$1 framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
res=() packages=()
for file in "$out"/aar-files/*.aar; do
  name=$(basename "$file" .aar) aar="$out/aars/$(basename "$file" .aar)"
  if [ ! -d "$aar" ]; then
    mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
    classes="$out/classes"; [[ "$name" = androidx.test.* ]] && classes="$out/test-classes"
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
    done
  fi
  # androidx is there for its classes only (flexbox calls androidx.core); its res/ clashes with the support library's.
  [[ "$name" = androidx.* ]] && continue
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
  res+=(-S "$aar/res")
  packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
mkdir -p "$out/generated-sources/r" "$base/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -A "$base/src/main/assets" -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
