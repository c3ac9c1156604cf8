#!/usr/bin/env bash
# Build step for Maven (exec-maven-plugin). Usage: prepare.sh <build dir> [bindings]
#  - default: puts the classes of the unpacked AARs on the classpath (target/classes), compiles the
#    resources with aapt into R.java (the app's and each library's) and <build dir>/resources.ap_,
#    and writes Robolectric's test_config.properties.
#  - bindings: keeps the ButterKnife bindings generated for classes without a committed _ViewBinding.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(cd "$1" && pwd)
if [ "${2:-}" = bindings ]; then
    rm -rf "$T/generated-sources/bindings"
    mkdir -p "$T/generated-sources/bindings"
    [ -d "$T/generated-sources/bindings-all" ] || exit 0
    (cd "$T/generated-sources/bindings-all" && find . -name '*_ViewBinding.java') | while read -r f; do
        [ -f "src/main/java/$f" ] && continue
        mkdir -p "$T/generated-sources/bindings/$(dirname "$f")"
        cp "$T/generated-sources/bindings-all/$f" "$T/generated-sources/bindings/$f"
    done
    rm -rf "$T/generated-sources/bindings-all"
    exit 0
fi
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
mkdir -p "$T/aars"
for a in "$T"/aar-files/*.aar; do
    d="$T/aars/$(basename "$a" .aar)"
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
done
RES=()
PKGS=()
for d in "$T"/aars/*/; do
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*' >/dev/null 2>&1 || true
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    -F "$T/resources.ap_" --extra-packages "$EXTRA"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dradafen.radar
PROPS
