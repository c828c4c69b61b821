#!/bin/sh
# Run by pom.xml in generate-sources: puts the AARs' classes in target/classes and compiles res/ with aapt.
# The app's own R is src/main/java/.../R.java; the R that aapt writes for it is deleted.
set -e
cd "$(dirname "$0")"
T=target
G=$T/generated-sources/r
rm -rf $T/aar $G
mkdir -p $T/aar $T/classes $G
res=""
pkgs=""
for a in $T/aars/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
    [ -d "$d/res" ] && res="$res -S $d/res"
    [ -s "$d/R.txt" ] && pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ -J $G --extra-packages "${pkgs#:}"
rm $G/com/lannerio/resonancegrader/R.java
