#!/bin/sh
# Builds the app and runs its Robolectric tests; first installs what the machine lacks: Debian's aapt and
# framework-res, gcc (the native-lib stand-in) and the DejaVu fonts (the stand-in server's template fonts).
set -e
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ] \
   || ! command -v gcc >/dev/null 2>&1 || [ ! -d /usr/share/fonts/truetype/dejavu ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends aapt android-framework-res gcc libc6-dev fonts-dejavu-core
fi
cd "$(dirname "$0")"
exec mvn -B -ntp test "$@"
