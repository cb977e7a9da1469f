#!/bin/bash
# Build step (run by Maven in generate-sources): unpacks the AARs that Maven copied, puts their classes on the class
# path, links the app's and the AARs' resources in one aapt run (R classes and a resource apk), and writes the file
# through which Robolectric finds the app.
set -e
t=target
rm -rf $t/aars; mkdir -p $t/aars $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
res=(); pk=()
for f in $t/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$t/aars/$n; mkdir -p $d; unzip -q -o "$f" -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $t/classes -x 'META-INF/*' >/dev/null 2>&1
  pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then res+=(-S $d/res); fi
done
extra=$(IFS=:; echo "${pk[*]}"):com.evnonex.photoeditorformen:com.alnoza.templates:com.evnonex.global.stickers:com.bramerel.sharekit
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.evnonex.instapicframe
P
