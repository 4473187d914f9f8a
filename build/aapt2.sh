#!/usr/bin/env bash
# Resource step of the Maven build (phase generate-sources):
#  1. stages src/main/java into target/staged, leaving out the files named in the pom's staging.leftout;
#  2. unzips the AARs copied by maven-dependency-plugin and puts their classes.jar on the class path (target/classes);
#  3. compiles library res (dirs above -v29 left out, android:lStar stripped) and src/main/res with aapt2 and links them
#     against Debian's API-29 framework-res.apk into R.java files and target/android/resources.ap_;
#  4. writes Robolectric's test_config.properties.
set -euo pipefail
BASE=$1; OUT=$2; LEFTOUT=${3:-}
FW=/usr/share/android-framework-res/framework-res.apk
AND=$OUT/android
rm -rf "$AND" "$OUT/generated-sources/r" "$OUT/aar" "$OUT/staged"
mkdir -p "$AND/flat" "$AND/stage" "$OUT/generated-sources/r" "$OUT/classes" "$OUT/test-classes" "$OUT/aar"

# 1. staging
cp -r "$BASE/src/main/java" "$OUT/staged"
for f in $LEFTOUT; do rm -rf "$OUT/staged/$f"; done

# 2. AAR classes
for a in "$OUT"/aar-files/*.aar "$OUT"/aar-test-files/*.aar; do
  n=$(basename "$a" .aar); d="$OUT/aar/$n"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  dest="$OUT/classes"; case "$a" in */aar-test-files/*) dest="$OUT/test-classes";; esac
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -x META-INF/MANIFEST.MF -d "$dest" >/dev/null 2>&1 || true
done

# 3. resources
EXTRA=com.cylenex.boxsync
RES=()
while read -r n; do
  [ -n "$n" ] || continue; d="$OUT/aar/$n"; [ -d "$d" ] || { echo "aapt2.sh: no AAR $n" >&2; exit 1; }
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); EXTRA="$EXTRA:$pkg"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    python3 "$BASE/build/prepres.py" "$d/res" "$AND/stage/$n" 29 "$AND/removed-attrs.txt"
    aapt2 compile --dir "$AND/stage/$n" -o "$AND/flat/$n.zip"
    RES+=(-R "$AND/flat/$n.zip")
  fi
done < "$BASE/build/res-order.txt"
aapt2 compile --dir "$BASE/src/main/res" -o "$AND/flat/app.zip"
aapt2 link -o "$AND/resources.ap_" -I "$FW" --manifest "$BASE/src/main/AndroidManifest.xml" \
  --java "$OUT/generated-sources/r" --non-final-ids --auto-add-overlay --no-version-vectors \
  --min-sdk-version 21 --target-sdk-version 29 --extra-packages "$EXTRA" "${RES[@]}" -R "$AND/flat/app.zip"
python3 "$BASE/build/patch_r.py" "$OUT/generated-sources/r" "$AND/removed-attrs.txt"

# 4. Robolectric
CFG="$OUT/generated-test-resources/robolectric/com/android/tools"; mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<CFGEOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$AND/resources.ap_
android_custom_package=com.cylenex.autosync
CFGEOF
