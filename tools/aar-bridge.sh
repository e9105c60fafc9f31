#!/usr/bin/env bash
# aar-bridge.sh [pom.xml] -- make every AAR that a POM references as a plain jar resolvable.
# Many AAR POMs (constraintlayout, material, glide, ...) list other AARs without <type>aar</type>,
# so Maven asks for G:A:jar:V, which does not exist. For each such miss this script fetches
# G:A:V:aar and stores its classes.jar (merged with libs/*.jar) as G:A:V.jar in the local
# repository, then resolves again, until the whole test class path resolves. Idempotent.
set -euo pipefail
POM=${1:-pom.xml}
MVN="mvn -B -q -Dstyle.color=never${MAVEN_REPO:+ -Dmaven.repo.local=$MAVEN_REPO}"
REPO=${MAVEN_REPO:-$HOME/.m2/repository}
WORK=$(mktemp -d); trap 'rm -rf "$WORK"' EXIT
# A library served as jar whose POM says packaging aar (glide): fetch the .aar beside it, so that
# android-res.sh links its resources and makes its R.
siblings() {
  local b g a v deps=""
  for b in $(grep -oE ':/[^ ]+\.jar' "$WORK/list" | cut -c2- | sed 's/\.jar$//' | sort -u); do
    [ -f "$b.aar" ] || ! grep -q '<packaging>aar</packaging>' "$b.pom" 2>/dev/null && continue
    v=$(basename "$(dirname "$b")"); a=$(basename "$(dirname "$(dirname "$b")")")
    g=$(dirname "$(dirname "$(dirname "${b#$REPO/}")")" | tr / .)
    deps="$deps<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done
  [ -n "$deps" ] || return 0
  echo "<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion><groupId>aar-bridge</groupId><artifactId>siblings</artifactId><version>1</version><dependencies>$deps</dependencies></project>" > "$WORK/sib.xml"
  $MVN -f "$WORK/sib.xml" dependency:resolve >/dev/null 2>&1 || echo "aar-bridge: some sibling AARs are not served" >&2
}
jetify() {
  local todo=() b args=() x j
  for b in $(grep -oE ':/[^ ]+\.(jar|aar)' "$WORK/list" | cut -c2- | sed 's/\.[a-z]*$//' | sort -u); do
    [ -f "$b.aar" ] && [ ! -f "$b.aar.support" ] && grep -q '>com.android.support<' "$b.pom" \
      && { todo+=("$b"); args+=("$b.aar" "$WORK/$(basename "$b").aar"); }; done
  [ ${#todo[@]} -gt 0 ] || return 0
  echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>aar-bridge</groupId><artifactId>jetifier</artifactId><version>1</version><dependencies><dependency><groupId>com.android.tools.build.jetifier</groupId><artifactId>jetifier-processor</artifactId><version>1.0.0-beta10</version></dependency></dependencies></project>' > "$WORK/jet.xml"
  $MVN -f "$WORK/jet.xml" dependency:build-classpath -Dmdep.outputFile="$WORK/jet.cp" >/dev/null 2>&1
  java -cp "$(cat "$WORK/jet.cp")" "$(dirname "$0")/Jetify.java" "${args[@]}"
  for b in "${todo[@]}"; do
    mv "$b.aar" "$b.aar.support"; mv "$WORK/$(basename "$b").aar" "$b.aar"
    if [ -f "$b.jar" ]; then x="$WORK/j/$(basename "$b")"; mkdir -p "$x/c"; unzip -q -o "$b.aar" 'classes.jar' 'libs/*.jar' -d "$x" 2>/dev/null || true
      for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$j" ] && (cd "$x/c" && unzip -q -o "$j"); done
      rm -f "$b.jar"; jar cf "$b.jar" -C "$x/c" .; fi; echo "aar-bridge: jetified $(basename "$b").aar"; done
}
for round in 1 2 3 4 5 6 7 8 9 10 11 12; do
  if $MVN -f "$POM" dependency:resolve -DincludeScope=test -DoutputFile="$WORK/list" -DoutputAbsoluteArtifactFilename=true >"$WORK/log" 2>&1; then
    siblings; jetify; echo "aar-bridge: class path resolves (round $round)"; exit 0; fi
  # G:A:jar:V that could not be resolved (skip the project itself)
  sed -e 's/for project [^ ]*//' "$WORK/log" | grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:jar:[A-Za-z0-9_.+-]+' | sort -u > "$WORK/missing" || true
  [ -s "$WORK/missing" ] || { cat "$WORK/log" >&2; exit 1; }
  # fetch all their AARs in one go
  { echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>aar-bridge</groupId><artifactId>fetch</artifactId><version>1</version><dependencies>'
    while IFS=: read -r g a t v; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done < "$WORK/missing"
    echo '</dependencies></project>'; } > "$WORK/fetch.xml"
  if ! $MVN -f "$WORK/fetch.xml" dependency:resolve >"$WORK/log2" 2>&1; then
    echo "aar-bridge: these are neither jar nor aar here:" >&2
    grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:aar:[A-Za-z0-9_.+-]+' "$WORK/log2" | sort -u >&2; exit 1; fi
  while IFS=: read -r g a t v; do
    d="$REPO/${g//.//}/$a/$v"; aar="$d/$a-$v.aar"; x="$WORK/x/$a-$v"
    mkdir -p "$x/c"; unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' -d "$x" 2>/dev/null || true
    for j in "$x"/classes.jar "$x"/libs/*.jar; do [ -f "$j" ] && (cd "$x/c" && unzip -q -o "$j"); done
    rm -rf "$x/c/META-INF/"*.SF "$x/c/META-INF/"*.RSA "$x/c/META-INF/"*.DSA
    jar cf "$d/$a-$v.jar" -C "$x/c" .            # an AAR with no classes gives an empty jar
    rm -f "$d/$a-$v.jar.lastUpdated"; echo "aar-bridge: $g:$a:$v aar -> jar"
  done < "$WORK/missing"
done
echo "aar-bridge: gave up" >&2; exit 1
