#!/usr/bin/env bash
# Builds the Android resources with Debian's aapt (run by Maven in generate-sources).
# Unzips the AARs copied to target/aar-files*, rewrites what aapt v1 can't read in their res/,
# puts their classes on the class path, runs aapt over src/main/res plus the AARs' res/ and
# writes R (every package the code imports), the R2 copies and the resource apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R classes of these packages are kept in src/main/java, so aapt must not write them
OWN_R="androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate"
# the project's own R packages, all from src/main/res; those with R2 get a copy
APP_PACKAGES="cn.com.obrafen cn.com.obrafen.views cn.com.obrafen.ziwu.common com.library.ui.res cn.com.ralrinix cn.com.drararel"
R2_PACKAGES="cn.com.obrafen cn.com.ralrinix cn.com.drararel"

JETIFIER_CP="$1"   # jetifier-processor and its dependencies, from the pom

# libraries built on the old support library get their references rewritten to AndroidX
jet=()
for aar in $T/aar-files/*.aar; do
  case "$(basename "$aar")" in androidx.*|com.google.android.material.*) continue;; esac
  jet+=("$aar" "$aar.jetified")
done
jet+=($T/processor/arouter-compiler.jar $T/processor/arouter-compiler.jar.jetified)   # it looks up the support Fragment
java -cp "$JETIFIER_CP" tools/Jetify.java "${jet[@]}" 2>&1 | grep -v '^Note:' || true
for ((i = 0; i < ${#jet[@]}; i += 2)); do mv "${jet[i+1]}" "${jet[i]}"; done

rm -rf $T/aars $T/generated-sources/r $T/assets
mkdir -p $T/aars $T/generated-sources/r $T/assets $T/classes $T/test-classes
for dir in aar-files aar-files-test; do
  [ -d $T/$dir ] || continue
  for aar in $T/$dir/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p $T/aars/$name
    unzip -qo "$aar" -d $T/aars/$name
    dest=$T/classes; [ $dir = aar-files-test ] && dest=$T/test-classes
    for jar in $T/aars/$name/classes.jar $T/aars/$name/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $dest -x 'META-INF/*'
    done
    [ -d $T/aars/$name/assets ] && cp -r $T/aars/$name/assets/. $T/assets/
  done
done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/

# what aapt v1 (framework API 29) can't read in newer AAR resources
find $T/aars -path '*/res/*' -type d \( -name '*-v3?' -o -name '*-v3?-*' \) -prune -exec rm -rf {} +
find $T/aars -path '*/res/values*' -name '*.xml' -exec perl -0pi -e '
  s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
  s/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g' {} +
find $T/aars -path '*/res/layout*' -name '*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +

res_args=(-S src/main/res)
packages=($APP_PACKAGES)
for dir in $(ls -d $T/aars/*/ | sort); do
  [ -d "$dir/res" ] && res_args+=(-S "${dir}res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(grep -m1 -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    case " $OWN_R " in *" $pkg "*) continue;; esac
    packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  "${res_args[@]}" -A $T/assets -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"

# javadoc makes each R five times larger
find $T/generated-sources/r -name R.java -exec perl -0pi -e 's/\/\*\*.*?\*\/\s*//gs' {} +
for pkg in $R2_PACKAGES; do
  d=$T/generated-sources/r/${pkg//.//}
  sed 's/public final class R {/public final class R2 {/' $d/R.java > $d/R2.java
done
