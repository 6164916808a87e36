#!/bin/sh
# Android build step for Maven (run by exec-maven-plugin at generate-sources).
#  0. jetify (android.support -> androidx) the AARs that are not androidx themselves
#  1. unpack every AAR copied by maven-dependency-plugin to <build>/aar-files/ into <build>/aars/<name>/
#  2. extract each AAR's classes.jar (+ libs/*.jar) into <build>/classes (= compile/test/exec class path)
#     (test-scoped AARs from aar-files-test/: classes into <build>/test-classes)
#  3. run Debian's aapt once over the app's res + every AAR's res:
#       -> <build>/resources.ap_ (loaded by Robolectric, see test_config.properties)
#       -> <build>/generated-sources/r/**/R.java for the app package and every library package
# usage: android-resources.sh <project.basedir> <project.build.directory>
set -eu
BASE=$1
OUT=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$OUT/generated-sources/r
CLASSES=$OUT/classes

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install android-framework-res" >&2; exit 1; }

# up-to-date check: nothing newer than the last resources.ap_ -> skip (saves ~6 s per build)
if [ -f "$OUT/resources.ap_" ] && [ -d "$GEN" ] && [ -z "$(find "$BASE/src/main/res" "$MANIFEST" \
     "$BASE/src/main/assets" "$BASE/tools" "$BASE/pom.xml" "$OUT/aar-files" "$OUT/aar-files-test" \
     -newer "$OUT/resources.ap_" 2>/dev/null | head -n 1)" ]; then
  echo "android resources up to date"
  exit 0
fi

rm -rf "$OUT/aars" "$OUT/aars-test" "$GEN" "$OUT/resources.ap_"
mkdir -p "$OUT/aars" "$GEN" "$CLASSES"

# Jetify every AAR that is not androidx/material itself (old libraries built against the
# android.support.* libraries, which are not available here): classes, layouts, manifest.
JETIFY=""
for aar in "$OUT"/aar-files/*.aar; do
  case $(basename "$aar") in androidx.*|com.google.android.material.*) ;; *) JETIFY="$JETIFY $aar" ;; esac
done
rm -rf "$OUT/aar-jetified"; mkdir -p "$OUT/aar-jetified"
if [ -n "$JETIFY" ]; then
  java -cp "$OUT/jetifier-lib/*" "$BASE/tools/Jetify.java" "$OUT/aar-jetified" $JETIFY
fi

set -- -S "$BASE/src/main/res"
# the checkout library and UI kit import R classes of their own packages
PKGS="br.com.obnelia.pslibs.checkout_in_app:br.com.obnelia.pslibs.ui"
for aar in "$OUT"/aar-files/*.aar; do
  [ -f "$OUT/aar-jetified/$(basename "$aar")" ] && aar=$OUT/aar-jetified/$(basename "$aar")
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$OUT/aars/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$CLASSES" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && PKGS="${PKGS:+$PKGS:}$pkg"
  [ -d "$dir/res" ] && set -- "$@" -S "$dir/res"
done
# card.io's classes are version 51 (Java 7) class files without the stack map frames that the JVM
# requires from that version on (Android reads none; jetifier and Robolectric leave them as they are).
# Marked version 50, they are verified by type inference, the JVM's fallback for that version.
for c in $(find "$CLASSES/io/card" -name '*.class'); do printf '\062' | dd of="$c" bs=1 seek=7 conv=notrunc 2>/dev/null; done
# test-scoped AARs (e.g. androidx.test:monitor from Robolectric): classes only, into test-classes
for aar in "$OUT"/aar-files-test/*.aar; do
  [ -e "$aar" ] || continue
  dir=$OUT/aars-test/$(basename "$aar" .aar)
  mkdir -p "$dir" "$OUT/test-classes"
  unzip -qo "$aar" classes.jar -d "$dir"
  unzip -qo "$dir/classes.jar" -d "$OUT/test-classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
done
[ -d "$BASE/src/main/assets" ] && set -- "$@" -A "$BASE/src/main/assets"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" "$@" \
  ${PKGS:+--extra-packages "$PKGS"} \
  -J "$GEN" -F "$OUT/resources.ap_"
