#!/bin/bash
# Runs in generate-sources, after maven-dependency-plugin copied the AARs to target/aar/{main,test}/<artifactId>.aar
#  1. unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes (main) or target/test-classes (test),
#     which Maven puts on the class paths. META-INF is kept: Kotlin needs the *.kotlin_module files.
#  2. links app + library resources with Debian's aapt2 against the API 29 framework-res.apk:
#     target/generated-sources/r/**/R.java (app package + every library package) and target/app-res.apk
#  3. writes com/android/tools/test_config.properties so Robolectric finds manifest, resource APK and assets
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target; GEN=$T/generated-sources/r; FLAT=$T/res-flat
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml
ASSETS=$PWD/src/main/assets; [ -d "$ASSETS" ] || ASSETS=$T/no-assets
rm -rf "$GEN" "$FLAT"; mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$GEN" "$FLAT" "$ASSETS"

OVERLAYS=(); PKGS=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for a in "$T/aar/$scope"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}; n=$(basename "$d"); rm -rf "$d"; unzip -q "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
    if [ -d "$d/res" ]; then
      aapt2 compile --dir "$d/res" -o "$FLAT/$n.zip"
      OVERLAYS+=(-R "$FLAT/$n.zip")
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
# stand-ins with resources of their own (stubs/<name>/res, package named in stubs/<name>/AndroidManifest.xml)
for m in stubs/*/AndroidManifest.xml; do
  [ -f "$m" ] || continue
  d=$(dirname "$m"); n=stub-$(basename "$d")
  aapt2 compile --dir "$d/res" -o "$FLAT/$n.zip"
  OVERLAYS+=(-R "$FLAT/$n.zip")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)")
done
aapt2 compile --dir src/main/res -o "$FLAT/app.zip"

# later -R overrides earlier: libraries first, the app last
aapt2 link -o "$T/app-res.apk" -I "$FRAMEWORK" --manifest "$MANIFEST" -A "$ASSETS" \
  --auto-add-overlay "${OVERLAYS[@]}" -R "$FLAT/app.zip" \
  --java "$GEN" --extra-packages "$(IFS=:; echo "${PKGS[*]}")"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$T/app-res.apk
android_merged_assets=$ASSETS
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
PROPS
