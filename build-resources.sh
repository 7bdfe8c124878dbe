#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar, puts their classes on the
# class path, links the app's and the AARs' resources with Debian's aapt into R sources and a
# resource package, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aar/unpacked
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$target"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ -e "$target/aar/main/$name.aar" ]; then classes=$target/classes; else classes=$target/test-classes; fi
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
        done
        if [ -d "$dir/res" ]; then
            # aapt 1 rejects three forms that newer AARs use; rewrite them in this copy only.
            find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
            find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        fi
    fi
    if [ "$classes" = "$target/classes" ] && [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -J "$target/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$target/resources.ap_"

mkdir -p "$target/assets"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.mellalor.Copy2SIM
EOF
