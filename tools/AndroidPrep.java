// Build helper for a Maven-only Android build (no Gradle, no Android SDK).
// Run by the pom (exec-maven-plugin, phase generate-sources) as a Java single-file program:
//   java tools/AndroidPrep.java key=value ...
// It
//  1. makes sure Debian's aapt and android-framework-res are installed (apt-get, if allowed),
//  2. unpacks every AAR that Maven resolved: classes.jar (+ libs/*.jar) into target/classes
//     (test-only AARs such as androidx.test:monitor into target/test-classes),
//  3. copies each AAR's res/ with fixes for aapt 1 (ids, macros, styleable duplicates),
//  4. builds a tiny stub "android" package for framework resources newer than API 29
//     (e.g. android:attr/lStar, @android:color/system_*), with the real ids of the android-all jar,
//  5. merges the AAR manifests into the app manifest (components, meta-data, permissions),
//  6. runs aapt: R.java for the app and every library package, and target/android/resources.ap_,
//  7. writes com/android/tools/test_config.properties for Robolectric.
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Turns a Maven-resolved set of AARs into what javac and Robolectric need: unpacked classes, fixed
 * resource folders, a merged manifest, R.java files and resources.ap_. run() fills the path fields
 * and must go first; ensureTools() sets aapt before anything runs aapt.
 */
public class AndroidPrep {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";

    /**
     * Raw key=value arguments from main. The whole sorted map is part of the inputs stamp, so
     * changing any argument forces a full rerun.
     */
    final Map<String, String> a = new HashMap<>();
    /**
     * Set only in run(). extract, mergeAssets, mergeManifest and buildFrameworkStub all write
     * under out.
     */
    Path out, classes, testClasses, gen, localRepo, androidAll, frameworkApk;
    String aapt;
    /**
     * pkg expands relative names in the app manifest and is left out of --extra-packages. appId
     * replaces ${applicationId} in the merged manifest and defaults to pkg.
     */
    String pkg, appId;

    /**
     * id names the unpack folder out/aar/<id> and the fixed res folder out/res/<id>. pkg is the
     * package attribute of the AAR's manifest, or null when there is none.
     */
    record Aar(String id, Path file, Path dir, String pkg) {}

    /**
     * Each argument is split at its first '=', so "res=a=b" gives key res and value "a=b".
     * Arguments with no '=' or starting with '=' are dropped, and a repeated key keeps its last
     * value.
     */
    public static void main(String[] args) throws Exception {
        long t0 = System.currentTimeMillis();
        AndroidPrep p = new AndroidPrep();
        for (String s : args) {
            int i = s.indexOf('=');
            if (i > 0) p.a.put(s.substring(0, i), s.substring(i + 1));
        }
        p.run();
        System.out.println("[android-prep] done in " + (System.currentTimeMillis() - t0) + " ms");
    }

    /**
     * An empty value counts as missing, so "out=" fails here instead of resolving to the current
     * directory.
     */
    String arg(String k) {
        String v = a.get(k);
        if (v == null || v.isEmpty()) throw new IllegalArgumentException("missing argument " + k + "=...");
        return v;
    }

    void run() throws Exception {
        Path base = Paths.get(arg("basedir"));
        out = Paths.get(arg("out"));
        classes = Paths.get(arg("classes"));
        testClasses = Paths.get(arg("testClasses"));
        gen = Paths.get(arg("gen"));
        localRepo = Paths.get(arg("localRepo"));
        androidAll = Paths.get(arg("androidAll"));
        frameworkApk = Paths.get(a.getOrDefault("frameworkApk", "/usr/share/android-framework-res/framework-res.apk"));
        pkg = arg("package");
        appId = a.getOrDefault("applicationId", pkg);
        Path manifest = base.resolve(a.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
        Path appRes = base.resolve(a.getOrDefault("res", "src/main/res"));
        Path appAssets = base.resolve(a.getOrDefault("assets", "src/main/assets"));
        Files.createDirectories(out);

        // testAars lists every AAR on the test class path, including the compile ones. Both lists
        // are normalized by readList, so removeAll below can match them by Path equality.
        List<Path> compileAars = readList(Paths.get(arg("aars")));
        List<Path> allAars = readList(Paths.get(arg("testAars")));

        // Skip everything when nothing changed since the last run, so that javac sees no new R.java.
        Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
        Path apk = out.resolve("resources.ap_");
        Path stampFile = out.resolve("prep.stamp");
        String stamp = inputsStamp(compileAars, allAars, manifest, appRes, appAssets);
        // Inputs alone are not enough to skip. Every output must also still exist, so deleting
        // target/android/resources.ap_ or the generated sources forces a full run even with an
        // identical stamp.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.exists(cfg) && Files.exists(apk)
                && Files.isDirectory(gen) && Files.exists(classes.resolve("META-INF/aar-classes.stamp"))) {
            System.out.println("[android-prep] up to date");
            return;
        }
        // The old stamp goes before any work starts, so a run that fails halfway leaves no stamp
        // and the next run redoes everything.
        Files.deleteIfExists(stampFile);

        ensureTools();
        List<Path> testOnly = new ArrayList<>(allAars);
        testOnly.removeAll(compileAars);

        List<Aar> libs = new ArrayList<>();
        for (Path f : compileAars) libs.add(extract(f));
        List<Aar> testLibs = new ArrayList<>();
        for (Path f : testOnly) testLibs.add(extract(f));

        // Compile AARs go to target/classes and test-only AARs to target/test-classes. Each
        // destination keeps its own stamp.
        unpackClasses(libs, classes);
        unpackClasses(testLibs, testClasses);

        // Resources: app first (wins), then libraries in Maven's order (declare dependents before
        // their dependencies in the pom, as Gradle's overlay order would have it).
        List<Path> resDirs = new ArrayList<>();
        Path fixedRoot = out.resolve("res");
        // Cleared each run so app-ids and the folders of AARs no longer on the list do not linger.
        // Only folders added to resDirs below reach aapt.
        deleteTree(fixedRoot);
        if (Files.isDirectory(appRes)) {
            resDirs.add(appRes);
            // aapt 1 cannot resolve a forward reference @id/x to an id defined later by @+id/x
            Path ids = fixedRoot.resolve("app-ids");
            // writeIds returns false when the app has no @+id, and then no empty folder is passed
            // to aapt.
            if (writeIds(appRes, ids)) resDirs.add(ids);
        }
        Map<String, String> macros = new HashMap<>();
        // All macros are collected before any library is copied, so a library can use a macro that
        // another library defines. Duplicate names keep the definition seen last.
        for (Aar l : libs) collectMacros(l.dir.resolve("res"), macros);
        for (Aar l : libs) {
            Path r = l.dir.resolve("res");
            if (!Files.isDirectory(r) || isEmptyDir(r)) continue;
            Path dst = fixedRoot.resolve(l.id);
            sanitizeRes(r, dst, macros);
            // Ids are read from and written into the sanitized copy, never into the unpacked AAR.
            writeIds(dst, dst);
            resDirs.add(dst);
        }

        Path assets = mergeAssets(appAssets, libs);
        Path merged = mergeManifest(manifest, libs);
        // Runs after mergeManifest because it also scans the merged manifest for android:
        // references. It returns null when nothing beyond API 29 is needed.
        Path stub = buildFrameworkStub(resDirs, merged);

        // Library packages that need an R class: every AAR with resources or R.txt entries.
        LinkedHashSet<String> extra = new LinkedHashSet<>();
        for (Aar l : libs) {
            // An AAR whose package equals the app package needs no extra R class: the app's own
            // R.java already covers it.
            if (l.pkg == null || l.pkg.equals(pkg)) continue;
            Path rtxt = l.dir.resolve("R.txt");
            boolean hasR = Files.exists(rtxt) && Files.size(rtxt) > 0;
            boolean hasRes = Files.isDirectory(l.dir.resolve("res")) && !isEmptyDir(l.dir.resolve("res"));
            if (hasR || hasRes) extra.add(l.pkg);
        }

        deleteTree(gen);
        Files.createDirectories(gen);
        Files.deleteIfExists(apk); // aapt 1 would otherwise update the old zip in place
        // -m creates package folders under -J. --auto-add-overlay lets a later -S folder add
        // resources that earlier folders lack; without it, aapt accepts only overrides from those
        // folders.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", merged.toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (assets != null) { cmd.add("-A"); cmd.add(assets.toString()); }
        // The stub goes before framework-res.apk. Both are only linked against and are not
        // packaged.
        if (stub != null) { cmd.add("-I"); cmd.add(stub.toString()); }
        cmd.add("-I"); cmd.add(frameworkApk.toString());
        cmd.add("-J"); cmd.add(gen.toString());
        cmd.add("-F"); cmd.add(apk.toString());
        // aapt writes one R.java per listed package, all with the same ids as the app's R.
        if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extra)); }
        // The command is written before aapt runs, so it exists even when aapt fails.
        Files.writeString(out.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        exec(cmd, "aapt package");

        // Robolectric 4.18 reads these three keys from /com/android/tools/test_config.properties on the
        // test class path (assets travel inside resources.ap_, added with aapt -A).
        Files.createDirectories(cfg.getParent());
        Properties p = new Properties();
        p.setProperty("android_merged_manifest", merged.toString());
        p.setProperty("android_resource_apk", apk.toString());
        p.setProperty("android_custom_package", pkg);
        try (Writer w = Files.newBufferedWriter(cfg)) { p.store(w, "written by tools/AndroidPrep.java"); }
        System.out.println("[android-prep] " + libs.size() + " AARs (+" + testLibs.size() + " test-only), "
                + resDirs.size() + " res dirs, " + extra.size() + " library R classes");
        // Written only after every step has succeeded. This is what lets the next run take the
        // up-to-date path.
        Files.writeString(stampFile, stamp);
    }

    /**
     * Part of every stamp. Changing it invalidates the stamps of all earlier runs.
     */
    static final String HELPER_VERSION = "1";

    /**
     * AARs are identified by path and size only. Files under the manifest, res, assets and self
     * roots are identified by path, size and modification time. A TreeMap gives the arguments a
     * stable order. Files.size throws when a listed AAR is missing.
     */
    String inputsStamp(List<Path> aars, List<Path> testAars, Path manifest, Path res, Path assets) throws IOException {
        StringBuilder b = new StringBuilder(HELPER_VERSION).append('\n').append(new TreeMap<>(a)).append('\n');
        for (Path p : aars) b.append(p).append(' ').append(Files.size(p)).append('\n');
        for (Path p : testAars) b.append("test ").append(p).append(' ').append(Files.size(p)).append('\n');
        List<Path> roots = new ArrayList<>(List.of(manifest, res, assets));
        if (a.containsKey("self")) roots.add(Paths.get(a.get("self"))); // this helper's own source
        for (Path root : roots) {
            // A missing root adds nothing, so an app with no assets folder still gets a stable
            // stamp.
            if (!Files.exists(root)) continue;
            try (Stream<Path> s = Files.walk(root)) {
                // Sorted because Files.walk gives no fixed order, and an unsorted walk could
                // change the stamp without any input changing.
                for (Path f : s.filter(Files::isRegularFile).sorted().toList())
                    b.append(f).append(' ').append(Files.size(f)).append(' ').append(Files.getLastModifiedTime(f).toMillis()).append('\n');
            }
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- tools
    void ensureTools() throws Exception {
        // Returns at once when aapt is found and the framework apk exists. Otherwise it installs
        // both with apt-get, unless autoInstall is set to anything but "true".
        aapt = a.getOrDefault("aapt", "aapt");
        boolean haveAapt = which(aapt) != null;
        if (haveAapt && Files.exists(frameworkApk)) return;
        if (!"true".equals(a.getOrDefault("autoInstall", "true")))
            throw new IllegalStateException("aapt or " + frameworkApk + " missing: apt-get install -y aapt android-framework-res");
        if (which("apt-get") == null)
            throw new IllegalStateException("aapt missing and no apt-get: install Debian's aapt and android-framework-res");
        List<String> prefix = new ArrayList<>();
        // Root is judged by user.name. Other users go through "sudo -n", which fails instead of
        // waiting for a password.
        if (!"root".equals(System.getProperty("user.name"))) {
            if (which("sudo") == null) throw new IllegalStateException("need root (or sudo) to apt-get install aapt android-framework-res");
            prefix.add("sudo"); prefix.add("-n");
        }
        System.out.println("[android-prep] installing aapt and android-framework-res with apt-get");
        List<String> upd = new ArrayList<>(prefix); upd.addAll(List.of("apt-get", "update", "-q"));
        exec(upd, "apt-get update");
        List<String> ins = new ArrayList<>(prefix);
        // DEBIAN_FRONTEND is passed with env so that it survives sudo.
        ins.addAll(List.of("env", "DEBIAN_FRONTEND=noninteractive", "apt-get", "install", "-y", "-q", "--no-install-recommends", "aapt", "android-framework-res"));
        exec(ins, "apt-get install");
        // Checked again because apt-get can succeed without providing the expected file or
        // command.
        if (which(aapt) == null || !Files.exists(frameworkApk)) throw new IllegalStateException("aapt still missing after apt-get");
    }

    /**
     * A name containing '/' is tested as a path. Otherwise the first executable found in PATH
     * wins, with "/usr/bin:/bin" used when PATH is unset. Returns null when nothing is found.
     */
    static String which(String cmd) {
        if (cmd.contains("/")) return Files.isExecutable(Paths.get(cmd)) ? cmd : null;
        for (String d : System.getenv().getOrDefault("PATH", "/usr/bin:/bin").split(File.pathSeparator)) {
            Path p = Paths.get(d, cmd);
            if (Files.isExecutable(p)) return p.toString();
        }
        return null;
    }

    /**
     * stderr is merged into stdout, and all output is read before waitFor, so a chatty child
     * cannot block on a full pipe. The return value is the unfiltered output, which frameworkNames
     * parses.
     */
    static String exec(List<String> cmd, String what) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        Process pr = pb.start();
        String text = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = pr.waitFor();
        // aapt 1 prints harmless "ResourceType W ... entry count inconsistent" lines when the stub is used
        String shown = text.lines().filter(l -> !l.startsWith("ResourceType W")).collect(Collectors.joining("\n"));
        if (rc != 0) {
            System.err.println(shown);
            // Only the first 400 characters of the command go into the message, because long -S
            // lists would otherwise flood it.
            throw new IllegalStateException(what + " failed (exit " + rc + "): " + String.join(" ", cmd).substring(0, Math.min(400, String.join(" ", cmd).length())) + " ...");
        }
        // Output from successful runs is shown only with -Dandroid.prep.verbose=true.
        if (!shown.isBlank() && "true".equals(System.getProperty("android.prep.verbose"))) System.out.println(shown);
        return text;
    }

    // ---------------------------------------------------------------- AARs
    static List<Path> readList(Path f) throws IOException {
        if (!Files.exists(f)) return new ArrayList<>();
        String s = Files.readString(f).trim();
        if (s.isEmpty()) return new ArrayList<>();
        List<Path> r = new ArrayList<>();
        for (String x : s.split(Pattern.quote(File.pathSeparator))) {
            x = x.trim();
            if (x.endsWith(".aar")) r.add(Paths.get(x).toAbsolutePath().normalize());
        }
        return r;
    }

    /**
     * For files under the local repository, the layout group/artifact/version/file gives the id.
     * For example, localRepo/g/h/lib/2/lib-2.aar has n=5, so version is "2", artifact is "lib",
     * group is "g.h" and the id is "g.h_lib_2". Other files use their name without ".aar".
     */
    Aar extract(Path aar) throws Exception {
        String id;
        Path rel = aar.startsWith(localRepo) ? localRepo.relativize(aar) : null;
        if (rel != null && rel.getNameCount() >= 4) {
            int n = rel.getNameCount();
            String version = rel.getName(n - 2).toString(), artifact = rel.getName(n - 3).toString();
            String group = rel.subpath(0, n - 3).toString().replace(File.separatorChar, '.');
            id = group + "_" + artifact + "_" + version;
        } else {
            id = aar.getFileName().toString().replaceAll("\\.aar$", "");
        }
        Path dir = out.resolve("aar").resolve(id);
        Path stamp = dir.resolve(".stamp");
        String sig = aar + " " + Files.size(aar) + " " + Files.getLastModifiedTime(aar).toMillis();
        // Re-unzips only when path, size or modification time changed. The folder is deleted first
        // so entries dropped from a new AAR do not survive.
        if (!Files.exists(stamp) || !Files.readString(stamp).equals(sig)) {
            deleteTree(dir);
            unzip(aar, dir, n -> true);
            Files.writeString(stamp, sig);
        }
        String lp = null;
        Path m = dir.resolve("AndroidManifest.xml");
        if (Files.exists(m)) {
            // The package is taken by regex from the first package="..." in the raw text, not by
            // parsing the XML.
            Matcher mm = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(m));
            if (mm.find()) lp = mm.group(1);
        }
        return new Aar(id, aar, dir, lp);
    }

    /**
     * The stamp is the ordered list of AAR ids, so the same ids in the same order skip all
     * unzipping. Jars are unzipped in order with REPLACE_EXISTING, so a later jar overwrites any
     * same-named class of an earlier one. The jar manifests, module-info.class files and
     * META-INF/versions/ trees are dropped. The stamp is written last, so an interrupted run
     * unzips again.
     */
    void unpackClasses(List<Aar> libs, Path dest) throws Exception {
        // stamp so a re-run without `clean` does not unzip everything again
        String sig = libs.stream().map(l -> l.id).collect(Collectors.joining("\n"));
        Path stamp = dest.resolve("META-INF/aar-classes.stamp");
        if (Files.exists(stamp) && Files.readString(stamp).equals(sig)) return;
        Files.createDirectories(dest);
        for (Aar l : libs) {
            List<Path> jars = new ArrayList<>();
            if (Files.exists(l.dir.resolve("classes.jar"))) jars.add(l.dir.resolve("classes.jar"));
            Path libsDir = l.dir.resolve("libs");
            if (Files.isDirectory(libsDir))
                try (Stream<Path> s = Files.list(libsDir)) { s.filter(x -> x.toString().endsWith(".jar")).sorted().forEach(jars::add); }
            for (Path j : jars)
                unzip(j, dest, n -> !n.equals("META-INF/MANIFEST.MF") && !n.endsWith("module-info.class")
                        && !n.startsWith("META-INF/versions/"));
        }
        Files.createDirectories(stamp.getParent());
        Files.writeString(stamp, sig);
    }

    /**
     * Each entry path is normalized and skipped if it would land outside dest, such as "../x".
     * Entries rejected by keep are skipped unread.
     */
    static void unzip(Path zip, Path dest, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            ZipEntry e;
            while ((e = z.getNextEntry()) != null) {
                String n = e.getName();
                if (!keep.test(n)) continue;
                Path t = dest.resolve(n).normalize();
                if (!t.startsWith(dest)) continue;
                if (e.isDirectory()) { Files.createDirectories(t); continue; }
                Files.createDirectories(t.getParent());
                Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---------------------------------------------------------------- resources
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /**
     * Matches both <id name="a" /> and <id name="a"></id>. Group 1 keeps the attributes with their
     * leading space, so either form becomes <item type="id" name="a"/>.
     */
    static final Pattern ID_TAG = Pattern.compile("<id(\\s[^>]*?)\\s*(?:/>|>\\s*</id>)");
    /**
     * For example, <dimen name="w">50%p</dimen> becomes <item type="dimen" name="w">50%p</item>.
     */
    static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen(\\s[^>]*)>\\s*([-0-9.]+%p?)\\s*</dimen>");
    /**
     * Groups are the opening tag, the body and the closing tag, so fixStyleables can rebuild each
     * styleable around a changed body.
     */
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable\\b[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    // an android: attr inside a styleable, self-closing or with <enum>/<flag> children
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\b[^>]*?\\bname=\"(android:[^\"]+)\"[^>]*?(?:/>|>.*?</attr>)", Pattern.DOTALL);
    /**
     * Matches every attr in a styleable body, self-closing or with children, so the whole element
     * can be dropped when its name repeats.
     */
    static final Pattern ATTR_NAME = Pattern.compile("<attr\\b[^>]*?\\bname=\"([^\"]+)\"[^>]*?(?:/>|>.*?</attr>)", Pattern.DOTALL);
    /**
     * The backreference makes a bodied element close with its own tag name. The second alternative
     * removes the self-closing forms.
     */
    static final Pattern AAPT2_ONLY = Pattern.compile("<(overlayable|staging-public-group|staging-public-group-final|public-group)\\b.*?</\\1>|<(overlayable|staging-public-group|public-group)\\b[^>]*/>", Pattern.DOTALL);

    /**
     * Only .xml files whose parent folder name starts with "values" are read. A later definition
     * of a name replaces an earlier one.
     */
    static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(x -> x.getParent().getFileName().toString().startsWith("values") && x.toString().endsWith(".xml")).toList()) {
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    static String expandMacros(String s, Map<String, String> macros) {
        for (int i = 0; i < 10 && s.contains("@macro/"); i++) {
            Matcher m = MACRO_REF.matcher(s);
            StringBuilder b = new StringBuilder();
            while (m.find()) {
                String v = macros.get(m.group(1));
                m.appendReplacement(b, Matcher.quoteReplacement(v != null ? v : m.group()));
            }
            m.appendTail(b);
            s = b.toString();
        }
        return s;
    }

    /**
     * Only files in folders starting with "values" get the tag rewrites. Every XML file, layouts
     * included, gets macro references expanded. Definitions are stripped before expansion. Files
     * that come out unchanged are copied byte for byte.
     */
    static void sanitizeRes(Path src, Path dst, Map<String, String> macros) throws IOException {
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).toList()) {
                Path t = dst.resolve(src.relativize(f).toString());
                Files.createDirectories(t.getParent());
                String dirName = f.getParent().getFileName().toString();
                if (!f.toString().endsWith(".xml")) { Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING); continue; }
                String x = Files.readString(f);
                String y = x;
                if (dirName.startsWith("values")) {
                    y = MACRO.matcher(y).replaceAll("");
                    y = AAPT2_ONLY.matcher(y).replaceAll("");
                    y = ID_TAG.matcher(y).replaceAll("<item type=\"id\"$1/>");
                    y = FRACTION_DIMEN.matcher(y).replaceAll("<item type=\"dimen\"$1>$2</item>"); // aapt 1: no % in <dimen>
                    y = fixStyleables(y);
                }
                y = expandMacros(y, macros);
                if (y.equals(x)) Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
                else Files.writeString(t, y);
            }
        }
    }

    static final Pattern NEW_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

    /** Declares every @+id/x of the non-values XML files in dst/values/aapt1-ids.xml. */
    static boolean writeIds(Path res, Path dst) throws IOException {
        Set<String> ids = new TreeSet<>();
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(x -> x.toString().endsWith(".xml") && !x.getParent().getFileName().toString().startsWith("values")).toList()) {
                Matcher m = NEW_ID.matcher(Files.readString(f));
                while (m.find()) ids.add(m.group(1));
            }
        }
        if (ids.isEmpty()) return false;
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) b.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.createDirectories(dst.resolve("values"));
        Files.writeString(dst.resolve("values/aapt1-ids.xml"), b.append("</resources>\n").toString());
        return true;
    }

    // aapt 1 rejects a format on framework attrs in a styleable and any attr listed twice.
    static String fixStyleables(String s) {
        Matcher m = STYLEABLE.matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            String body = ANDROID_ATTR.matcher(m.group(2)).replaceAll("<attr name=\"$1\"/>");
            Set<String> seen = new HashSet<>();
            Matcher am = ATTR_NAME.matcher(body);
            StringBuilder bb = new StringBuilder();
            while (am.find()) am.appendReplacement(bb, seen.add(am.group(1)) ? Matcher.quoteReplacement(am.group()) : "");
            am.appendTail(bb);
            m.appendReplacement(b, Matcher.quoteReplacement(m.group(1) + bb + m.group(3)));
        }
        m.appendTail(b);
        return b.toString();
    }

    /**
     * The app folder is copied first, then libraries in order. The first file at a given relative
     * path wins. Returns null when no source exists, so run() adds no -A.
     */
    Path mergeAssets(Path appAssets, List<Aar> libs) throws IOException {
        List<Path> srcs = new ArrayList<>();
        if (Files.isDirectory(appAssets)) srcs.add(appAssets);
        for (Aar l : libs) if (Files.isDirectory(l.dir.resolve("assets"))) srcs.add(l.dir.resolve("assets"));
        if (srcs.isEmpty()) return null;
        Path dst = out.resolve("assets");
        deleteTree(dst);
        Files.createDirectories(dst);
        for (Path s : srcs) {
            try (Stream<Path> w = Files.walk(s)) {
                for (Path f : w.filter(Files::isRegularFile).toList()) {
                    Path t = dst.resolve(s.relativize(f).toString());
                    if (Files.exists(t)) continue; // app assets win
                    Files.createDirectories(t.getParent());
                    Files.copy(f, t);
                }
            }
        }
        return dst;
    }

    // ---------------------------------------------------------------- framework stub
    static final Pattern REF_TYPED = Pattern.compile("@\\+?android:([a-z]+)/([A-Za-z0-9_.]+)");
    /**
     * Matches both ?android:attr/x and ?android:x.
     */
    static final Pattern REF_ATTR = Pattern.compile("\\?android:(?:attr/)?([A-Za-z0-9_]+)");
    static final Pattern XML_ATTR = Pattern.compile("\\bandroid:([A-Za-z0-9_]+)\\s*=");
    static final Pattern NAME_ATTR = Pattern.compile("name=\"android:([A-Za-z0-9_]+)\"");
    /**
     * Attrs not listed here are stubbed with the broad format list used below.
     */
    static final Map<String, String> ATTR_FORMATS = Map.of("lStar", "float");

    /** Resources that the AARs reference in package android, that API 29's framework-res lacks and SDK 35 has. */
    Path buildFrameworkStub(List<Path> resDirs, Path manifest) throws Exception {
        Map<String, Set<String>> refs = new TreeMap<>(); // type -> names
        List<Path> files = new ArrayList<>();
        files.add(manifest);
        for (Path r : resDirs) try (Stream<Path> s = Files.walk(r)) { s.filter(f -> f.toString().endsWith(".xml")).forEach(files::add); }
        for (Path f : files) {
            String s = Files.readString(f);
            // Cheap text test that skips files with no android: reference before the regexes run.
            if (!s.contains("android:")) continue;
            Matcher m = REF_TYPED.matcher(s);
            while (m.find()) refs.computeIfAbsent(m.group(1), k -> new TreeSet<>()).add(m.group(2));
            for (Pattern p : List.of(REF_ATTR, XML_ATTR, NAME_ATTR)) {
                m = p.matcher(s);
                while (m.find()) refs.computeIfAbsent("attr", k -> new TreeSet<>()).add(m.group(1));
            }
        }
        Set<String> have = frameworkNames();
        Map<String, Map<String, Integer>> ids = new TreeMap<>();
        List<String> unknown = new ArrayList<>();
        // A null parent means the android.R classes come only from the android-all jar, not from
        // this JVM's class path.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (var e : refs.entrySet()) {
                String type = e.getKey();
                Map<String, Integer> fields = null;
                for (String name : e.getValue()) {
                    if (have.contains(type + "/" + name.replace('.', '_'))) continue;
                    // Each type's R class is read lazily, at most once, and only when one of its
                    // names is missing from the framework.
                    if (fields == null) fields = rFields(cl, type);
                    Integer id = fields.get(name.replace('.', '_'));
                    if (id == null) { unknown.add(type + "/" + name); continue; }
                    ids.computeIfAbsent(type, k -> new TreeMap<>()).put(name, id);
                }
            }
        }
        if (!unknown.isEmpty()) System.out.println("[android-prep] not in the API 29 framework nor in android-all (aapt will say if they matter): " + unknown);
        Path dir = out.resolve("framework-stub");
        Path apk = out.resolve("framework-stub.apk");
        deleteTree(dir);
        Files.deleteIfExists(apk);
        // The old stub was deleted above, so returning null here leaves no stale stub behind.
        if (ids.isEmpty()) return null;
        Files.createDirectories(dir.resolve("res/values"));
        StringBuilder pub = new StringBuilder("<resources>\n"), val = new StringBuilder("<resources>\n");
        for (var e : ids.entrySet()) {
            String type = e.getKey();
            for (var n : e.getValue().entrySet()) {
                String name = n.getKey();
                // The id is written as eight hex digits, so 16842752 becomes "0x01010000".
                // public.xml pins each name to the id that android-all uses.
                pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, n.getValue()));
                switch (type) {
                    case "attr" -> val.append("  <attr name=\"").append(name).append("\" format=\"")
                            .append(ATTR_FORMATS.getOrDefault(name, "reference|color|dimension|float|integer|boolean|string|fraction")).append("\"/>\n");
                    // Only placeholder values are given, since code links against the ids fixed in
                    // public.xml.
                    case "color" -> val.append("  <color name=\"").append(name).append("\">#ff000000</color>\n");
                    case "dimen" -> val.append("  <dimen name=\"").append(name).append("\">0dp</dimen>\n");
                    case "string" -> val.append("  <string name=\"").append(name).append("\">x</string>\n");
                    case "bool" -> val.append("  <bool name=\"").append(name).append("\">false</bool>\n");
                    case "integer" -> val.append("  <integer name=\"").append(name).append("\">0</integer>\n");
                    case "id" -> val.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                    case "drawable" -> val.append("  <drawable name=\"").append(name).append("\">#00000000</drawable>\n");
                    case "style" -> val.append("  <style name=\"").append(name).append("\"/>\n");
                    default -> System.out.println("[android-prep] cannot stub android:" + type + "/" + name);
                }
            }
        }
        Files.writeString(dir.resolve("res/values/public.xml"), pub.append("</resources>\n").toString());
        Files.writeString(dir.resolve("res/values/values.xml"), val.append("</resources>\n").toString());
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"" + ANDROID_NS + "\" package=\"android\"/>\n");
        exec(List.of(aapt, "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()), "aapt (framework stub)");
        System.out.println("[android-prep] framework stub: " + ids.values().stream().mapToInt(Map::size).sum()
                + " resources newer than API 29 " + ids.keySet());
        return apk;
    }

    /**
     * Cached in out/framework-res-names.txt. The first line is the apk path and size, followed by
     * the sorted names. The cache is used only while that first line still matches. Dots become
     * underscores, matching the lookup in buildFrameworkStub.
     */
    Set<String> frameworkNames() throws Exception {
        Path cache = out.resolve("framework-res-names.txt");
        String sig = frameworkApk + " " + Files.size(frameworkApk);
        if (Files.exists(cache)) {
            List<String> lines = Files.readAllLines(cache);
            if (!lines.isEmpty() && lines.get(0).equals(sig)) return new HashSet<>(lines.subList(1, lines.size()));
        }
        String dump = exec(List.of(aapt, "dump", "resources", frameworkApk.toString()), "aapt dump resources");
        Set<String> names = new HashSet<>();
        Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:([a-z\\-]+)/([A-Za-z0-9_.]+):").matcher(dump);
        while (m.find()) names.add(m.group(1) + "/" + m.group(2).replace('.', '_'));
        List<String> lines = new ArrayList<>();
        lines.add(sig);
        lines.addAll(new TreeSet<>(names));
        Files.write(cache, lines);
        return names;
    }

    /**
     * Only static int fields are kept, so int[] fields are skipped. A missing class gives an empty
     * map, so every name of that type is reported as unknown.
     */
    static Map<String, Integer> rFields(ClassLoader cl, String type) {
        Map<String, Integer> r = new HashMap<>();
        try {
            Class<?> c = Class.forName("android.R$" + type, false, cl);
            for (var f : c.getDeclaredFields())
                if (f.getType() == int.class && java.lang.reflect.Modifier.isStatic(f.getModifiers())) r.put(f.getName(), f.getInt(null));
        } catch (ReflectiveOperationException e) {
            // no such R class
        }
        return r;
    }

    // ---------------------------------------------------------------- manifest
    Path mergeManifest(Path appManifest, List<Aar> libs) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        DocumentBuilder db = f.newDocumentBuilder();
        Document doc = db.parse(appManifest.toFile());
        Element root = doc.getDocumentElement();
        Element app = first(root, "application");
        // A manifest without <application> gets an empty one, so library components have somewhere
        // to go.
        if (app == null) { app = doc.createElement("application"); root.appendChild(app); }
        Map<String, Element> byKey = new HashMap<>();
        Set<String> removed = new HashSet<>();
        for (Element e : children(app)) {
            String k = key(e, pkg);
            if (k == null) continue;
            if ("remove".equals(e.getAttributeNS(TOOLS_NS, "node"))) { removed.add(k); app.removeChild(e); continue; }
            byKey.put(k, e);
        }
        Set<String> perms = new HashSet<>();
        for (Element e : children(root)) if (e.getTagName().equals("uses-permission")) perms.add(e.getAttributeNS(ANDROID_NS, "name"));
        for (Aar l : libs) {
            Path m = l.dir.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            Document ld = db.parse(m.toFile());
            Element lr = ld.getDocumentElement();
            for (Element e : children(lr)) {
                if (e.getTagName().equals("uses-permission")) {
                    String n = e.getAttributeNS(ANDROID_NS, "name");
                    // Inserted before <application> so permissions stay ahead of it in the output.
                    if (perms.add(n)) root.insertBefore(doc.importNode(e, true), app);
                }
            }
            Element la = first(lr, "application");
            if (la == null) continue;
            for (Element e : children(la)) {
                // Relative names are expanded with the library's package, so ".Foo" in library p
                // has the key "activity|p.Foo".
                String k = key(e, l.pkg);
                if (k == null || removed.contains(k)) continue;
                Element existing = byKey.get(k);
                if (existing == null) {
                    Element imp = (Element) doc.importNode(e, true);
                    qualify(imp, l.pkg);
                    app.appendChild(imp);
                    byKey.put(k, imp);
                } else {
                    // same component declared twice (e.g. androidx.startup.InitializationProvider): merge meta-data
                    Set<String> have = new HashSet<>();
                    for (Element c : children(existing)) have.add(c.getTagName() + "|" + c.getAttributeNS(ANDROID_NS, "name"));
                    for (Element c : children(e)) {
                        String ck = c.getTagName() + "|" + c.getAttributeNS(ANDROID_NS, "name");
                        // A child already present by tag and name is never added twice. Children
                        // marked tools:node="remove" are not copied.
                        if (have.add(ck) && !"remove".equals(c.getAttributeNS(TOOLS_NS, "node"))) existing.appendChild(doc.importNode(c, true));
                    }
                }
            }
        }
        replacePlaceholders(root);
        Path merged = out.resolve("AndroidManifest.xml");
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        try (Writer w = Files.newBufferedWriter(merged)) { t.transform(new DOMSource(doc), new StreamResult(w)); }
        return merged;
    }

    /**
     * Returns tag and absolute name, for example ("activity", ".Main", "a.b") gives
     * "activity|a.b.Main". Elements without android:name return null, and callers skip them.
     */
    static String key(Element e, String pkg) {
        String n = e.getAttributeNS(ANDROID_NS, "name");
        if (n.isEmpty()) return null;
        return e.getTagName() + "|" + (n.startsWith(".") ? pkg + n : n);
    }

    /**
     * Only component tags change. ".X" and "X" both become libPkg + ".X", while names that already
     * contain a '.' elsewhere stay as they are.
     */
    static void qualify(Element e, String libPkg) {
        String tag = e.getTagName();
        if (Set.of("activity", "activity-alias", "service", "receiver", "provider").contains(tag)) {
            String n = e.getAttributeNS(ANDROID_NS, "name");
            if (n.startsWith(".")) e.setAttributeNS(ANDROID_NS, "android:name", libPkg + n);
            else if (!n.contains(".")) e.setAttributeNS(ANDROID_NS, "android:name", libPkg + "." + n);
        }
    }

    /**
     * Walks every element recursively but only rewrites attribute values. Text content keeps any
     * ${applicationId}.
     */
    void replacePlaceholders(Element e) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr at = (Attr) attrs.item(i);
            if (at.getValue().contains("${applicationId}")) at.setValue(at.getValue().replace("${applicationId}", appId));
        }
        for (Element c : children(e)) replacePlaceholders(c);
    }

    /**
     * Looks only at direct children and returns null when no child has the tag.
     */
    static Element first(Element p, String tag) {
        for (Element c : children(p)) if (c.getTagName().equals(tag)) return c;
        return null;
    }

    /**
     * Returns a snapshot list, so callers can remove or append children while they iterate.
     * mergeManifest removes children inside such a loop.
     */
    static List<Element> children(Element p) {
        List<Element> r = new ArrayList<>();
        for (Node n = p.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element el) r.add(el);
        return r;
    }

    // ---------------------------------------------------------------- files
    static boolean isEmptyDir(Path d) throws IOException {
        try (Stream<Path> s = Files.list(d)) { return s.findAny().isEmpty(); }
    }

    /**
     * A missing path does nothing. Files are deleted as they are visited, and each directory after
     * its contents.
     */
    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        Files.walkFileTree(p, new SimpleFileVisitor<>() {
            @Override public FileVisitResult visitFile(Path f, BasicFileAttributes at) throws IOException { Files.delete(f); return FileVisitResult.CONTINUE; }
            @Override public FileVisitResult postVisitDirectory(Path d, IOException e) throws IOException { Files.delete(d); return FileVisitResult.CONTINUE; }
        });
    }
}
