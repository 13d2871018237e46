#!/usr/bin/env bash
# Run by Maven: fetches the libraries that ../shared/android-libraries.txt lists, unpacks them, makes R with aapt.
set -eu
cd "$(dirname "$0")"
mkdir -p target/libs target/classes target/generated-sources/r
res=(); pkgs=()
while IFS=: read -r g a v t; do
  f=~/.m2/repository/${g//.//}/$a/$v/$a-$v.$t; d=target/libs/$g.$a
  [ -f "$f" ] || mvn -q -B -Dstyle.color=never dependency:get -Dartifact=$g:$a:$v:$t -Dtransitive=false
  if [ ! -d $d ]; then
    if [ $t = jar ]; then mkdir -p $d; cp "$f" $d/classes.jar; else unzip -qo "$f" -d $d; fi
    [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -x 'META-INF/*' -d target/classes
  fi
  [ ! -d $d/res ] || res+=(-S $d/res)
  [ ! -f $d/AndroidManifest.xml ] || pkgs+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2))
done < <(grep -v '^#' ../shared/android-libraries.txt)
pkgs=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F target/recharge.ap_
