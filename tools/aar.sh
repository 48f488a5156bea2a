#!/usr/bin/env bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied into target/aar/{main,test}:
# their classes.jar and libs/*.jar go into target/classes (test ones into target/test-classes),
# their res/ goes to aapt, which makes R for the app and every library package and the resource apk.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
gen=$T/generated-sources/r
rm -rf "$T/aar/x" "$gen" && mkdir -p "$T/aar/x" "$gen" "$T/classes" "$T/test-classes"
res_args=() pkgs=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$T/aar/x/$name
    [ $scope = test ] && [ -e "$T/aar/main/$name.aar" ] && continue
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qo "$jar" -x 'META-INF/*' -d "$out" 2>/dev/null || [ $? = 11 ]   # 11: nothing but META-INF
    done
    [ $scope = test ] && continue
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    # androidx res clashes with support-compat 28: classes only
    case "$name" in androidx.*) continue ;; esac
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep -v '^$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$gen" -F "$T/resources.ap_"
