/*
 * Prepares Android library archives for a plain Java build: main runs unpackAll on each list, then
 * hands only the main set's folders to link, so test-only archives add classes but never resources
 * or R classes. Both stages skip work by comparing modification times, with a stamp file per
 * archive in unpackAll and the output apk in link. External tools all go through run, and libraryR
 * must come after the link that writes the app's R.txt.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper, run by exec-maven-plugin in generate-sources as a JDK single-file program:
 *   java tools/AarPrep.java <basedir> <buildDir> <framework-res.apk>
 * 1. unpacks every AAR Maven resolved (target/aar/main.list and test.list, written by dependency:build-classpath)
 *    into target/aar/{main,test}/<artifactId-version>/ (res/, AndroidManifest.xml, R.txt), skipping res folders
 *    qualified -v30 or higher (they name @android: resources the API-29 framework-res.apk lacks);
 * 2. copies the AARs' classes (classes.jar, libs/*.jar) into target/classes (compile/runtime AARs) or
 *    target/test-classes (test-only AARs) - folders javac, kotlinc and surefire use;
 * 3. runs Debian's aapt2 against framework-res.apk: R.java for the app, R.txt, and the binary resource apk
 *    Robolectric loads (target/app-res.apk); then writes each library's R class from its R.txt.
 * Set AARPREP_VERBOSE=1 to see the aapt2 command lines.
 */
public class AarPrep {
    /**
     * Must equal the API level of the framework-res.apk passed in, or res folders would be kept or
     * dropped against the wrong limit.
     */
    static final int FRAMEWORK_API = 29;
    static final boolean VERBOSE = System.getenv("AARPREP_VERBOSE") != null;

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), build = Paths.get(args[1]), framework = Paths.get(args[2]);
        if (!Files.isRegularFile(framework))
            throw new IllegalStateException(framework + " missing: apt-get install -y aapt android-framework-res");
        List<Path> main = unpackAll(readList(build.resolve("aar/main.list")), build.resolve("aar/main"), build.resolve("classes"));
        unpackAll(readList(build.resolve("aar/test.list")), build.resolve("aar/test"), build.resolve("test-classes"));
        link(base, build, framework, main);
    }

    static List<Path> readList(Path listFile) throws IOException {
        if (!Files.exists(listFile)) return List.of();
        String s = Files.readString(listFile).trim();
        if (s.isEmpty()) return List.of();
        // Entries are split on the platform path separator (':' on Linux, ';' on Windows); a
        // missing or blank list file yields no archives, so projects without AAR dependencies
        // still pass.
        return Arrays.stream(s.split(File.pathSeparator)).map(Paths::get).collect(Collectors.toList());
    }

    /** The -vNN qualifier of a res/ folder, 0 if none. */
    static int apiOf(String entry) {
        // Examples: res/values-v21/values.xml gives 21, res/drawable-night-v31/a.xml gives 31 and
        // res/layout/a.xml gives 0; the digits must end the first folder name.
        Matcher m = Pattern.compile("^res/[^/]*-v(\\d+)/").matcher(entry);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /** Unpacks each AAR (skipped when up to date); returns the unpacked folders in list order. */
    static List<Path> unpackAll(List<Path> aars, Path into, Path classesDir) throws IOException, InterruptedException {
        List<Path> dirs = new ArrayList<>();
        // With the classes folder gone, every archive is redone despite its stamp, because stamps
        // live under the aar folder and would otherwise hide that no classes were copied.
        boolean classesGone = !Files.isDirectory(classesDir);
        for (Path aar : aars) {
            Path dir = into.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", ""));
            dirs.add(dir);
            Path stamp = dir.resolve(".unpacked");
            // Up to date only when the stamp is at least as new as the archive; a newer archive is
            // unpacked again from scratch.
            if (!classesGone && Files.exists(stamp)
                    && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0)
                continue;
            // Clearing the folder first keeps files dropped from a newer archive from lingering in
            // res/ and being linked.
            deleteTree(dir);
            Files.createDirectories(dir);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory() || n.contains("..")) continue;
                    // Jars are not kept as files: their classes go into the shared classes folder,
                    // so a later archive overwrites same-named classes of an earlier one.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { extractClasses(in, classesDir); }
                    } else if ((n.startsWith("res/") && apiOf(n) <= FRAMEWORK_API)
                            || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                        Path out = dir.resolve(n);
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
            }
            if (Files.isDirectory(dir.resolve("res")))   // aapt2 links compiled .flat files
                run(List.of("aapt2", "compile", "--dir", dir.resolve("res").toString(), "-o", dir.resolve("res.zip").toString()));
            // Written last, so an archive whose extraction or aapt2 compile threw is unpacked
            // again on the next build.
            Files.write(stamp, new byte[0]);
        }
        return dirs;
    }

    static void extractClasses(InputStream jarStream, Path classesDir) throws IOException {
        ZipInputStream zin = new ZipInputStream(jarStream);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            String n = e.getName();
            // module-info.class in target/classes would turn the project into a module; signatures would break
            if (e.isDirectory() || n.contains("..") || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/")
                    || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
            Path out = classesDir.resolve(n);
            Files.createDirectories(out.getParent());
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void link(Path base, Path build, Path framework, List<Path> aarDirs) throws Exception {
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path res = base.resolve("src/main/res");
        Path gen = build.resolve("generated-sources/aapt");
        Path apk = build.resolve("app-res.apk");
        Path rtxt = build.resolve("aar/R.txt");
        // Relinks whenever any file under the manifest, src/main/res or main.list is newer than
        // app-res.apk, e.g. an edited strings.xml; a missing apk or gen folder always relinks.
        if (Files.exists(apk) && Files.exists(gen)
                && newest(List.of(manifest, res, build.resolve("aar/main.list"))) < Files.getLastModifiedTime(apk).toMillis())
            return;
        Map<String, Path> libs = new LinkedHashMap<>();   // package -> R.txt of each AAR whose classes use its R
        Pattern pkgAttr = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");
        for (Path d : aarDirs) {
            Path r = d.resolve("R.txt");
            // Only archives with a non-empty R.txt and a package attribute get an R class; when
            // two declare one package, the first in list order wins.
            if (Files.exists(r) && Files.size(r) > 0) {
                Matcher m = pkgAttr.matcher(Files.readString(d.resolve("AndroidManifest.xml")));
                if (m.find()) libs.putIfAbsent(m.group(1), r);
            }
        }
        deleteTree(gen);
        Files.createDirectories(gen);
        Path appFlat = build.resolve("aar/app-res.zip");
        run(List.of("aapt2", "compile", "--dir", res.toString(), "-o", appFlat.toString()));
        // --auto-add-overlay lets each -R input add new resources, not only override earlier ones;
        // -I makes framework resources resolvable without packaging them into the apk.
        List<String> cmd = new ArrayList<>(List.of("aapt2", "link", "--auto-add-overlay", "-I", framework.toString(),
                "--manifest", manifest.toString(), "--java", gen.toString(),
                "--output-text-symbols", rtxt.toString(), "-o", apk.toString()));
        // -R overlays, the last one wins: AARs with their dependencies first, the app last
        List<Path> reversed = new ArrayList<>(aarDirs);
        // Example: a list [a, b] gives -R b -R a -R app-res.zip, so a overrides b and the app
        // overrides both.
        Collections.reverse(reversed);
        for (Path d : reversed)
            if (Files.exists(d.resolve("res.zip"))) { cmd.add("-R"); cmd.add(d.resolve("res.zip").toString()); }
        cmd.add("-R");
        cmd.add(appFlat.toString());
        run(cmd);
        // Has to follow run(cmd): libraryR reads the R.txt that this link has just written.
        libraryR(rtxt, libs, gen);
    }

    /** Writes gen/<pkg>/R.java for each library: the symbols in its R.txt with the app's values. */
    static void libraryR(Path appRtxt, Map<String, Path> libs, Path gen) throws IOException {
        // R.txt lines read 'javaType type name value', e.g. 'int string app_name 0x7f010000';
        // splitting into at most four keeps a styleable array value such as '{ 0x1, 0x2 }' in one
        // field.
        Map<String, String[]> app = new HashMap<>();           // "type name" -> {javaType, value}
        for (String line : Files.readAllLines(appRtxt)) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) app.put(f[1] + " " + f[2], new String[] {f[0], f[3]});
        }
        for (Map.Entry<String, Path> lib : libs.entrySet()) {
            Map<String, StringBuilder> byType = new TreeMap<>();
            for (String line : Files.readAllLines(lib.getValue())) {
                String[] f = line.split(" ", 4);
                if (f.length < 4) continue;
                String[] v = app.get(f[1] + " " + f[2]);
                // symbols a library lists but the linked table lacks (older dependency, skipped -v31 folders)
                if (v == null) continue;
                // Each symbol takes the app's type and value, not the library's own, since ids are
                // only numbered when the app is linked; library code and app code thus agree on
                // every id.
                byType.computeIfAbsent(f[1], t -> new StringBuilder()).append("    public static final ")
                        .append(v[0]).append(' ').append(f[2]).append(" = ").append(v[1]).append(";\n");
            }
            StringBuilder java = new StringBuilder("/* generated by tools/AarPrep.java from R.txt */\npackage ")
                    .append(lib.getKey()).append(";\n\npublic final class R {\n");
            for (Map.Entry<String, StringBuilder> t : byType.entrySet())
                java.append("  public static final class ").append(t.getKey()).append(" {\n")
                        .append(t.getValue()).append("  }\n");
            java.append("}\n");
            Path out = gen.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, java);
        }
    }

    static void run(List<String> cmd) throws IOException, InterruptedException {
        if (VERBOSE) System.out.println("[AarPrep] " + String.join(" ", cmd));
        Process p;
        try {
            p = new ProcessBuilder(cmd).inheritIO().start();
        } catch (IOException e) {
            throw new IllegalStateException(cmd.get(0) + " not found: apt-get install -y aapt android-framework-res", e);
        }
        // Waits for the tool to exit; any nonzero status aborts the build with the full command
        // line.
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }

    /**
     * Latest modification time in milliseconds over every file and folder under the paths, walked
     * recursively; absent paths are ignored, and 0 results when none exist.
     */
    static long newest(List<Path> paths) throws IOException {
        long max = 0;
        for (Path p : paths) {
            if (!Files.exists(p)) continue;
            try (Stream<Path> s = Files.walk(p)) {
                for (Path q : (Iterable<Path>) s::iterator) max = Math.max(max, Files.getLastModifiedTime(q).toMillis());
            }
        }
        return max;
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts each child before its parent folder, which Files.delete needs to
            // be empty.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
