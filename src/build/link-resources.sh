#!/usr/bin/env bash
# Links the app's resources with Debian's aapt, run by Maven before compiling: unpacks the AARs
# that Maven copied to target/aars, puts their classes on the class path (target/classes, and
# androidx.test's monitor on the test class path), writes com.balance.by.R and each library's R,
# the resource apk, and the test_config.properties through which Robolectric loads that apk.
set -euo pipefail
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=() pkgs=()
for a in "$t"/aars/*.aar; do
    n=$(basename "$a" .aar)
    d=$t/aar/$n
    unzip -qo "$a" -d "$d"
    case $n in monitor-*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
        # Kotlin finds a library's top-level functions (core-ktx's extensions) by its .kotlin_module
        [ -f "$j" ] && { unzip -qo "$j" 'META-INF/*.kotlin_module' -d "$out" 2>/dev/null || true; }
    done
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        find "$d/res" -path '*values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/resources.apk" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.balance.by
END
