#!/usr/bin/env bash
# Run by the build (generate-sources): jetifies the support-library AARs, and links
# src/main/res with the AARs' resources by Debian's aapt into R.java for each package the code imports R
# from and the resource APK and test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target

# Support-library AARs (vlayout, ucrop) turned into AndroidX ones by Jetifier.
mkdir -p $t/aar $t/generated-sources/r $t/classes $t/test-classes/com/android/tools $t/assets
for a in $t/aar-support/*.aar; do
  out=$t/aar/jetified-$(basename "$a")
  [ -f "$out" ] || java -cp "$t/jetifier/*" build/Jet.java "$a" "$out" >/dev/null
done

for a in $t/aar/*.aar $t/aar-test/*.aar; do [ -f "$a" ] && unzip -qo "$a" -d "${a%.aar}"; done
for j in $t/aar/*/classes.jar; do unzip -qo "$j" -d $t/classes; done
for j in $t/aar-test/*/classes.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/test-classes; done
args=() pkgs=(cn.evmerix.reuse cn.dralero.figo com.bilibili.boxing_impl)
for d in $t/aar/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$t/assets
android_custom_package=cn.evmerix.xisitang
P
