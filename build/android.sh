#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for, run by Maven in generate-sources:
# puts the classes of the AARs on the class path (test-only AARs on the test class path),
# links the app's res with the AARs' res through aapt into R.java and the resource APK that
# Robolectric reads, writes BuildConfig, and tells Robolectric where the manifest and APK are.
# Takes the build directory (target/ by default).
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
out=$(cd "${1:-$base/target}" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
gen=$out/generated-sources/android
rm -rf "$gen"
mkdir -p "$gen/com/ls/lishi" "$out/classes" "$out/test-classes/com/android/tools"

res=()
packages=()
for aar in "$out"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar/unpacked/$name
    if [ -f "$out/aar/main/$name.aar" ]; then classes=$out/classes; else classes=$out/test-classes; fi
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        touch "$dir/.done"
    fi
    if [ "$classes" = "$out/classes" ]; then
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$gen" \
    -F "$out/resources.ap_"

cat > "$gen/com/ls/lishi/BuildConfig.java" <<JAVA
package com.ls.lishi;

public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
}
JAVA

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.ls.lishi
PROPS
