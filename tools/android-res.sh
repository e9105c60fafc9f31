#!/usr/bin/env bash
# android-res.sh BASEDIR CLASSPATH_FILE [BUILD_DIR] -- run by exec-maven-plugin in generate-sources.
#  * every Android library on the class path (a typed .aar, or a jar bridged from an .aar by
#    aar-bridge.sh) is unpacked to target/android/libs/; the highest version of each G:A wins;
#  * classes of typed .aar entries (Maven does not put an .aar on a class path) go to target/classes;
#  * Debian's aapt links app res + all library res against framework-res.apk (API 29):
#      R.java for the app package and (--extra-packages) for every library package,
#      target/android/app.ap_ (resources.arsc + compiled xml + manifest) for Robolectric.
set -euo pipefail
B=$1; CPF=$2
T=${3:-$B/target}; A=$T/android; REPO=${MAVEN_REPO:-$HOME/.m2/repository}
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$A/libs" "$T/generated-sources/r"; mkdir -p "$A/libs" "$T/generated-sources/r" "$T/classes"
declare -A ver path typ; order=()
for p in $(tr ':' '\n' < "$CPF"); do
  case $p in
    *.aar) aar=$p; t=aar ;;
    *.jar) aar=${p%.jar}.aar; [ -f "$aar" ] || continue; t=jar ;;
    *) continue ;;
  esac
  rel=${aar#$REPO/}; v=$(basename "$(dirname "$rel")"); ga=$(dirname "$(dirname "$rel")")
  if [ -z "${ver[$ga]:-}" ]; then order+=("$ga"); ver[$ga]=$v; path[$ga]=$aar; typ[$ga]=$t
  elif [ "$(printf '%s\n%s\n' "${ver[$ga]}" "$v" | sort -V | tail -1)" != "${ver[$ga]}" ]; then
    ver[$ga]=$v; path[$ga]=$aar; typ[$ga]=$t; fi
done
RES=(-S "$B/src/main/res"); PKGS=()
for ga in "${order[@]}"; do
  d=$A/libs/${ga//\//.}; mkdir -p "$d"; unzip -q -o "${path[$ga]}" -d "$d" 2>/dev/null || true
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-only syntax that aapt 1 rejects: <id name=".."/>, and a format on an android: attr
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    # aapt 1 resolves @id/x only if x was created earlier: make every id reference create it
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
    RES+=(-S "$d/res")
  fi
  [ -n "$pkg" ] && [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] && PKGS+=("$pkg")
  if [ "${typ[$ga]}" = aar ]; then     # not on Maven's class path: unpack its classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T"/classes/META-INF/*.{SF,RSA,DSA}
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" -I "$FW" \
  -J "$T/generated-sources/r" ${EXTRA:+--extra-packages "$EXTRA"} \
  $([ -d "$B/src/main/assets" ] && echo -A "$B/src/main/assets") -F "$A/app.ap_"
cp "$B/src/main/AndroidManifest.xml" "$A/AndroidManifest.xml"
# Robolectric's binary-resources config (read from the test class path)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$A/AndroidManifest.xml
android_merged_resources=$A/res-unused
android_merged_assets=$A/assets-unused
android_resource_apk=$A/app.ap_
android_custom_package=
P
echo "android-res: ${#order[@]} libraries, $(( ${#RES[@]} / 2 - 1 )) res dirs, R for app + ${#PKGS[@]} packages"
