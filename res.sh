#!/bin/bash
# Unpacks the AARs in target/aars, makes R and target/resources.ap_ with aapt, and compiles R.
set -e
cd target
res=; packages=
for aar in aars/*.aar; do
  name=unpacked/$(basename $aar .aar)
  mkdir -p unpacked; unzip -qo $aar -d $name
  for jar in $name/classes.jar $name/libs/*.jar; do [ -f $jar ] && unzip -qo $jar -d aar-classes; done
  [ -d $name/res ] && res="$res -S $name/res"
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $name/AndroidManifest.xml)
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ --extra-packages ${packages#:}
mkdir -p classes; javac -nowarn -d classes $(find generated-sources/r -name R.java)
