#!/bin/sh
# Stand-in for the Android device's shell: the program runs /system/bin/sh and probes su at
# /system/bin/su, /system/xbin/su, ... This links /system/bin/sh to the machine's /bin/sh and
# puts a su stand-in (it starts /bin/sh, so root is granted) at /system/xbin/su where missing.
set -e
mkdir -p /system/bin /system/xbin
[ -e /system/bin/sh ] || ln -s /bin/sh /system/bin/sh
if [ ! -e /system/xbin/su ]; then
    printf '#!/bin/sh\nexec /bin/sh "$@"\n' > /system/xbin/su
    chmod 755 /system/xbin/su
fi
