#!/bin/bash
# Until src/main/java compiles whole: copies the files and folders listed in build/sources.txt
# (paths under src/main/java, one a line, # starts a comment) to target/staged-sources, which both compilers read.
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=target/staged-sources
rm -rf "$OUT"; mkdir -p "$OUT"
sed 's/#.*//; s/[[:space:]]*$//' build/sources.txt | while read -r p; do
  [ -n "$p" ] || continue
  (cd src/main/java && cp -r --parents "$p" "../../../$OUT/")
done
