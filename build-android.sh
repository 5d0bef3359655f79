#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) from the project directory, after
# maven-dependency-plugin wrote target/aar/main.path and target/aar/test.path (AAR files, ":"-separated).
# Puts each AAR's classes.jar and libs/*.jar on the class paths (target/classes, test AARs in
# target/test-classes), runs aapt once over src/main/res and every AAR's res (R.java for the app and
# each library package, same ids; resources apk target/resources.ap_ with the assets), and makes the
# shop stand-in's self-signed certificate (target/tls/server.p12, also the JVM's trust store).
set -euo pipefail
T=target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$T/aar/res" "$T/generated-sources/r"
mkdir -p "$T/aar/res" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

extract_classes() { # <aar> <dest dir>
  local tmp; tmp=$(mktemp -d)
  unzip -qo "$1" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
  for j in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  rm -rf "$tmp"
}

packages=()
res_args=()
IFS=: read -ra main_aars < "$T/aar/main.path" || true  # no trailing newline
for aar in "${main_aars[@]}"; do
  extract_classes "$aar" "$T/classes"
  pkg=$(unzip -p "$aar" AndroidManifest.xml | grep -o '[[:space:]]package="[^"]*"' | head -1 | cut -d'"' -f2)
  packages+=("$pkg")
  if unzip -qo "$aar" 'res/*' -d "$T/aar/res/$pkg" 2>/dev/null && [ -n "$(find "$T/aar/res/$pkg/res" -type f -print -quit)" ]; then
    res_args+=(-S "$T/aar/res/$pkg/res")
  fi
done
# aapt v1 rejects the short form <id name="x"/> (lifecycle, savedstate): rewrite it to <item type="id" .../>
{ grep -rlZ --include='*.xml' '<id ' "$T/aar/res" || true; } | xargs -0 -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
if [ -s "$T/aar/test.path" ]; then
  IFS=: read -ra test_aars < "$T/aar/test.path" || true
  for aar in "${test_aars[@]}"; do extract_classes "$aar" "$T/test-classes"; done
fi

asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" \
  -I "$FRAMEWORK_RES" \
  "${asset_args[@]}" \
  -J "$T/generated-sources/r" \
  -F "$T/resources.ap_"

ks=$T/tls/server.p12
if [ ! -f "$ks" ]; then
  mkdir -p "$T/tls"
  keytool -genkeypair -keystore "$ks" -storetype PKCS12 -storepass changeit -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=shop.example \
    -ext SAN=dns:shop.example,dns:store.example 2>&1
fi
