#!/usr/bin/env bash
# Run by Maven (generate-sources) from the project dir. Unpacks AARs copied by
# maven-dependency-plugin, runs aapt v1, writes Robolectric's test_config.properties.
set -euo pipefail
shopt -s nullglob
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null; }
T=$PWD/target; S=(-S src/main/res); P=(); [ -d example/res ] && S+=(-S example/res); mkdir -p $T/aar/x $T/classes $T/test-classes
for aar in $T/aar/compile/*.aar $T/aar/runtime/*.aar; do  # main AARs: classes -> target/classes
  d=$T/aar/x/$(basename $aar .aar); unzip -qo $aar -d $d
  unzip -qo $d/classes.jar -d $T/classes
  [ -d $d/res ] && S+=(-S $d/res)
  [ -s $d/R.txt ] && P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
for aar in $T/aar/test/*.aar; do                            # test-only AARs: classes -> target/test-classes
  d=$T/aar/x/$(basename $aar .aar); unzip -qo $aar classes.jar -d $d
  unzip -qo $d/classes.jar -d $T/test-classes
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" -I $FW \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.solrefen.android.adsdk
PROPS
