#!/usr/bin/env bash
# Android steps Maven has no plugin for here (run in generate-sources by pom.xml):
# - each AAR's classes.jar into target/classes (on the compile and test class paths), its res/ to aapt;
# - Debian's aapt makes R for the app and each AAR package, and the resources apk;
# - com/android/tools/test_config.properties tells Robolectric where the manifest, resources and assets are;
# - gcc builds the native stand-in libadadss (stubs/adadss) into target/native.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
java_home=$1
t=target
rm -rf $t/aar-res $t/generated-sources/r
mkdir -p $t/classes $t/aar-res $t/generated-sources/r $t/native $t/classes/com/android/tools

res_args=()
packages=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-res/$name
  mkdir -p "$dir"
  unzip -q -o "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$dir" 2>/dev/null || true
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d $t/classes
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/app.ap_

cat > $t/classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/$t/app.ap_
android_custom_package=com.telvonor.money.plan
EOF

gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  stubs/adadss/adadss.c -o $t/native/libadadss.so
