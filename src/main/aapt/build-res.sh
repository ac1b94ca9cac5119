#!/bin/sh
# Builds the resource packages 0x5a, 0x5d, 0x5f (loaded by the host application at start) and the app's
# own 0x7f package (src/main/AndroidManifest.xml), unpacks the AARs and generates the R classes.
# Usage: build-res.sh <basedir> <target dir>
set -eu
B=$1; T=$2
FW=/usr/share/android-framework-res/framework-res.apk
A=$B/src/main/aapt
O=$T/aapt; GEN=$T/generated-sources/r; CLS=$T/classes
rm -rf "$O" "$GEN"; mkdir -p "$O" "$GEN" "$CLS"

# 1. AARs (copied to $T/aar/*.aar by maven-dependency-plugin): classes.jar -> target/classes;
#    res/ -> compiled into package 0x5a, with an R class in the AAR's own Java package
#    (react-native is used for its bridge classes only: its resources need AppCompat, which is not here)
AARRES=""; AARPKGS=""
for aar in "$T"/aar/*.aar; do
  n=$(basename "$aar" .aar); d="$T/aar/$n"
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  unzip -qo "$d/classes.jar" -d "$CLS"
  case $n in com.facebook.react.*) continue ;; esac
  if [ -n "$(find "$d" -path "$d/res/*" -type f)" ]; then
    aapt2 compile --visibility public --dir "$d/res" -o "$O/$n.flata"
    AARRES="$AARRES $O/$n.flata"
    AARPKGS="$AARPKGS${AARPKGS:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done

# 2. compile our own resources
for p in 5a 5d 5f 7f; do aapt2 compile --visibility public --dir "$B/src/main/res$p" -o "$O/res$p.flata"; done

# 3. link: 0x5a (base, incl. the AAR resources), then 0x5d, 0x5f and 0x7f against it
link() { # <id> <manifest> <-I apks...> -- <more args>
  p=$1; m=$2; shift 2
  aapt2 link -I $FW "$@" --manifest "$m" -o "$O/res$p.apk" \
    --package-id 0x$p --allow-reserved-package-id --no-auto-version --stable-ids "$A/ids-$p.txt" \
    --emit-ids "$O/ids-$p.out" --output-text-symbols "$O/R-$p.txt" "$O/res$p.flata"
}
# Layouts of 0x5d and 0x5f hold views whose ids belong to packages linked after them (0x5f, 0x7f):
# those ids (values/ids.xml of res5f and res7f) are first linked alone into id-only packages that
# 0x5d and 0x5f are linked against. The stable ids give them the same values as in the real packages.
idsonly() { # <id> <manifest>
  p=$1; mkdir -p "$O/ids$p"
  printf '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="%s" />\n' \
    "$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$2" | head -1)" > "$O/ids$p/AndroidManifest.xml"
  aapt2 compile --visibility public -o "$O/ids$p" "$B/src/main/res$p/values/ids.xml"
  aapt2 link -I $FW --manifest "$O/ids$p/AndroidManifest.xml" -o "$O/ids$p.apk" \
    --package-id 0x$p --allow-reserved-package-id --stable-ids "$A/ids-$p.txt" "$O/ids$p"/*.flat
}
idsonly 5f "$A/AndroidManifest-5f.xml"
idsonly 7f "$B/src/main/AndroidManifest.xml"
link 5a "$A/AndroidManifest-5a.xml" $AARRES --java "$GEN" --extra-packages "$AARPKGS"
link 5d "$A/AndroidManifest-5d.xml" -I "$O/res5a.apk" -I "$O/ids5f.apk" -I "$O/ids7f.apk"
link 5f "$A/AndroidManifest-5f.xml" -I "$O/res5a.apk" -I "$O/res5d.apk" -I "$O/ids7f.apk"
# the host app's package: R of ctrip.android.view and ctrip.android.basebusiness
link 7f "$B/src/main/AndroidManifest.xml" -I "$O/res5a.apk" -I "$O/res5d.apk" -I "$O/res5f.apk" \
  --java "$GEN" --extra-packages ctrip.android.basebusiness

# 4. R classes of the module: one class per Java package holding the names of several resource packages
mkdir -p "$GEN/ctrip/android/flight/passenger"
awk -v pkg=ctrip.android.flight -f "$A/rtxt2java.awk" "$O/R-5d.txt" "$O/R-5a.txt" > "$GEN/ctrip/android/flight/R.java"
awk -v pkg=ctrip.android.flight.passenger -f "$A/rtxt2java.awk" "$O/R-5f.txt" "$O/R-5d.txt" "$O/R-5a.txt" > "$GEN/ctrip/android/flight/passenger/R.java"
