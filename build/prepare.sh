#!/usr/bin/env bash
# Android side of the Maven build (run by maven-antrun-plugin in generate-sources).
#  1. the AARs that maven-dependency-plugin copied into target/aars are unpacked into
#     target/aar/<name>; their classes.jar
#     (and libs/*.jar) go into target/classes, so javac, kotlinc and the tests see them;
#  2. Debian's aapt builds AndroidManifest.xml + res/ + assets/ with the AARs' res/ into
#     target/resources.ap_ and writes R for the manifest package, every R package that
#     the code imports and every AAR's package;
#  3. Robolectric is pointed at that APK through com/android/tools/test_config.properties.
set -euo pipefail
target=$(realpath -m "${1:-target}")
root=$(pwd)
aar_dir=$target/aar
classes=$target/classes
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk

# R packages that the code imports (besides the manifest package, com.qualavel.duoduo).
# The R.java files already in the tree (com.brinotia.lib.utils, com.brinotia.component.upgrade,
# ...) are sources and keep their ids through res/values/public.xml.
own_packages=(
  com.brinotia.inputmethod com.brinotia.jb.makeexpression com.brinotia.jb.combusiness
  com.brinotia.jp.expression_skin com.qualavel.duoduo.square com.qualavel.jm.community
  com.qualavel.jm.ad com.qualavel.cps com.account common.support common.support.widget
  com.fennetec com.fennetec.extend com.galvono.jm.md com.java.norvotro com.java.fast_reply
  com.sydalix.speech com.android.innshortvideo.core skin.support
)

command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework is missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$classes" "$gen"
stamp=$target/.aar-classes.stamp
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  if [ ! -d "$aar_dir/$name" ] || [ "$aar" -nt "$aar_dir/$name" ]; then
    rm -rf "$aar_dir/$name" && mkdir -p "$aar_dir/$name" && unzip -qo "$aar" -d "$aar_dir/$name"
  fi
done
res_args=()
packages=("${own_packages[@]}")
for dir in "$aar_dir"/*/; do
  [ -d "$dir" ] || continue
  if [ ! -f "$stamp" ] || [ "$dir" -nt "$stamp" ]; then
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
      [ -f "$jar" ] && { unzip -qqo "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
  fi
  if [ -d "${dir}res" ] && [ -n "$(ls -A "${dir}res")" ]; then
    res_args+=(-S "${dir}res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${dir}AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
# AARs that only the tests bring (Robolectric's androidx.test:monitor): classes only.
mkdir -p "$target/test-classes"
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aar" ] && [ ! -f "$target/aars/$(basename "$aar")" ] || continue
  if [ ! -f "$aar.unpacked" ]; then
    tmp=$(mktemp -d) && unzip -qo "$aar" classes.jar -d "$tmp"
    unzip -qqo "$tmp/classes.jar" -d "$target/test-classes" -x 'META-INF/*' || [ $? -eq 11 ]
    rm -rf "$tmp" && touch "$aar.unpacked"
  fi
done
touch "$stamp"

assets=()
[ -d assets ] && assets=(-A assets)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.qualavel.duoduo | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M AndroidManifest.xml -S res "${res_args[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$extra"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/AndroidManifest.xml
android_merged_assets=$root/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.qualavel.duoduo
EOF
