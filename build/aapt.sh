#!/bin/bash
# Runs in generate-sources (exec-maven-plugin). Args: <basedir> <build dir>
# 0) unzips every target/aar-files/*.aar (copied there by maven-dependency-plugin) to target/aar/<name>/
#    and rewrites the few aapt2-only resource forms that Debian's aapt (v1) rejects
# 1) puts every AAR's classes.jar (and libs/*.jar) into target/classes
# 2) runs aapt: R.java for the app (com.valrobex.audio, the manifest package) and com.selvanor.audio (the code
#    package) with the same ids, for every AAR package, and the resource apk for Robolectric
set -euo pipefail
base=$1; out=$2
aar=$out/aar
fw=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
gen=$out/generated-sources/r
mkdir -p "$gen" "$out/classes"
shopt -s nullglob
for f in "$out"/aar-files/*.aar; do
  d="$aar/$(basename "$f" .aar)"
  [ "$d" -nt "$f" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  for x in "$d"/res/values*/*.xml; do
    # <id name="x"/> -> <item type="id" name="x"/> ;
    # <attr format="float" name="android:alpha"/> inside a styleable (a re-definition for aapt v1) -> <attr name="android:alpha"/>
    sed -i -E -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
              -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' "$x"
  done
  for x in "$d"/res/layout*/*.xml; do
    # an id used before the element that declares it: @id/x -> @+id/x
    sed -i -e 's#"@id/#"@+id/#g' "$x"
  done
done
for j in "$aar"/*/classes.jar "$aar"/*/libs/*.jar; do
  unzip -qo "$j" -d "$out/classes"
done
res=(-S "$base/src/main/res")
assets=()
[ -d "$base/src/main/assets" ] && assets+=(-A "$base/src/main/assets")
pkgs=()
for d in "$aar"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && assets+=(-A "$d/assets")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
pkgs+=("com.selvanor.audio")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$fw" "${res[@]}" "${assets[@]}" \
  -J "$gen" --extra-packages "$extra" -F "$out/resources.ap_"
