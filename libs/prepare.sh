#!/usr/bin/env bash
# Run by libs/pom.xml after it has copied the libraries to target/deps: unpacks each AAR, patches
# its res for Debian's aapt, compiles src/main/res with every library's res into target/resources.apk
# (R made for com.galvitor and each library package), and merges every library's classes with the
# R classes into target/android-libs.jar. Writes Robolectric's test_config.properties beside them,
# and the certificate and hosts file for the replacement of Adyen's checkout server in stubs/.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
top=$(dirname "$here")
t=$here/target
rm -rf "$t/aar" "$t/gen" "$t/classes" "$t/merged" "$t/services" "$t/test-config"
mkdir -p "$t/aar" "$t/gen" "$t/classes" "$t/merged" "$t/test-config/com/android/tools"

jars=() res=() pkgs=()
for f in "$t"/deps/*; do
    name=$(basename "${f%.*}")
    case "$f" in
        *.jar) jars+=("$f") ;;
        *.aar)
            d=$t/aar/$name
            unzip -q -o "$f" -d "$d"
            for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && jars+=("$j"); done
            if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
                res+=(-S "$d/res")
                pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
            fi
            ;;
    esac
done

# What Debian's aapt (Android 10) does not accept in newer AARs.
find "$t/aar" -path '*/res/values*/*.xml' -exec sed -i \
    -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
    -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
    -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' {} +
find "$t/aar" -path '*/res/layout*/*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +

aapt package -f -m --auto-add-overlay \
    -M "$top/src/main/AndroidManifest.xml" -S "$top/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package com.galvitor \
    --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
    -J "$t/gen" -F "$t/resources.apk"
find "$t/gen" -name '*.java' > "$t/r-sources.txt"
javac -nowarn -encoding UTF-8 -d "$t/classes" @"$t/r-sources.txt"

# One jar: later entries win, service files are joined, signatures and versioned classes dropped.
mkdir -p "$t/services"
cd "$t/merged"
for j in "${jars[@]}"; do
    unzip -q -o "$j"
    for s in $(unzip -Z1 "$j" 'META-INF/services/*' 2>/dev/null || true); do
        [ "${s%/}" = "$s" ] && { unzip -p "$j" "$s"; echo; } >> "$t/services/$(basename "$s")"
    done
done
rm -rf META-INF module-info.class
mkdir -p META-INF/services
cp "$t"/services/* META-INF/services/
cp -r "$t/classes/." .
jar cf "$t/android-libs.jar" -C "$t/merged" .

cat > "$t/test-config/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=com.galvitor
EOF

# For the replacement of Adyen's checkout server in stubs/: its certificate for Adyen's test host,
# a trust store that the tests' JVM uses, and a hosts file mapping that host to this machine.
host=checkoutshopper-test.adyen.com
rm -f "$t/stub-server.p12" "$t/stub-truststore.p12" "$t/stub-server.crt"
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=$host" \
    -ext "SAN=dns:$host" -keystore "$t/stub-server.p12" -storetype PKCS12 -storepass changeit
keytool -exportcert -alias server -keystore "$t/stub-server.p12" -storepass changeit -file "$t/stub-server.crt"
keytool -importcert -noprompt -alias server -file "$t/stub-server.crt" \
    -keystore "$t/stub-truststore.p12" -storetype PKCS12 -storepass changeit
printf '127.0.0.1 %s localhost\n' "$host" > "$t/hosts"
