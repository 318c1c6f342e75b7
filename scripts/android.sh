#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that dependency:copy-dependencies left in
# target/aar onto the class paths, and makes R and target/resources.ap_ with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
target=$PWD/target
jar=jar
[ -n "$JAVA_HOME" ] && [ -x "$JAVA_HOME/bin/jar" ] && jar=$JAVA_HOME/bin/jar

# unpack AAR CLASSES_DIR: its classes.jar and libs/*.jar go to CLASSES_DIR
unpack() {
    local dir=$target/aar/unpacked/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" "$2"
    (cd "$dir" && "$jar" xf "$1")
    for classes in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$classes" ] && (cd "$2" && "$jar" xf "$classes")
    done
    rm -rf "$2/META-INF"
}

res=()
packages=()
for aar in "$target"/aar/main/*.aar; do
    unpack "$aar" "$target/classes"
    dir=$target/aar/unpacked/$(basename "$aar" .aar)
    [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/aar/test/*.aar; do
    [ -f "$target/aar/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
