#!/usr/bin/env bash
# Makes R.java and the binary resource package that Robolectric loads (target/resources.ap_) in one
# aapt run, from the app's res and manifest and each AAR's res; unzips each AAR's classes.jar onto the
# class path (AARs of the tests into their own folder), and writes Robolectric's test_config.properties.
set -eu
T=target
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-aar-classes $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
unpack() { # aar, folder its classes go into
  local d=$T/aar/$(basename "$1" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$1" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
}
for a in $T/aars/*.aar; do
  unpack "$a" $T/classes
  d=$T/aar/$(basename "$a" .aar)
  if [ -d "$d/res" ]; then
    # Debian's aapt wants <item type="id"> where aapt2 takes <id>
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
for a in $T/test-aars/*.aar; do [ -e "$a" ] && unpack "$a" $T/test-aar-classes; done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.ixtetec.mobile.dionysos.mpsi\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
