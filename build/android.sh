#!/usr/bin/env bash
# Android steps Maven has no plugin for. Unpacks the Android libraries (AARs) that Maven copied to
# target/aar: their classes into target/classes (test AARs into target/test-classes), then links
# the app's and the libraries' resources with aapt into the R classes (target/generated-sources/r)
# and the resource package Robolectric reads (target/resources.ap_, named in test_config.properties).
set -euo pipefail
target=$1 framework=$2
base=$(dirname "$target")
res=() packages=(com.belvinor com.putti.puttimembership com.belrinix.dpslibrary)

unpack() { # $1: AAR folder under target/aar, $2: class output folder
    mkdir -p "$2"
    while read -r aar; do
        dir=$target/aar/unpacked/$(basename "$aar" .aar)
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
        done
        if [ "$1" = main ] && [ -f "$dir/classes.jar" ] && [ -d "$dir/res" ]; then
            res+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done < <(find "$target/aar/$1" -name '*.aar' 2>/dev/null | sort)
}
unpack main "$target/classes"
unpack test "$target/test-classes"

gen=$target/generated-sources/r
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -A "$base/src/main/assets" \
    "${res[@]}" -I "$framework" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
