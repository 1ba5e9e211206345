#!/bin/bash
# Does what Maven alone cannot for an Android app: unpacks the AARs that
# maven-dependency-plugin copied, puts their classes on the class paths,
# runs aapt (R.java for the app and for each library package + a resource apk)
# and tells Robolectric where that apk is.  Usage: android-res.sh <basedir>
set -euo pipefail
B=$1 T=$1/target
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$B/src/main/AndroidManifest.xml
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

# 1. unpack each AAR into its own folder; classes.jar and libs/*.jar go into
#    target/classes (main AARs) or target/test-classes (test-scope AARs)
unpack() { # <folder of .aar files> <unpack root> <class output dir>
  rm -rf "$2"; mkdir -p "$2" "$3"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$2/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$3"
    done
  done
  return 0
}
unpack "$T/aar-files/main" "$T/aar" "$T/classes"
unpack "$T/aar-files/test" "$T/aar-test" "$T/test-classes"

# 2. aapt: app res first (wins over libraries), then one -S / -A per library;
#    an R class for every library package that has resources (non-empty R.txt)
args=() pkgs=""
[ -d "$B/src/main/assets" ] && args+=(-A "$B/src/main/assets")
for d in "$T"/aar/*/; do
  [ -n "$(ls -A "${d}res" 2>/dev/null)" ] && args+=(-S "${d}res")
  [ -n "$(ls -A "${d}assets" 2>/dev/null)" ] && args+=(-A "${d}assets")
  [ -s "${d}R.txt" ] && pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)
done
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "${pkgs#:}" \
  -S "$B/src/main/res" "${args[@]}"
{ set +x; } 2>/dev/null

# 3. Robolectric (4.18.1 reads only these three keys) loads the apk in binary mode
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
