#!/usr/bin/env bash
# Build step run by Maven in the initialize phase (see pom.xml): puts the classes of the aar
# dependencies on the compile path, makes R and the resource apk with Debian's aapt, and writes
# Robolectric's test_config.properties.
set -euo pipefail
target=$1
base=$(pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-x"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then (cd "$target/classes" && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' || [ $? = 11 ]); fi
    touch "$dir/.done"
  fi
done
drawee_res=$(ls -d "$target"/aar-x/com.facebook.fresco.drawee-*/res)
aapt package -f -m --auto-add-overlay --extra-packages com.facebook.drawee \
  -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res -S "$drawee_res" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.jalvidor.base
PROPS
