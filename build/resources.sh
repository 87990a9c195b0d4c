#!/bin/bash
# Maven's generate-sources step: unpacks the AndroidX AARs (copied to target/aar), converts the
# dictionary into the assets, and runs aapt to make R and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes/com/android/tools $T/generated-sources/r
res=() packages=com.dalravik.plugin.privaterating
for aar in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*'
    done
    if [ -d "$d/res" ]; then
        # aapt 1 reads ids declared as <item type="id">, not aapt2's <id> tag
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$d/res")
    fi
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
if [ ! -f $T/assets/dict10.json ]; then
    java build/DictConvert.java /usr/share/dictd/freedict-eng-hin $T/assets
fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A $T/assets -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
    -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.branorex.dictionary
EOF
