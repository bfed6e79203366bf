#!/usr/bin/env bash
# Sources and the Android side of the build, run by Maven in generate-sources:
#  - src/main/java less the files listed in excluded-sources.txt, plus the stand-ins in stubs/ (but stubs/server,
#    which the tests compile), are copied to target/sources, which Kotlin and javac compile;
#  - target/classes starts empty (classes of an earlier build would shadow the sources for Kotlin); each AAR
#    (copied to target/aar-files) is unpacked: its classes join target/classes, its res/ is linked below;
#  - aapt makes R for the app, for each package whose code imports an R, and for each AAR, and the resource apk
#    that Robolectric loads (named in com/android/tools/test_config.properties);
#  - gcc builds the empty native libraries that the game Activity loads (stubs/native).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
rdir=$target/generated-sources/r
rm -rf "$target/classes"
mkdir -p "$rdir" "$target/classes/com/android/tools" "$target/native"

for file in "$target"/aar-files/*.aar; do
  dir=$target/aar/$(basename "$file" .aar)
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$file")
    # aapt (v1) reads neither <id name=…/> nor a format on an android: attribute
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  fi
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar")
done
rm -rf "$target/classes/META-INF"

sources=$target/sources
rm -rf "$sources"
mkdir -p "$sources"
cp -r "$base/src/main/java/." "$sources/"
(cd "$base/stubs" && find . \( -name '*.java' -o -name '*.kt' \) -not -path './server/*' -exec cp --parents {} "$sources/" \;)
while IFS= read -r path; do
  [ -n "$path" ] && rm -f "$sources/$path"
done < "$base/excluded-sources.txt"

res_args=(-S "$base/src/main/res")
packages=(com.galvivo.ui com.galvivo.service)
for aar in "$target"/aar/*/; do
  [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")

rm -rf "$rdir"/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -I "$framework" -J "$rdir" --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_custom_package=com.lormerix.ootpbaseballgo
PROPS

for lib in hive assimp c++_shared; do
  gcc -shared -fPIC -o "$target/native/lib$lib.so" "$base/stubs/native/empty.c"
done
