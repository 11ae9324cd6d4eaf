#!/usr/bin/env bash
# Unpacks the support library AARs (classes onto the class path, res/ for aapt), then makes R and
# the binary resource apk with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
base=$1 target=$2
aars=$target/aars unpacked=$target/aar classes=$target/classes
mkdir -p "$unpacked" "$classes" "$target/generated-sources/r" "$classes/com/android/tools"
res=(-S "$base/src/main/res") packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar) dir=$unpacked/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      unzip -qo "$dir/classes.jar" -d "$classes" -x "META-INF/*" || [ $? -eq 11 ]
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# The app keeps its own Manifest class (the C2D_MESSAGE permission name).
rm -f "$target/generated-sources/r/com/raldebex/supercomputer4/Manifest.java"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.raldebex.supercomputer4
PROPS
