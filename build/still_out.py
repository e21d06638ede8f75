#!/usr/bin/env python3
"""Rewrites the pom's still-out list: the files that don't compile yet.

Run from the repository root after `mvn generate-sources` with the current list (so that
target/ holds the AAR classes and R). It compiles every source file of src/main/java and
stubs/ with kotlinc and javac, as the build does, leaves out each file that has an error,
and repeats until what is left compiles; then it writes that list between the pom's
STILL-OUT markers. Give file paths as arguments to see only why those files stay out; with --quick
it starts from the pom's list less those files (fewer rounds, but the files that are out with
them show as missing: pass the whole group).
"""
import os, re, shutil, subprocess, sys, tempfile

ROOTS = ["src/main/java", "stubs"]
PIECE = re.compile(r"\.\d+\.(java|kt)$")
KOTLIN = "2.2.21"
# As in the pom: the SDK's nullability annotations warn, as they do with the published android.jar.
KOTLIN_ARGS = ["-Xnullability-annotations=@android.annotation:warn", "-Xnullability-annotations=@libcore.util:warn"]


def mvn_classpath(pom_dir, scope="compile"):
    out = tempfile.mktemp()
    subprocess.run(["mvn", "-q", "-B", "-o", "dependency:build-classpath", "-Dmdep.outputFile=" + out,
                    "-Dmdep.includeScope=" + scope], cwd=pom_dir, check=True)
    return open(out).read().strip()


def kotlinc_classpath():
    d = tempfile.mkdtemp()
    with open(os.path.join(d, "pom.xml"), "w") as f:
        f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                '<groupId>x</groupId><artifactId>k</artifactId><version>1</version><dependencies>'
                '<dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compiler-embeddable'
                '</artifactId><version>%s</version></dependency></dependencies></project>' % KOTLIN)
    subprocess.run(["mvn", "-q", "-B", "dependency:resolve"], cwd=d, check=True, stdout=subprocess.DEVNULL)
    return mvn_classpath(d)


def sources():
    files = {}
    for root in ROOTS:
        for dp, _, fs in os.walk(root):
            for f in fs:
                if (f.endswith(".java") or f.endswith(".kt")) and not PIECE.search(f):
                    path = os.path.join(dp, f)
                    files[os.path.relpath(path, root)] = path
    return files


def errors(output, files):
    by_path = {os.path.abspath(p): rel for rel, p in files.items()}
    bad = {}
    last = None
    for line in output.splitlines():
        if last and line.strip().startswith(("symbol:", "location:")):
            last[-1] += "  [" + line.strip() + "]"
            continue
        m = re.match(r"^(?:e: file://)?([^: ]+\.(?:java|kt)):(\d+)(?::\d+)?:? (?:error: )?(.*)", line)
        if m and os.path.abspath(m.group(1)) in by_path:
            last = bad.setdefault(by_path[os.path.abspath(m.group(1))], [])
            last.append(m.group(2) + ": " + m.group(3))
    return bad


def main():
    files = sources()
    cp = mvn_classpath(".") + ":target/classes"
    kcp = kotlinc_classpath()
    gen = [os.path.join(dp, f) for dp, _, fs in os.walk("target/generated-sources/r") for f in fs]
    out_k, out_j = tempfile.mkdtemp(), tempfile.mkdtemp()
    empty = tempfile.mkdtemp()
    out = set()
    why = {}
    asked = [a for a in sys.argv[1:] if a != "--quick"]
    if asked and "--quick" in sys.argv:
        given = {os.path.abspath(a) for a in asked}
        pom = open("pom.xml").read()
        block = pom[pom.index("<!--STILL-OUT-->"):]
        listed = re.findall(r'<exclude name="([^"]+)"/>', block[:block.index("</patternset>")])
        out = {r for r in listed if r in files and os.path.abspath(files[r]) not in given}
    while True:
        live = {r: p for r, p in files.items() if r not in out}
        kts = [p for p in live.values() if p.endswith(".kt")]
        javas = [p for p in live.values() if p.endswith(".java")]
        new = {}
        shutil.rmtree(out_k, ignore_errors=True)
        os.makedirs(out_k)
        if kts:
            args = os.path.join(out_k, "args")
            with open(args, "w") as f:
                f.write("\n".join(["-d", out_k, "-cp", cp, "-nowarn", "-jvm-target", "1.8",
                                   "-no-stdlib", "-no-reflect"] + KOTLIN_ARGS + kts + javas + gen))
            r = subprocess.run(["java", "-Xmx3g", "-cp", kcp, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                                "@" + args], capture_output=True, text=True)
            new = errors(r.stdout + r.stderr, live)
            if r.returncode and not new:
                sys.exit("kotlinc failed:\n" + (r.stdout + r.stderr)[-3000:])
        if not new:
            args = os.path.join(out_j, "args")
            with open(args, "w") as f:
                f.write("\n".join(["-d", out_j, "-cp", cp + ":" + out_k, "-sourcepath", empty, "-proc:none",
                                   "-nowarn", "-encoding", "UTF-8", "-source", "8", "-target", "8",
                                   "-Xmaxerrs", "1000000"] + javas + gen))
            r = subprocess.run(["javac", "-J-Xmx4g", "@" + args], capture_output=True, text=True)
            new = errors(r.stdout + r.stderr, live)
            if r.returncode and not new:
                sys.exit("javac failed:\n" + (r.stdout + r.stderr)[-3000:])
        if not new:
            break
        out |= set(new)
        why.update(new)
        print("left out %d more, %d in all" % (len(new), len(out)), file=sys.stderr)
    if asked:
        for a in asked:
            rel = next((r for r, p in files.items() if os.path.abspath(p) == os.path.abspath(a)), a)
            print(rel, "in the build" if rel not in out else "\n  " + "\n  ".join(why.get(rel, [])[:40]))
        return
    pom = open("pom.xml").read()
    lines = "".join('                  <exclude name="%s"/>\n' % r for r in sorted(out))
    pom = re.sub(r"(<!--STILL-OUT-->\n).*?(\s*</patternset>)", lambda m: m.group(1) + lines.rstrip("\n") + m.group(2),
                 pom, flags=re.S)
    open("pom.xml", "w").write(pom)
    print("%d files in the build, %d still out" % (len(files) - len(out), len(out)))


if __name__ == "__main__":
    main()
