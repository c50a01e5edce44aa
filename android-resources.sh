#!/usr/bin/env bash
# Build step (Maven generate-sources): unpacks the support library AARs onto the class path, makes R
# and the resource apk with Debian's aapt, tells Robolectric where they are, and makes the apps
# backend stand-in's hosts file and self-signed certificate.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
X=$T/aar-x
GEN=$T/generated-sources/r
rm -rf "$X" "$GEN"
mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

for aar in "$T"/aars/*.aar; do
  d=$X/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
done

# Libraries with resources, the longest R.txt first (the first -S wins a clash).
res=() packages=()
while read -r _ d; do
  res+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
done < <(for d in "$X"/*; do [ -s "$d/R.txt" ] && [ -d "$d/res" ] && echo "$(wc -l < "$d/R.txt") $d"; done | sort -rn)

aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=developer.virat.bestvideoplayer.hd.player.musicalyplayer.videolyplayer
PROPS

{ cat stubs/host/hosts; echo "127.0.0.1 $(hostname)"; } > "$T/hosts"
if [ ! -f "$T/backend.p12" ]; then
  keytool -genkeypair -noprompt -storetype PKCS12 -keystore "$T/backend.p12" -storepass backend \
    -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=apps-backend.example \
    -ext SAN=dns:www.apps-backend.example,dns:apps-backend.example 2>/dev/null
fi
