#!/usr/bin/env bash
# Runs at Maven's generate-sources (see pom.xml):
#  1. unpacks the AARs that copy-dependencies put in target/aar: classes into target/classes,
#     resources gathered for aapt;
#  2. links src/main/res with those resources through Debian's aapt into R classes and
#     target/resources.ap_ (Robolectric reads it through test_config.properties);
#  3. compiles the AIDL interfaces under src/main/aidl through Debian's aidl into Java;
#  4. copies src/main/java into target/src-included less the files that the README lists under
#     "Files left out of the build" (one list for Java and Kotlin: the Kotlin plugin has no excludes).
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=$top/target
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || {
    echo "aapt and $framework are needed: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v aidl >/dev/null || { echo "aidl is needed: apt-get install aidl" >&2; exit 1; }

rm -rf "$t/aar-x" "$t/generated-sources/r" "$t/generated-sources/aidl" "$t/src-included"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r" "$t/generated-sources/aidl"
res_args=()
packages=()
for aar in "$t"/aar/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$t/aar-x/$name
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || true; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt reads <item type="id" name="x"/> where newer AARs write <id name="x"/>, and takes no
        # format on a framework attribute that a styleable names.
        grep -rlE '<id name=|<attr format="[^"]*" name="android:' "$dir/res" | xargs -r sed -i -E \
            -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' || true
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
# The library modules of the app that read its resources through R classes of their own.
packages+=(com.gj.basemodule com.didazb.tv com.feizao.videolive)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$framework" -J "$t/generated-sources/r" ${extra:+--extra-packages "$extra"} \
    -F "$t/resources.ap_"

mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.lormedex.feizao
EOF

find src/main/aidl -name '*.aidl' -print0 |
    xargs -0 -r aidl --lang=java -I src/main/aidl -o "$t/generated-sources/aidl"

cp -al src/main/java "$t/src-included" 2>/dev/null || cp -a src/main/java "$t/src-included"
sed -n '/<!-- left-out:start -->/,/<!-- left-out:end -->/s/^- `\([^`]*\)`.*/\1/p' README.md |
while read -r path; do
    rm -rf "$t/src-included/$path"
done
