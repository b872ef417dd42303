#!/usr/bin/env bash
# Android side of the Maven build; pom.xml runs it (exec-maven-plugin) in generate-sources.
#   usage: android-res.sh BASEDIR BUILD_DIR
# In:  BASEDIR/src/main/AndroidManifest.xml and BASEDIR/src/main/res/
#      BUILD_DIR/aars/{main,test}/*.aar     (copied there by maven-dependency-plugin)
#      BUILD_DIR/android-framework/         (AndroidManifest.xml + resources.arsc of android-all 14, API 34)
# Out: BUILD_DIR/classes/, BUILD_DIR/test-classes/   classes of the main / test-scoped AARs
#      BUILD_DIR/generated-sources/r/        R.java of the app and of each library package
#      BUILD_DIR/android/resources.ap_, BUILD_DIR/android/R.txt
#      BUILD_DIR/test-classes/com/android/tools/test_config.properties   (read by Robolectric)
# Needs aapt2 (apt-get install aapt), unzip, perl, and the JDK's jar.
set -euo pipefail
base=$(cd "$1" && pwd); target=$(mkdir -p "$2" && cd "$2" && pwd)
for tool in aapt2 unzip perl jar; do
  command -v "$tool" >/dev/null || { echo "android-res.sh: $tool not found (aapt2: apt-get install aapt)" >&2; exit 1; }
done
manifest=$base/src/main/AndroidManifest.xml
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
out=$target/android; work=$out/work; rsrc=$target/generated-sources/r
rm -rf "$out" "$rsrc" "$target/main-sources"
mkdir -p "$work/aar" "$work/compiled" "$rsrc" "$target/classes" "$target/test-classes"

# 1. AAR classes onto the class paths: main-scope AARs into target/classes, test-scope ones into
#    target/test-classes (Maven never puts an .aar on a class path itself).
for scope in main test; do
  dest=$target/classes; [ $scope = main ] || dest=$target/test-classes
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    lib=$work/aar/$scope/$(basename "$aar" .aar)
    mkdir -p "$lib"
    unzip -qo "$aar" -d "$lib"
    for jar in "$lib/classes.jar" "$lib"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
  done
done

# 2. Compile each main library's res/, in name order (no two libraries of the set define the same
#    value; declare-styleables of the same name are merged by --auto-add-overlay). Debian's aapt2
#    (Android 10) predates <macro> resources (Material >= 1.9 has them): inline them first, as a
#    newer aapt2 does when it compiles them.
overlays=(); count=0
for lib in "$work"/aar/main/*/; do
  name=$(basename "$lib")
  count=$((count + 1))
  [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ] || continue
  macro_files=$(grep -rl -e '<macro ' -e '@macro/' "$lib/res" || true)
  if [ -n "$macro_files" ]; then
    perl -e '
      my %m; local $/; my @f = @ARGV;
      for (@f) { open my $h, "<", $_ or die; my $s = <$h>; $m{$1} = $2 while $s =~ /<macro name="([^"]+)">([^<]*)<\/macro>/g }
      for my $f (@f) { open my $h, "<", $f or die; my $s = <$h>; close $h;
        $s =~ s/^[ \t]*<macro name="[^"]+">[^<]*<\/macro>[ \t]*\n//mg;
        for (1..5) { $s =~ s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : die "undefined macro $1 in $f\n"}ge }
        open my $w, ">", $f or die; print $w $s }' $macro_files
  fi
  aapt2 compile --dir "$lib/res" -o "$work/compiled/$name.zip"
  overlays+=(-R "$work/compiled/$name.zip")
done

# 3. The app's own resources (and assets), and the framework table (API 34) zipped as the apk
#    aapt2 wants.
aapt2 compile --dir "$base/src/main/res" -o "$work/compiled/app.zip"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
jar --create --no-manifest --no-compress --file "$work/framework-res.apk" -C "$target/android-framework" .

# 4. Link. Overlays (-R) may add resources only with --auto-add-overlay. This aapt2 predates
#    the manifest's <queries> element: its validation errors are warnings.
aapt2 link -o "$out/resources.ap_" -I "$work/framework-res.apk" --manifest "$manifest" \
  --warn-manifest-validation \
  "${overlays[@]}" "$work/compiled/app.zip" --auto-add-overlay "${assets[@]}" \
  --java "$rsrc" --output-text-symbols "$out/R.txt" \
  2> >(grep -v "Unknown chunk type '200'" >&2)

# 5. Library R classes, as the Android Gradle Plugin makes them: each library package gets the
#    symbols of its own R.txt, with the values the app's link gave them.
r_libs=0
for lib in "$work"/aar/main/*/; do
  [ -s "$lib/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n1)
  mkdir -p "$rsrc/${pkg//.//}"
  awk -v pkg="$pkg" '
    FNR == NR { want[$2 " " $3] = 1; next }
    ($2 " " $3) in want {
      if (!($2 in body)) order[++n] = $2
      if ($1 == "int[]") { v = $0; sub(/^[^{]*[{] */, "", v); sub(/ *[}].*$/, "", v)
        body[$2] = body[$2] "    public static final int[] " $3 " = { " v " };\n" }
      else body[$2] = body[$2] "    public static final int " $3 " = " $4 ";\n"
    }
    END { print "package " pkg ";\n\npublic final class R {"
          for (i = 1; i <= n; i++) printf "  public static final class %s {\n%s  }\n", order[i], body[order[i]]
          print "}" }' "$lib/R.txt" "$out/R.txt" > "$rsrc/${pkg//.//}/R.java"
  r_libs=$((r_libs + 1))
done

# 6. Robolectric's build-system API (what the Android Gradle Plugin would write).
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "android-res.sh: $count AARs ($(( ${#overlays[@]} / 2 )) with resources) linked; R classes for $app_pkg and $r_libs libraries"
