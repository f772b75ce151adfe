#!/bin/bash
# Build step run by Maven (generate-sources): unzips the AARs that pom.xml copied to target/aars
# (classes into target/classes, resources mended for aapt 1), makes R and the resource table with
# Debian's aapt, copies the sources that are in the build (src/main/java less build/excluded.txt)
# to target/app-src, builds the app's native library and writes Robolectric's test_config.
set -e
cd "$(dirname "$0")/.."
BASE=$PWD
T=$BASE/target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/native"

# AARs and plain jars
pkgs=(); resargs=()
for a in "$T"/aars/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
        -e 's/<id name=/<item type="id" name=/g' -e 's#</id>#</item>#g' \
        -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" \(name="android:[^"]*"\)/<attr \1/g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  fi
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  # the old support library's resources clash with AndroidX's: they stay out, its R classes get AndroidX's
  if [[ $pkg == android.support.* ]]; then
    [ -d "$d/res" ] && mv "$d/res" "$d/support-res"
    pkgs+=("$pkg")
  elif [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    resargs+=(-S "$d/res")
    pkgs+=("$pkg")
  fi
done
for j in "$T"/aars/*.jar; do
  [ -f "$j.done" ] || { unzip -q -o "$j" -d "$T/classes"; touch "$j.done"; }
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -J "$T/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" -I "$FW" \
  --extra-packages "$extra" -F "$T/resources.ap_"
# BuildConfig, as Android's build makes it for a release build
mkdir -p "$T/generated-sources/r/com/welrania/coinshot"
cat > "$T/generated-sources/r/com/welrania/coinshot/BuildConfig.java" <<B
package com.welrania.coinshot;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.welrania.coinshot";
}
B

# the assets the app reads (src/main/assets) go in the resource table's apk too
if [ -d src/main/assets ]; then (cd src/main && zip -q -r "$T/resources.ap_" assets); fi

# sources in the build: every file of src/main/java and stubs/ unless build/excluded.txt leaves it out
# (globs; a later "!glob" line brings a file back; "#" starts a comment)
rm -rf "$T/app-src"; mkdir -p "$T/app-src"
mapfile -t pats < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' build/excluded.txt | grep -v '^$')
# the stand-ins of stubs/ go the same way, by their paths inside stubs/
for src in src/main/java stubs; do
  [ -d $src ] || continue
  (cd $src && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##') | while read -r f; do
    keep=1
    for p in "${pats[@]}"; do
      if [[ $p == !* ]]; then [[ $f == ${p#!} ]] && keep=1; else [[ $f == $p ]] && keep=0; fi
    done
    if [ $keep = 1 ]; then echo "$f"; fi
  done > "$T/app-src.list"
  tar -C $src -cf - -T "$T/app-src.list" | tar -C "$T/app-src" -xf -
done

# the app's own native library, for the machine that runs the build
JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$T/native/libnative-lib.so" src/main/cpp/native-lib.c

cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.welrania.coinshot
P
