#!/bin/sh
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies left in target/aars
# (the app's) and target/test-aars (Robolectric's), puts their classes on the class path, and runs
# Debian's aapt to make R and the resource table that Robolectric reads.
set -e
t=target
rm -rf $t/aar
for f in $t/test-aars/*.aar; do
  n=$(basename "$f" .aar)
  if [ -e $t/aars/$n.aar ]; then c=$t/classes; else c=$t/test-classes; fi
  d=$t/aar/$n
  mkdir -p "$d" $c
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -e "$j" ]; then unzip -qo "$j" -d $c; fi
  done
  if [ $c = $t/classes ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res="$res -S $d/res"
    pkg="$pkg:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkg#:}" \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.beldalio.internetboosterprank
EOF
