#!/usr/bin/env python3
"""Unpacks the AARs that maven-dependency-plugin copied to target/aar-files, puts their classes
on the class paths (target/classes, which Maven always puts there) and runs Debian's aapt over the
app's res and every AAR's res, writing the R classes and target/resources.ap_.
Usage: aars.py PROJECT_DIR BUILD_DIR"""
import os, re, subprocess, sys, zipfile

project, build = sys.argv[1], sys.argv[2]
aar_dir = os.path.join(build, "aar-files")
unpacked = os.path.join(build, "aars")
classes = os.path.join(build, "classes")
r_dir = os.path.join(build, "generated-sources", "r")
framework = "/usr/share/android-framework-res/framework-res.apk"
# the map library's own R (its resources live in the app's res)
packages = ["com.dornelio.apis"]
res_dirs = []

for name in sorted(os.listdir(aar_dir)):
    if not name.endswith(".aar"):
        continue
    dest = os.path.join(unpacked, name[:-4])
    aar = os.path.join(aar_dir, name)
    stamp = os.path.join(dest, ".stamp")
    if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        open(stamp, "w").close()
    jar = os.path.join(dest, "classes.jar")
    if os.path.exists(jar):
        with zipfile.ZipFile(jar) as z:
            z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
    with open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8") as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    packages.append(package)
    res = os.path.join(dest, "res")
    if os.path.isdir(res) and os.listdir(res):
        res_dirs.append(res)

os.makedirs(r_dir, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-J", r_dir,
       "-M", os.path.join(project, "src", "main", "AndroidManifest.xml"),
       "-S", os.path.join(project, "src", "main", "res")]
for res in res_dirs:
    cmd += ["-S", res]
assets = os.path.join(project, "src", "main", "assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
cmd += ["-I", framework, "--extra-packages", ":".join(sorted(set(packages))),
        "-F", os.path.join(build, "resources.ap_")]
sys.exit(subprocess.call(cmd))
