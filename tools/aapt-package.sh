#!/bin/sh
# Makes R (for the app and each support library with resources) and the resource package
# target/kumpulanayatemas.ap_ that Robolectric loads, with Debian's aapt. Each AAR that
# maven-dependency-plugin copied to target/aar is unpacked; its classes go to target/classes.
set -e
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
libres=""
pkgs=""
for aar in "$out"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar-unpacked/$name"
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$OLDPWD/$aar")
    if [ -f "$dir/classes.jar" ]; then
        (cd "$out/classes" && jar xf "$OLDPWD/$dir/classes.jar")
    fi
    if [ -d "$dir/res" ]; then
        libres="$libres -S $dir/res"
    fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        pkgs="${pkgs:+$pkgs:}$pkg"
    fi
done
rm -rf "$out/classes/META-INF"
aapt package -f -m -0 '' --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res $libres \
    --extra-packages "$pkgs" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -A src/main/assets \
    -J "$out/generated-sources/r" \
    -F "$out/kumpulanayatemas.ap_"
