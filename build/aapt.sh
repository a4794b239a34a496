#!/bin/sh
# Unpacks the AARs and makes R for the app and each library with Debian's aapt.
# Run from the project folder with the build folder as its argument.
set -e
src=$(pwd)/src/main
cd "$1"
rm -rf aar && mkdir -p aar generated-sources/r
res=""; pkgs="com.mopub.mobileads"
for f in aar-files/*.aar; do
  n=$(basename "$f" .aar); mkdir -p "aar/$n"; (cd "aar/$n" && jar xf "../../$f")
  if [ -d "aar/$n/res" ] && [ -n "$(ls "aar/$n/res")" ]; then
    res="$res -S aar/$n/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar/$n/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J generated-sources/r \
  -M "$src/AndroidManifest.xml" -S "$src/res" $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -F resources.ap_
