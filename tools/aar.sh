#!/bin/bash
# Unpacks the AARs that Maven resolved, puts their classes on the class path and runs aapt over the app's
# resources and theirs: R classes in target/generated-sources/r, the resource table in target/app.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r
unpack() { # list-file dest-classes
  local res=()
  for aar in $(tr ':' ' ' < "$1"); do
    [[ $aar == *.aar ]] || continue
    [ "$2" = $T/test-classes ] && grep -q "$aar" $T/aar-runtime.txt && continue
    local name; name=$(basename "$aar" .aar)
    local dir=$T/aars/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      [ -d "$dir/res" ] && rewrite "$dir/res"
    fi
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'; done
    echo "$dir"
  done
}
rewrite() { # the three aapt2-only spellings, rewritten in the unpacked copy
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"( )?/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"( )?/>#<attr name="\1"/>#g' {} +
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
}
RUNTIME=$(unpack $T/aar-runtime.txt $T/classes)
TEST=$(unpack $T/aar-test.txt $T/test-classes)
RES=(); PKGS=()
for dir in $RUNTIME $TEST; do
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -v '^$' | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${RES[@]}" \
  -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$EXTRA"
# The sources that compile: src/main/java less the files kept out for now (tools/kept-out.txt).
rm -rf $T/src && cp -al src/main/java $T/src
sed -e '/^#/d' -e '/^$/d' tools/kept-out.txt | (cd $T/src && xargs -r rm -f)
