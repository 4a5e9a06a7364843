#!/usr/bin/env bash
# Build step run by Maven (generate-sources): takes the AARs' classes into the build, compiles the
# resources with Debian's aapt into the resource APK that Robolectric reads, and writes R (and R2)
# for the app and for every package whose R the code or an AAR uses.
# Usage: tools/aapt.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
gen=$target/generated-sources/r
main=$base/src/main

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

# Each AAR into a folder of its own: classes.jar, res/, AndroidManifest.xml.
for file in "$aar"/*.aar; do
  dir=${file%.aar}
  [ "$dir" -nt "$file" ] || { rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && unzip -q -o "$file"); }
done

# ARouter 1.5.2 predates AndroidX: its references to three android.support classes are relocated
# to their androidx names (what Jetifier does), with jarjar.
router=$aar/com.alibaba.arouter-api
if [ -f "$router/classes.jar" ] && [ ! -f "$router/relocated" ]; then
  printf '%s\n' 'rule android.support.v4.app.ActivityCompat androidx.core.app.ActivityCompat' \
    'rule android.support.v4.app.ActivityOptionsCompat androidx.core.app.ActivityOptionsCompat' \
    'rule android.support.v4.app.Fragment androidx.fragment.app.Fragment' > "$router/rules.txt"
  java -cp "$target/tools/*" org.pantsbuild.jarjar.Main process "$router/rules.txt" "$router/classes.jar" "$router/out.jar"
  mv "$router/out.jar" "$router/classes.jar"
  touch "$router/relocated"
fi

# AAR classes: test-only AARs onto the test class path, the rest into the program.
for dir in "$aar"/*/; do
  name=$(basename "$dir")
  [ -f "$dir/classes.jar" ] || continue
  case "$name" in
    *.monitor|*.espresso-*) (cd "$target/test-classes" && unzip -q -o "$dir/classes.jar") ;;
    *) (cd "$target/classes" && unzip -q -o "$dir/classes.jar") ;;
  esac
done

# Resource folders: the app's first (it wins), then the AARs in an order that aapt v1 compiles
# (folders are named group.artifact).
order="appcompat appcompat-resources cardview coordinatorlayout core fragment swiperefreshlayout transition
viewpager2 lottie glide app-updater flexbox material zxing-android-embedded BaseRecyclerViewAdapterHelper
recyclerview constraintlayout"
res_args=(-S "$main/res")
packages="com.calsalia.wii:com.calsalia.wii.workbench:com.calsalia.app.maia.webkit:com.calsalia.app.maia.image"
packages+=":com.calsalia.app.maia.videokit:com.calsalia.app.maia.scancode:com.calsalia.app.maia.dxc"
packages+=":com.calsalia.app.maia.base:com.calsalia.app.maia.core:com.calsalia.app.maia.ifly"
packages+=":com.calsalia.app.maia.share:com.calsalia.app.maia.audio:com.calsalia.app.maia.signaturepad"
packages+=":com.calsalia.idm.sdk:app.platform.modules.home:com.zhihu.matisse"
for name in $order $(ls "$aar"); do
  dir=""
  for d in "$aar"/*."$name" "$aar/$name"; do [ -d "$d" ] && { dir=$d; break; }; done
  [ -n "$dir" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    case " ${res_args[*]} " in *" $dir/res "*) ;; *) res_args+=(-S "$dir/res") ;; esac
  fi
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    case ":$packages:" in *":$pkg:"*) ;; *) packages+=":$pkg" ;; esac
  fi
done

assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" "${assets[@]}" \
  -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_"

# ButterKnife's R2: the same ids as R, under the name that the workbench imports.
sed 's/public final class R {/public final class R2 {/' \
  "$gen/com/calsalia/wii/workbench/R.java" > "$gen/com/calsalia/wii/workbench/R2.java"

# Robolectric's binary resource mode reads these.
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$main/AndroidManifest.xml
android_merged_assets=$main/assets
android_resource_apk=$target/resources.ap_
EOF
