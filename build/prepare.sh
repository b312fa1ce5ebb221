#!/usr/bin/env bash
# Does what Android's Gradle plugin would do before javac: unpacks the AARs (jetifying the ones still on the old
# support library) into target/classes, links src/main/res and the AARs' res with Debian's aapt into R.java and a
# resources apk, writes R for each library package, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
JCP=$(ls "$T"/jetifier/*.jar | tr '\n' :)

for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  [ -f "$dir/.done" ] && continue
  src=$aar
  case $name in
    *picasso*|*betterpickers*|*installreferrer*|*permiso*)
      java -cp "$JCP" build/Jetify.java "$aar" "$T/jetified-$name.aar" >/dev/null 2>&1
      src=$T/jetified-$name.aar ;;
  esac
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$src" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' 2>/dev/null; done
  if [ -d "$dir/res" ]; then
    # aapt v1 does not take some newer resource syntax: rewrite it.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"\s*>\s*</id>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  fi
  touch "$dir/.done"
done

# Link the resources: the app's res first (aapt's leftmost -S wins), then each library's.
RES=(-S src/main/res)
PKGS=()
for dir in "$T"/aar/*/; do
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2 || true)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
# Assets: the app's and each library's (betterpickers ships its fonts), merged into one folder.
rm -rf "$T/assets"; mkdir -p "$T/assets"
for a in src/main/assets "$T"/aar/*/assets; do [ -d "$a" ] && cp -rn "$a"/. "$T/assets"/; done
ASSETS=(-A "$T/assets")
RDIR=$T/generated-sources/r
rm -rf "$RDIR"; mkdir -p "$RDIR"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$RDIR" -F "$T/resources.ap_"
APP_R=$RDIR/com/ixvarex/garden/R.java
# Nested classes open, so that each library's R can extend them and share the same ids.
sed -i 's/public static final class /public static class /' "$APP_R"
for pkg in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  [ "$pkg" = com.ixvarex.garden ] && continue
  out=$RDIR/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  {
    echo "package $pkg;"
    echo "public final class R {"
    grep -o 'public static class [a-z_]*' "$APP_R" | awk '{print $4}' | while read -r c; do
      echo "  public static class $c extends com.ixvarex.garden.R.$c {}"
    done
    echo "}"
  } > "$out"
done

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ixvarex.garden
PROPS

# A class path for compiling single files by hand (javac -cp "$(cat target/cp.txt)").
mkdir -p "$T/r-classes"
javac -nowarn -d "$T/r-classes" $(find "$RDIR" -name R.java) 2>/dev/null || true
echo "$(cat "$T/deps-cp.txt"):$T/classes:$T/r-classes" > "$T/cp.txt"
