#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (classes.jar onto the class path, res/ for aapt),
# then lets Debian's aapt make R (final ids) and the resource apk that Robolectric reads.
set -e
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/generated-sources/aidl $T/test-classes/com/android/tools
RES_ARGS=()
PACKAGES=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  mkdir -p "$T/aar-x/$name"
  (cd "$T/aar-x/$name" && jar xf "../../aar/$name.aar")
  if [ -f "$T/aar-x/$name/classes.jar" ]; then
    (cd $T/classes && jar xf "../aar-x/$name/classes.jar")
  fi
  if [ -d "$T/aar-x/$name/res" ] && [ -n "$(ls -A "$T/aar-x/$name/res")" ]; then
    RES_ARGS+=(-S "$T/aar-x/$name/res")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar-x/$name/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $T/classes/META-INF
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$EXTRA"
# Only the service interface is generated; the other .aidl files declare types that are written by hand.
aidl --lang=java -I src/main/aidl -o $T/generated-sources/aidl src/main/aidl/com/obvilin/android/ss_ic/common/ISS_ICService.aidl
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=nl.fenrilix.mpki.gui
PROPS
