#!/usr/bin/env bash
# Android resource step of the Maven build (run by exec-maven-plugin in generate-sources).
#
#  1. Unpacks every AAR that Maven resolved (paths listed by dependency:build-classpath in
#     <build>/aar-main.path and <build>/aar-test.path) into <build>/aar/NNN-name/ and
#     <build>/aar-test/NNN-name/ (NNN keeps Maven's dependency order; unzip, or the JDK's jar).
#     maven-antrun-plugin then unzips each classes.jar (and libs/*.jar) into target/classes
#     or target/test-classes.
#  2. Links the app's res/ together with every main AAR's res/ (and assets/) using Debian's aapt
#     (v1, Android 10) against <framework> (Debian's framework-res.apk, API 29, by default),
#     producing
#       <build>/generated-sources/r/<app pkg>/R.java   the app's R (final ids, as aapt writes it)
#       <build>/generated-sources/r/<aar pkg>/R.java   an R for every AAR package with a non-empty
#                                                     R.txt (AAR code reads its own <pkg>.R, which
#                                                     classes.jar lacks), holding the symbols of
#                                                     that R.txt with the ids of this link
#       <build>/aapt/resources.ap_                    binary resources + compiled manifest + assets
#                                                     (Robolectric: android_resource_apk)
#       <build>/aapt/R.txt                            symbol list of the whole link
#       <build>/aapt/aapt-command.txt                 the exact aapt command line
#
# usage: android-resources.sh <basedir> <builddir> <app-package> <framework-res.apk or android-all.jar>
set -euo pipefail

BASE=$1
BUILD=$2
APP_PKG=$3
FRAMEWORK=$4

AAPT=${AAPT:-aapt}
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_RES="$BASE/src/main/res"
APP_ASSETS="$BASE/src/main/assets"
GEN="$BUILD/generated-sources/r"
OUT="$BUILD/aapt"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "framework apk not found: $FRAMEWORK (apt-get install -y android-framework-res)" >&2; exit 1; }

extract() {  # extract <zip> <dir>: unzip if present, else the JDK's jar tool
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    unzip -q -o "$1" -d "$2"
  else
    (cd "$2" && jar xf "$1")
  fi
}

aar_list() {  # aar_list <path-file>: dependency:build-classpath writes one line, entries separated by ':'
  [ -s "$1" ] && tr ':' '\n' < "$1" | awk 'NF'
  return 0
}

unpack_aars() {  # unpack_aars <dest-dir> < list of .aar paths
  local dest=$1 i=0 aar dir
  rm -rf "$dest"
  mkdir -p "$dest"
  while IFS= read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    dir="$dest/$(printf '%03d' "$i")-$(basename "$aar" .aar)"
    extract "$aar" "$dir"
    # aapt v1 does not know the <id name="x"/> element that aapt2-built AARs use in values/*.xml
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -type f -exec sed -i \
        -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="\([^"]*\)"[[:space:]]*></id>#<item type="id" name="\1"/>#g' {} +
    fi
    i=$((i + 1))
  done
}

# AAR classes are unzipped into target/classes and target/test-classes (maven-antrun-plugin). When the
# set of AARs changes (a version bump, a profile switch) without 'mvn clean', classes of the old AARs
# would stay there: drop both output folders then (everything is recompiled anyway, R.java is new).
stamp="$BUILD/aar-set.stamp"
current=$(cat "$BUILD/aar-main.path" "$BUILD/aar-test.path" 2>/dev/null || true)
if [ ! -f "$stamp" ] || [ "$(cat "$stamp")" != "$current" ]; then
  rm -rf "$BUILD/classes" "$BUILD/test-classes"
fi
printf '%s' "$current" > "$stamp"

aar_list "$BUILD/aar-main.path" | unpack_aars "$BUILD/aar"
# the test list holds every AAR on the test class path: keep those that are not already main AARs
aar_list "$BUILD/aar-test.path" | grep -vxF -f <(aar_list "$BUILD/aar-main.path"; echo /nonexistent) | unpack_aars "$BUILD/aar-test"

rm -rf "$GEN" "$OUT"
mkdir -p "$GEN" "$OUT"

res_args=()
[ -d "$APP_RES" ] && res_args+=(-S "$APP_RES")   # leftmost -S wins: the app overrides its libraries

asset_args=()
[ -d "$APP_ASSETS" ] && asset_args+=(-A "$APP_ASSETS")   # aapt v1 takes several -A

lib_dirs=()   # AARs that need their own <pkg>.R
lib_pkgs=()
for dir in "$BUILD"/aar/*/; do
  dir=${dir%/}
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
    res_args+=(-S "$dir/res")
  fi
  [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
  # an AAR's code reads its own <pkg>.R, which classes.jar does not contain; its R.txt lists the
  # symbols that R must hold (own + dependencies' resources). Empty R.txt: no R needed.
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && [ -s "$dir/R.txt" ]; then
    lib_dirs+=("$dir")
    lib_pkgs+=("$pkg")
  fi
done

cmd=("$AAPT" package -f -m
     --auto-add-overlay
     -M "$MANIFEST"
     -I "$FRAMEWORK"
     "${res_args[@]}")
cmd+=("${asset_args[@]}")
cmd+=(--custom-package "$APP_PKG"
      -J "$GEN"
      -F "$OUT/resources.ap_"
      --output-text-symbols "$OUT")

printf '%q ' "${cmd[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
"${cmd[@]}"

# R for each AAR package: only the symbols listed in the AAR's R.txt, with the ids of this link
# (what the Android Gradle plugin does; aapt --extra-packages would copy the whole app R into every
# package). The ids are final constants, like aapt's own R.java.
gen_lib_r() {  # gen_lib_r <merged R.txt> <lib R.txt> <package> <out R.java>
  awk -v pkg="$3" '
    FNR == NR { key = $2 " " $3; line[key] = $0; next }          # merged R.txt: "<jtype> <type> <name> <value...>"
    {
      key = $2 " " $3
      if (seen[key]++) next
      if (!(key in line)) { missing++; next }
      split(line[key], f, " ")
      jtype = f[1]; type = f[2]; name = f[3]
      value = line[key]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", value)
      if (!(type in order)) { order[type] = ++ntypes; types[ntypes] = type }
      body[type] = body[type] "        public static final " jtype " " name " = " value ";\n"
    }
    END {
      print "/* Generated by tools/android-resources.sh from R.txt. Do not edit. */"
      print "package " pkg ";\n"
      print "public final class R {"
      for (i = 1; i <= ntypes; i++) {
        t = types[i]
        print "    public static final class " t " {"
        printf "%s", body[t]
        print "    }"
      }
      print "}"
      if (missing) printf "android-resources: %s: %d symbols of its R.txt not in this link (skipped)\n", pkg, missing > "/dev/stderr"
    }' "$1" "$2" > "$4"
}

declare -A done_pkgs=()
for i in "${!lib_dirs[@]}"; do
  pkg=${lib_pkgs[$i]}
  [ -z "${done_pkgs[$pkg]:-}" ] || continue
  done_pkgs[$pkg]=1
  out_dir="$GEN/${pkg//.//}"
  mkdir -p "$out_dir"
  gen_lib_r "$OUT/R.txt" "${lib_dirs[$i]}/R.txt" "$pkg" "$out_dir/R.java"
done

echo "android-resources: $(( ${#res_args[@]} / 2 )) res dirs linked; R for $APP_PKG and ${#done_pkgs[@]} AAR packages"
