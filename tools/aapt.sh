#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aar/{main,test}:
#   1. unzips each AAR's classes onto the class paths (target/classes, target/test-classes);
#   2. runs Debian's aapt over the app's res and every main AAR's res: R.java for the app and each
#      library package, and target/resources.ap_;
#   3. writes com/android/tools/test_config.properties so that Robolectric finds them.
set -euo pipefail
base=$1 out=$2
manifest=$base/src/main/AndroidManifest.xml
aars=$out/aar gen=$out/generated-sources/r apk=$out/resources.ap_
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$framework" ] || {
  echo "aapt.sh: needs: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

explode() { # <dir with *.aar> <classes dest>
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}
    rm -rf "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
  done
  return 0
}
explode "$aars/main" "$out/classes"
explode "$aars/test" "$out/test-classes"

res=(-S "$base/src/main/res") pkgs=()
for a in "$aars"/main/*.aar; do
  d=${a%.aar}
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(pkg_of "$d/AndroidManifest.xml")")
done
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$manifest" "${res[@]}" -I "$framework" \
  -J "$gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$apk"
# The declared <permission>s make aapt write Manifest.java; the app keeps its own.
find "$gen" -name Manifest.java -delete

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$(pkg_of "$manifest")
PROPS
