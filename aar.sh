#!/usr/bin/env bash
# Build step that pom.xml runs before compiling: unpacks each AAR that maven-dependency-plugin copied
# into target/aar, puts its classes on the class path, and makes R and the packaged resources with
# Debian's aapt (apt-get install aapt android-framework-res).
set -e
t=$PWD/target
rm -rf "$t/aar/x"
mkdir -p "$t/aar/x" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/android/assets"
res=()
# androidx first: the com.android.support twins of 28 classes are unpacked over them
for a in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
  d=$t/aar/x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  case "$a" in */test/*) out=$t/test-classes;; *) out=$t/classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'; done
  # androidx res clash with their support twins: their R classes come from the extra packages
  case "$d" in */androidx.*) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res");; esac
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  -F "$t/android/resources.ap_" -S src/main/res "${res[@]}" \
  --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.design:android.support.transition:android.support.v7.appcompat:android.support.v7.cardview:android.support.v7.recyclerview:androidx.coordinatorlayout:androidx.core:com.google.android.gms.common
