#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that the dependency plugin copied, puts their
# classes on the class path and links their resources with the app's through Debian's aapt2, which
# writes the R classes and the resource APK that Robolectric loads.
set -euo pipefail
base=${1:-$(cd "$(dirname "$0")/.." && pwd)}
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt2 >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$framework" ]; then
    apt-get update && apt-get install -y aapt android-framework-res unzip
fi
mkdir -p "$target/tmp" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
work=$target/aar-unpacked
rm -rf "$work" && mkdir -p "$work"

# unpack <aar folder> <classes folder>: classes.jar and libs/*.jar into the classes folder
unpack() {
    for aar in "$1"/*.aar; do
        name=$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$work/$name"
        for jar in "$work/$name"/classes.jar "$work/$name"/libs/*.jar; do
            if [ -f "$jar" ]; then
                unzip -qq -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]
            fi
        done
    done
}
unpack "$target/aar-files" "$target/classes"
unpack "$target/aar-test-files" "$target/test-classes"

# Libraries first (fewest resource names first, so dependents overlay them), the app last.
links=()
packages=()
for dir in $(for d in "$work"/*/; do
        [ -d "$d/res" ] && echo "$(wc -l < "$d/R.txt" 2>/dev/null || echo 0) $d"
    done | sort -n | cut -d' ' -f2); do
    name=$(basename "$dir")
    aapt2 compile --dir "$dir/res" -o "$work/$name.zip"
    links+=(-R "$work/$name.zip")
done
for manifest in "$work"/*/AndroidManifest.xml; do
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)")
done
aapt2 compile --dir "$base/src/main/res" -o "$work/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$target/resources.ap_" -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
    --java "$target/generated-sources/r" --extra-packages "$extra" --auto-add-overlay \
    --no-version-vectors "${links[@]}" -R "$work/app.zip"
