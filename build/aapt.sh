#!/usr/bin/env bash
# Build step (called by pom.xml in generate-sources): unpacks the AARs that Maven copied into
# target/aar, puts their classes on the class paths (main ones into target/classes, Robolectric's
# test-only ones into target/test-classes), gives their res/ to Debian's aapt, which makes R for
# the app and every library package and the resource apk, and writes the test_config.properties
# through which Robolectric finds that apk.
set -euo pipefail
framework_res=$1
target=$PWD/target

unpack() { # $1: folder of copied AARs, $2: where their classes go
    mkdir -p "$2"
    for aar in $(find "$target/aar/$1" -name '*.aar' | sort); do
        local dir=$target/aar-unpacked/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
        echo "$dir"
    done
}

res_args=(-S src/main/res)
packages=()
for dir in $(unpack main "$target/classes"); do
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
unpack test "$target/test-classes" > /dev/null

mkdir -p "$target/generated-sources/aapt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
    "${res_args[@]}" -J "$target/generated-sources/aapt" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.aldano.yatedigo
PROPS
