#!/usr/bin/env bash
# Build step run by Maven at generate-sources.
# 1. Copies src/main/java into target/src, leaving out the files named in the pom's build.exclude (passed as $1).
# 2. Unpacks the AARs: classes into target/classes, resources and assets (tesseract's language data in place of the
#    placeholders) linked by aapt with the SDK's into R classes and one resource apk.
# 3. Builds the native stand-in library (stubs/native) with gcc into target/native.
set -e
T=target; rm -rf $T/src $T/aar-x $T/generated-sources/r; mkdir -p $T/src $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
cp -r src/main/java/. $T/src/
for x in $1; do rm -rf "$T/src/$x"; done
S=""; P=""
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar); d=$T/aar-x/$n; mkdir -p $d; unzip -q -o "$a" -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/*'
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    find $d/res -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
for j in $T/aar/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*'; done
# The assets, with the OCR language data and PDF font of Debian's tesseract in place of the placeholders.
rm -rf $T/assets && cp -r src/main/assets $T/assets
D=$(ls -d /usr/share/tesseract-ocr/*/tessdata | head -1)
cp $D/eng.traineddata $D/deu.traineddata $T/assets/ocr_blobs/ && cp $D/pdf.ttf $T/assets/
A="-A $T/assets"
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res $S $A \
  --extra-packages io.gallero.sdk.ui.barcode:io.gallero.sdk.base${P} \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=io.gallero.sdk
P
# The native stand-in library, built from its C source on this machine (x86 or Arm alike).
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p $T/native && gcc -shared -fPIC -I"$JH/include" -I"$JH/include/linux" -o $T/native/libgallerostub.so stubs/native/*.c -lm
