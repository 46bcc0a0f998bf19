#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies has copied every AAR
# (all scopes, transitive) to target/aar. Usage: android-res.sh <basedir>
#  1) unpacks each AAR; its classes.jar and libs/*.jar are extracted into target/classes (on every class path)
#  2) aapt v1: app res + AAR res -> R.java for the app and each AAR package that has resources, + target/resources.ap_
#  3) writes com/android/tools/test_config.properties (Robolectric binary resources) into target/test-classes
set -euo pipefail
B="$(cd "$1" && pwd)"; T="$B/target"; A="$T/aar"
FW=/usr/share/android-framework-res/framework-res.apk
trap 'rm -f "$A"/*.aar' EXIT   # copy-dependencies re-copies next run; stale versions never pile up
rm -rf "$A/x" "$T/generated-sources/r"
mkdir -p "$A/x" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
RES=(); PKGS=()
for f in "$A"/*.aar; do
  d="$A/x/$(basename "$f" .aar)"
  unzip -q -o "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -s "$d/R.txt" ]; then
    # aapt v1 does not know the <id name=".."/> shorthand used by newer AARs (lifecycle 2.3, savedstate 1.1)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA="$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)"
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" -A "$B/src/main/assets" \
  -I "$FW" --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=com.belritec.parent
PROPS
echo "android-res: $(ls "$A"/*.aar | wc -l) AARs, R for com.belritec.parent:$EXTRA"
