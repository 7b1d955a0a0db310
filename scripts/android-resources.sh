#!/usr/bin/env bash
# Puts the classes of the AndroidX AARs on the class path and links the resources with Debian's
# aapt: R sources into target/generated-sources/r, the resource apk into target/android.
# Run by Maven (exec-maven-plugin, generate-sources) with the build directory as its argument.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
out=$target/aars/unpacked
rm -rf "$out" && mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/android"

# Unzips each AAR, then copies its classes (classes.jar and libs/*.jar, without META-INF) into $2.
extract() {
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$3" = test ] && [ -e "$target/aars/main/$name.aar" ] && continue
    dir=$out/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
    done
    [ "$3" = main ] && [ -d "$dir/res" ] && echo "$dir"
  done
  return 0
}
mapfile -t libs < <(extract "$target/aars/main" "$target/classes" main)
extract "$target/aars/test" "$target/test-classes" test >/dev/null

args=() packages=()
for dir in "${libs[@]}"; do
  # aapt 1 does not read aapt2's <id name="x"/> form.
  find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
  args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${args[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/android/resources.ap_"
