#!/usr/bin/env bash
# Called by pom.xml in generate-sources: unpacks the aars that Maven copied into target/aar,
# puts their classes into target/classes, builds the resources with aapt and writes R.java for the
# app and for each aar's package, and tells Robolectric where the manifest and resources are.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")" && pwd)
manifest=$base/src/main/AndroidManifest.xml
unpacked=$target/aar-unpacked
rdir=$target/generated-sources/r
mkdir -p "$unpacked" "$target/classes" "$rdir"

res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done

gen=$target/aapt-gen
rm -rf "$gen" && mkdir -p "$gen"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f --auto-add-overlay -M "$manifest" -S "$base/src/main/res" "${res_args[@]}" \
    "${assets[@]}" -I "$framework" -J "$gen" -F "$target/resources.ap_"

app_r=$(find "$gen" -name R.java | head -n 1)
app_pkg=$(sed -n 's/^package \(.*\);/\1/p' "$app_r")
rm -rf "$rdir" && mkdir -p "$rdir"
for pkg in "$app_pkg" "${packages[@]}"; do
    out=$rdir/${pkg//.//}
    mkdir -p "$out"
    sed "s/^package .*;/package $pkg;/" "$app_r" > "$out/R.java"
done

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=$app_pkg
EOF
