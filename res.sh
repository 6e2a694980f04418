#!/bin/bash
# Unpacks the AARs that Maven copied into target/, then makes R and target/resources.ap_ with aapt.
set -e
cd target
res=; packages=
for aar in aars/*.aar test-aars/*.aar; do
  name=$(basename $aar .aar); classes=aar-classes
  case $aar in test-*) [ -f aars/$name.aar ] && continue; classes=test-aar-classes ;; esac
  mkdir -p unpacked; unzip -qo $aar -d unpacked/$name
  for jar in unpacked/$name/classes.jar unpacked/$name/libs/*.jar; do [ -f $jar ] && unzip -qo $jar -d $classes; done
  [ $classes = aar-classes ] || continue
  [ -d unpacked/$name/res ] && res="$res -S unpacked/$name/res"
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' unpacked/$name/AndroidManifest.xml)
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ --extra-packages ${packages#:}
