#!/usr/bin/env bash
# The Android steps of the build, run by Maven before compiling (usage: bash android-build.sh TARGET):
# unpacks the AARs that Maven copied to TARGET/aar-files (the support library's onto the class path
# and its res/ for aapt, androidx.test's onto the test class path), then makes R for the app and
# each library package, and the packaged resources that the tests load, with Debian's aapt.
set -euo pipefail
target=$1
res=(-S src/main/res)
packages=()
for file in "$target"/aar-files/*.aar; do
    name=$(basename "$file" .aar)
    dir="$target/aars/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$file")
    case "$name" in
        monitor-*|espresso-*) classes="$target/test-classes" ;;
        *) classes="$target/classes"
           if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
           packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)") ;;
    esac
    mkdir -p "$classes"
    (cd "$classes" && jar xf "$dir/classes.jar")
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.quanozo
PROPS
