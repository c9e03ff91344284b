#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, called from pom.xml's antrun executions.
#   unpack:    unzips each AAR copied to target/aars/{main,test} and puts its classes (classes.jar
#              and libs/*.jar) into target/classes or target/test-classes.
#   resources: makes R for the app and for every AAR's package with Debian's aapt, and the
#              resource apk that Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."

unpack() {
    local kind out aar dir jar
    for kind in main test; do
        out=target/classes
        [ "$kind" = test ] && out=target/test-classes
        mkdir -p "$out"
        for aar in target/aars/"$kind"/*.aar; do
            [ -f "$aar" ] || continue
            dir=${aar%.aar}
            rm -rf "$dir"
            unzip -qo "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/*'; fi
            done
        done
    done
}

resources() {
    local res=() packages=() dir
    for dir in target/aars/main/*/; do
        if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    done
    mkdir -p target/generated-sources/r
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
        -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
        --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
        -J target/generated-sources/r -F target/resources.ap_
}

"$1"
