#!/bin/sh
# Build step (run by Maven in generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied to target/aar, puts their classes on the classpath (target/classes),
# makes R for the app and every library with Debian's aapt 1, and tells Robolectric where the
# compiled resources are (com/android/tools/test_config.properties).
set -e
T="$PWD/target"
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
pkgs=""
res=""
for a in "$T"/aar/*.aar; do
    d="$T/aar-x/$(basename "$a" .aar)"
    mkdir -p "$d"
    (cd "$d" && jar xf "$a")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$T/classes" && jar xf "$j")
    done
    if [ -d "$d/res" ]; then
        # aapt 1 does not know the <id name="x"/> shorthand of newer libraries
        find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g' {} +
        res="$res -S $d/res"
        pkgs="$pkgs $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
done
rm -rf "$T/classes/META-INF"
extra=$(echo $pkgs | tr ' ' '\n' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/assets"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.meltalia.photostorymaker
PROPS
