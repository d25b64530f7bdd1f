#!/usr/bin/env bash
# Android part of the Maven build (called by exec-maven-plugin in generate-sources; args: basedir builddir).
# Needs Debian packages: aapt android-framework-res unzip.
#  1. unpack each AAR that maven-dependency-plugin copied to target/aar/{main,test}/ (repository layout)
#     and put its classes.jar (+ libs/*.jar) contents into target/classes (main) or target/test-classes (test);
#  2. compile src/main/res together with every AAR's res/ with aapt into target/resources.ap_
#     (resources.arsc + res files + binary AndroidManifest.xml), against the Debian framework-res.apk;
#  3. give every AAR package an R.java with the ids of that one table (target/generated-sources/aar-r,
#     target/generated-test-sources/aar-r); a package with a hand-written R.java in src/main/java gets none
#     (aapt writes all R.java files to target/aapt-r, which is not compiled);
#  4. write com/android/tools/test_config.properties for Robolectric into target/test-classes.
set -euo pipefail
BASE=$(cd "${1:-.}" && pwd)
OUT=${2:-$BASE/target}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

pkg_of() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

# 1. unpack AARs
mkdir -p "$OUT/classes" "$OUT/test-classes"
for scope in main test; do
  classes=$OUT/classes; [ $scope = test ] && classes=$OUT/test-classes
  [ -d "$OUT/aar/$scope" ] || continue
  while IFS= read -r aar; do
    dir=${aar%.aar}
    if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ] || [ ! -f "$classes/.aar-classes-stamp" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir" 'classes.jar' 'libs/*' 'AndroidManifest.xml' 'R.txt' 'res/*' 'assets/*' 2>/dev/null || true
      for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class'
      done
      # aapt (v1) does not know aapt2's <id name="x"/> shorthand, and rejects a format on a framework attr
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item name="\1" type="id"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} + 2>/dev/null || true
      touch "$dir/.unpacked"
    fi
  done < <(find "$OUT/aar/$scope" -name '*.aar' | LC_ALL=C sort)
  touch "$classes/.aar-classes-stamp"
done

# aapt's framework (Android 10, API 29) lacks newer android: attributes (e.g. android:lStar, API 31) that AARs use:
# drop them from the AARs' res (styleable entries, style items, XML attributes).
FW_ATTRS=$OUT/aapt-framework-attrs.txt
[ -s "$FW_ATTRS" ] || aapt dump resources "$FRAMEWORK" | grep -oE 'android:attr/[A-Za-z0-9_]+' | sed 's#android:attr/##' | LC_ALL=C sort -u > "$FW_ATTRS"
AAR_RES=$(find "$OUT/aar" -mindepth 1 -type d -name res 2>/dev/null || true)
if [ -n "$AAR_RES" ]; then
  for a in $(grep -rhoE '(name="android:[A-Za-z0-9_]+"|android:[A-Za-z0-9_]+=)' $AAR_RES --include='*.xml' \
             | sed -E 's/name="android:([A-Za-z0-9_]+)"/\1/; s/android:([A-Za-z0-9_]+)=/\1/' | LC_ALL=C sort -u \
             | LC_ALL=C comm -23 - "$FW_ATTRS"); do
    echo "android-res.sh: dropping android:$a (unknown to aapt's framework-res) from AAR resources"
    grep -rlE "android:$a([^A-Za-z0-9_]|$)" $AAR_RES --include='*.xml' | xargs -r sed -i -E \
      -e "s#<attr name=\"android:$a\"[^>]*/>##g" \
      -e "s#<item name=\"android:$a\"[^>]*>[^<]*</item>##g" \
      -e "s#[[:space:]]android:$a=\"[^\"]*\"##g"
  done
fi

# 2. aapt
HANDWRITTEN=$( (cd "$BASE/src/main/java" 2>/dev/null && find . -name R.java | sed 's#^\./##; s#/R\.java$##; s#/#.#g') || true)
APP_PKG=$(pkg_of "$MANIFEST")
RES_ARGS=(-S "$BASE/src/main/res")
declare -A SCOPE_OF=()
for scope in main test; do
  [ -d "$OUT/aar/$scope" ] || continue
  while IFS= read -r m; do
    d=$(dirname "$m"); p=$(pkg_of "$m")
    [ -n "$p" ] && [ -z "${SCOPE_OF[$p]:-}" ] && SCOPE_OF[$p]=$scope
    [ -d "$d/res" ] && RES_ARGS+=(-S "$d/res")
  done < <(find "$OUT/aar/$scope" -name AndroidManifest.xml | LC_ALL=C sort)
done
EXTRA=$(printf '%s\n' "${!SCOPE_OF[@]}" | grep -vxF "$APP_PKG" | LC_ALL=C sort | paste -sd: -)

SCRATCH=$OUT/aapt-r
rm -rf "$SCRATCH" "$OUT/generated-sources/aar-r" "$OUT/generated-test-sources/aar-r"
mkdir -p "$SCRATCH" "$OUT/generated-sources/aar-r" "$OUT/generated-test-sources/aar-r" "$OUT/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$MANIFEST" "${RES_ARGS[@]}" -I "$FRAMEWORK" \
  --min-sdk-version 21 --target-sdk-version 34 \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -J "$SCRATCH" -F "$OUT/resources.ap_"

# 3. R classes
for p in "${!SCOPE_OF[@]}" "$APP_PKG"; do
  rel=${p//.//}
  [ -f "$SCRATCH/$rel/R.java" ] || continue
  if printf '%s\n' $HANDWRITTEN | grep -qxF "$p"; then continue; fi   # the hand-written R wins
  dest=$OUT/generated-sources/aar-r
  [ "${SCOPE_OF[$p]:-main}" = test ] && dest=$OUT/generated-test-sources/aar-r
  mkdir -p "$dest/$rel" && cp "$SCRATCH/$rel/R.java" "$dest/$rel/R.java"
done

# 4. Robolectric build-system API file
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-res.sh: ${#SCOPE_OF[@]} AAR packages, $(( ${#RES_ARGS[@]} / 2 )) res dirs -> $OUT/resources.ap_"
