#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (run by the pom in generate-sources):
# unpack the AARs, put their classes on the classpath, make R with aapt from the app's and the
# AARs' resources, and tell Robolectric where the manifest and the resource package are.
set -euo pipefail
cd "$(dirname "$0")/../.."
top=$PWD
out=target
mkdir -p $out/aars $out/test-aars $out/test-aar-classes $out/classes $out/generated-sources/r $out/native $out/tmp \
    $out/test-classes/com/android/tools

res_args=(-S src/main/res)
packages=eu.syterio.api.android:eu.syterio.uielements
for aar in $out/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $out/classes
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done

for aar in $out/test-aars/*.aar; do
    [ -e "$out/aars/${aar##*/}" ] || unzip -q -o -d $out/test-aar-classes "$aar" classes.jar
    [ -f $out/test-aar-classes/classes.jar ] && unzip -q -o $out/test-aar-classes/classes.jar -d $out/test-aar-classes \
        && rm $out/test-aar-classes/classes.jar
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" \
    -J $out/generated-sources/r \
    -F $out/resources.ap_ \
    --extra-packages "$packages"

cat > $out/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$out/resources.ap_
android_custom_package=eu.syterio.apitest
EOF
