#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin) in generate-sources: unpacks the AARs named in the two class path
# lists into target/classes and target/test-classes, then compiles the app's resources with Debian's
# aapt into target/resources.ap_ and the R classes into target/generated-sources/r.
set -euo pipefail
compile_list=$1 test_list=$2
target=target
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_dirs=() packages=()
unpack() { # $1 aar, $2 classes folder, $3 "res" to take its resources
  local aar=$1 dir="$target/aars/$(basename "$1" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$2"
  done
  [ "$3" = res ] || return 0
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  # The support library's resources clash with androidx's, which hold the same names: only its R is made.
  case "$aar" in */com/android/support/*) return 0 ;; esac
  if [ -d "$dir/res" ]; then res_dirs+=(-S "$dir/res"); fi
}

IFS=: read -r -a aars < "$compile_list" || true
for aar in "${aars[@]}"; do [ -n "$aar" ] && unpack "$aar" "$target/classes" res; done
IFS=: read -r -a aars < "$test_list" || true
for aar in "${aars[@]}"; do # the test list holds the compile AARs too
  grep -qF "$aar" "$compile_list" || unpack "$aar" "$target/test-classes" none
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_dirs[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
