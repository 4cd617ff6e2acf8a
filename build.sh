#!/bin/sh
# Builds the app and runs its Robolectric tests; installs Debian's aapt and framework-res first when missing.
set -e
if ! command -v aapt >/dev/null 2>&1 || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends aapt android-framework-res
fi
cd "$(dirname "$0")"
exec mvn -B -ntp test "$@"
