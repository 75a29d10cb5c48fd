#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build>/aars, links the app's resources with theirs
# through Debian's aapt (R for every package the code imports it from) and puts the R classes
# and the AARs' classes on the class path. Downloaded files are never changed: res is patched
# in copies under <build>.
set -euo pipefail
T=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
X=$T/aar-x
mkdir -p "$T/classes" "$T/test-classes/com/android/tools"

if [ ! -f "$X/.done" ]; then
  rm -rf "$X"; mkdir -p "$X"
  for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$X/$name"
    dest=$T/classes; [ "$name" = monitor ] && dest=$T/test-classes
    [ -f "$X/$name/classes.jar" ] && unzip -q -o "$X/$name/classes.jar" -d "$dest" -x 'META-INF/*'
    # Kotlin finds the AARs' top-level functions (lifecycleScope, viewModels, ...) through their module files
    [ -f "$X/$name/classes.jar" ] && { unzip -q -o "$X/$name/classes.jar" 'META-INF/*.kotlin_module' -d "$dest" 2>/dev/null || true; }
    if [ -d "$X/$name/res" ]; then
      find "$X/$name/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' \
        -e 's#"@id/#"@+id/#g'
    fi
  done
  touch "$X/.done"
fi

OWN="com.example.dailynews:app:app.config:article:navigation:podcast:theme:z9:ug"
LIBS="androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.drawerlayout:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:com.google.android.material:androidx.media:androidx.navigation.common:androidx.navigation.fragment:androidx.navigation:androidx.navigation.ui:androidx.recyclerview:androidx.savedstate:androidx.transition:androidx.viewpager2"
args=(-S "$ROOT/src/main/res")
for r in "$X"/*/res; do [ -d "$r" ] && args+=(-S "$r"); done
[ -d "$ROOT/src/main/assets" ] && args+=(-A "$ROOT/src/main/assets")
rm -rf "$T/gen-r.new"; mkdir -p "$T/gen-r.new"
aapt package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" -I "$FW" "${args[@]}" \
  --extra-packages "$OWN:$LIBS" -J "$T/gen-r.new" -F "$T/resources.ap_"

# javac only when R changed
if ! diff -rq "$T/gen-r.new" "$T/gen-r" >/dev/null 2>&1; then
  find "$T/gen-r.new" -name R.java -print0 | xargs -0 javac -nowarn -encoding UTF-8 -d "$T/classes"
  rm -rf "$T/gen-r"; mv "$T/gen-r.new" "$T/gen-r"
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.example.dailynews
PROPS
