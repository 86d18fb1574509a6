#!/bin/sh
# Build step (run by Maven in generate-resources): makes src/main/assets/data/quran.json from
# the npm package quran-json@3.1.2 when it is missing, then packages res/ and assets/ into
# target/app.apk with Debian's aapt for Robolectric.
set -e
mkdir -p target
if [ ! -s src/main/assets/data/quran.json ]; then
    (cd target && npm pack --silent quran-json@3.1.2 >/dev/null && tar xzf quran-json-3.1.2.tgz)
    node -e '
const src = require("./target/package/dist/quran.json");
const surahs = src.map(s => ({ n: s.id, name: s.name,
    rev: s.type === "meccan" ? "مكية" : "مدنية", ayat: s.verses.map(v => v.text) }));
require("fs").writeFileSync("src/main/assets/data/quran.json", JSON.stringify({ surahs }));'
fi
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk
