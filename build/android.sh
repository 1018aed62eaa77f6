#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes onto the class path) and runs
# aapt once over the app's and the AARs' resources: R classes for every package, and the resource
# apk (with the assets) that Robolectric reads.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# nothing changed since the last run: keep its output
if [ -f "$T/resources.ap_" ] && [ -d "$T/classes/androidx" ] && [ -d "$T/test-classes/androidx" ] &&
    [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml "$T/aars" -newer "$T/resources.ap_" -print -quit)" ]; then
    exit 0
fi
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/tmp" "$T/generated-sources/r"
res=()
pkgs=(com.sp.sdkmake)
for kind in main test; do
    for a in "$T"/aars/"$kind"/*.aar; do
        [ -e "$a" ] || continue
        d="$T/aar/$(basename "$a" .aar)"
        unzip -q -o "$a" -d "$d"
        out="$T/classes"
        [ "$kind" = test ] && out="$T/test-classes"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*'
        done
        [ "$kind" = main ] || continue
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        # support-compat's resources clash with androidx.core's; its R ids come from the others
        case "$(basename "$a")" in
            support-compat-*) ;;
            *) [ -d "$d/res" ] && res+=(-S "$d/res") ;;
        esac
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${res[@]}" -A src/main/assets -J "$T/generated-sources/r" \
    -F "$T/resources.ap_" --extra-packages "$extra"
