#!/usr/bin/env bash
# Compiles the app's resources with Debian's aapt into R.java (final ids) and the resource apk
# that Robolectric reads; unpacks the AARs' classes onto the class path.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar-x; mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(); pkgs=()
for a in $T/aars/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --min-sdk-version 14 --target-sdk-version 22 \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$extra"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$T/resources.ap_" \
  "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
# Certificate of the weather and geocoding stand-in (stubs/), trusted by the tests' JVM.
[ -f $T/stub.p12 ] || keytool -genkeypair -alias stub -keyalg RSA -validity 3650 -dname CN=stub \
  -ext san=dns:api.openweathermap.org,dns:maps.googleapis.com -storetype PKCS12 \
  -keystore $T/stub.p12 -storepass stubpass -keypass stubpass >/dev/null 2>&1
