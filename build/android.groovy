// Runs at generate-sources (gmavenplus): puts every AAR's classes on the class paths,
// links the sources that are in the build into ${android.gen}/src (the files left out,
// listed in the pom's leftOut property, are not linked), makes R and the resources apk
// with Debian's aapt, and tells Robolectric where they are.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.nio.file.*
import groovy.xml.XmlSlurper

def gen = new File(project.properties['android.gen'])
def base = project.basedir
def aapt = 'aapt'
def framework = '/usr/share/android-framework-res/framework-res.apk'
def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true
handler.language = 'java'

def verKey = { String v -> v.split(/[.-]/).collect { it.isInteger() ? String.format('%08d', it as int) : it }.join('.') }
def hasClasses = { File f -> def z = new java.util.zip.ZipFile(f); try { z.entries().any { it.name.endsWith('.class') } } finally { z.close() } }

// 1. AARs (some are installed as jars by build/prepare): unpack, point the artifact at
// classes.jar; of X, X-android and X-jvm keep the newest that has classes
def libs = []   // [package, res dir, R.txt, name]
def keep = [:], aarDirs = [:]
def keyOf = { a -> a.groupId + ':' + a.artifactId.replaceAll(/-(android|jvm)$/, '') }
project.artifacts.each { a ->
    if (!(a.type in ['aar', 'jar']) || a.file == null) return
    def aar = a.type == 'aar' ? a.file : new File(a.file.parentFile, a.file.name.replaceAll(/\.jar$/, '.aar'))
    if (aar.exists()) {
        def dir = new File(gen, "aar/${a.groupId}-${a.artifactId}-${a.version}")
        if (!dir.exists()) { ant.unzip(src: aar, dest: dir, overwrite: true) }
        aarDirs[a] = dir
        // the AAR's own classes, also where build/prepare installed them as a jar
        def jar = new File(dir, 'classes.jar')
        if (!jar.exists()) return
        a.file = jar
        if (a.type == 'aar') a.artifactHandler = handler
    }
    if (!hasClasses(a.file)) return
    if (!keep[keyOf(a)] || verKey(a.version) > verKey(keep[keyOf(a)].version)) keep[keyOf(a)] = a
}
// play-services-analytics 8.4.0 runs on its own basement 8.4.0, whose obfuscated names mean other
// classes in basement 18.x: one jar holds both, all but the analytics package moved under
// com/google/android/gms/analytics/v8/, so each class is on the class path once
project.artifacts.findAll { it.artifactId == 'play-services-analytics' }.each { a ->
    def out = new File(a.file.parentFile, 'classes-with-basement.jar')
    if (!out.exists()) {
        def b8 = new File(gen, 'aar/play-services-basement-8.4.0')
        ant.unzip(src: pluginArtifacts.find { it.artifactId == 'play-services-basement' }.file, dest: b8)
        def zips = [a.file, new File(b8, 'classes.jar')].collect { new java.util.zip.ZipFile(it) }
        def names = zips.collectMany { z -> z.entries().collect { it.name }.findAll { it.endsWith('.class') && !it.startsWith('com/google/android/gms/analytics/') }*.replaceAll(/\.class$/, '') } as Set
        def remap = new org.objectweb.asm.commons.Remapper() {
            String map(String n) { n in names ? 'com/google/android/gms/analytics/v8/' + n.substring(23) : n }
        }
        new java.util.zip.ZipOutputStream(new FileOutputStream(out)).withCloseable { zos ->
            zips.each { z -> z.entries().findAll { it.name.endsWith('.class') }.each { e ->
                def w = new org.objectweb.asm.ClassWriter(0)
                new org.objectweb.asm.ClassReader(z.getInputStream(e)).accept(new org.objectweb.asm.commons.ClassRemapper(w, remap), 0)
                zos.putNextEntry(new java.util.zip.ZipEntry(remap.map(e.name.replaceAll(/\.class$/, '')) + '.class'))
                zos.write(w.toByteArray())
            } }
        }
        zips*.close()
    }
    a.file = out
}
def kept = new LinkedHashSet(project.artifacts.findAll { a -> !keep.containsKey(keyOf(a)) || keep[keyOf(a)].is(a) })
kept.each { a ->
    def dir = aarDirs[a]
    if (dir == null) return
    def rtxt = new File(dir, 'R.txt')
    if (rtxt.exists() && rtxt.length() > 0) {
        def pkg = new XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
        // the old support library's resources stand in androidx.core under the same names
        libs << [pkg, new File(dir, a.groupId == 'com.android.support' ? 'no-res' : 'res'), rtxt, "${a.groupId}-${a.artifactId}"]
    }
}
project.setArtifacts(kept)

// 2. The sources in the build: src/main/java and stubs/java, less the files left out
def src = new File(gen, 'src')
ant.delete(dir: src, quiet: true)
def leftOut = (project.properties['leftOut'] ?: '').readLines()*.trim().findAll { it } as Set
[new File(base, 'src/main/java'), new File(base, 'stubs/java')].findAll { it.exists() }.each { root ->
    root.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        def rel = root.toPath().relativize(f.toPath()).toString()
        if (base.toPath().relativize(f.toPath()).toString() in leftOut) return
        def link = new File(src, rel)
        link.parentFile.mkdirs()
        Files.createSymbolicLink(link.toPath(), f.toPath())
    }
}
def unknown = leftOut.findAll { !new File(base, it).exists() }
if (unknown) throw new IllegalStateException("leftOut names files that don't exist: $unknown")

// 3. Library res, made readable for aapt v1 and the API 29 framework it links against
def resArgs = ['-S', new File(base, 'src/main/res').path]
libs.each { pkg, res, rtxt, name ->
    if (!res.exists() || !res.list()) return
    // made anew whenever this script changes
    def fixed = new File(gen, "res-${new File(base, 'build/android.groovy').text.hashCode()}/$name")
    if (!fixed.exists()) {
        res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
            def out = new File(fixed, res.toPath().relativize(f.toPath()).toString())
            out.parentFile.mkdirs()
            if (f.parentFile.name.startsWith('values') && f.name.endsWith('.xml')) {
                out.text = f.getText('UTF-8')
                    .replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    .readLines().findAll { !(it =~ /android:(lStar|fontFeatureSettings|windowSplashScreen|forceDarkAllowed|windowLayoutInDisplayCutoutMode)/) }
                    .join('\n')
            } else if (!(f.text =~ /android:lStar/)) {
                Files.copy(f.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING)
            } else {
                out.text = f.text.replaceAll(/\s+android:lStar="[^"]*"/, '')
            }
        }
    }
    resArgs += ['-S', fixed.path]
}

// 4. aapt: R.java for the app (and the SDK's com.galvano.platform.R), the resources apk, R.txt
def rdir = new File(gen, 'r'); ant.delete(dir: rdir, quiet: true); rdir.mkdirs()
def assets = new File(base, 'src/main/assets')
def cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path, '-I', framework] + resArgs +
          (assets.exists() ? ['-A', assets.path] : []) +
          ['-J', rdir.path, '-F', new File(gen, 'resources.ap_').path,
           '--output-text-symbols', rdir.path, '--extra-packages', 'com.galvano.platform']
def proc = cmd.execute()
def err = new StringBuffer(); proc.consumeProcessOutput(err, err)
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n$err")
new File(rdir, 'com/evtavex/gunshipbattle/Manifest.java').delete()  // the first commit's Manifest.java stays
def merged = [:]
new File(rdir, 'R.txt').eachLine { l -> def p = l.split(' ', 4); merged[p[1] + ' ' + p[2]] = l }
libs.findAll { it[0] != 'com.evtavex.gunshipbattle' }.groupBy { it[0] }.each { pkg, ls ->
    def types = new TreeMap<String, Set<String>>()
    ls.each { it[2].eachLine { l -> def p = l.split(' ', 4); if (merged[p[1] + ' ' + p[2]]) types.computeIfAbsent(p[1]) { new LinkedHashSet() } << merged[p[1] + ' ' + p[2]] } }
    def sb = new StringBuilder("package $pkg;\n\npublic final class R {\n")
    types.each { t, lines ->
        sb << "  public static final class $t {\n"
        lines.each { l -> def p = l.split(' ', 4); sb << "    public static final ${p[0]} ${p[2]} = ${p[3]};\n" }
        sb << "  }\n"
    }
    sb << "}\n"
    def out = new File(rdir, pkg.replace('.', '/') + '/R.java'); out.parentFile.mkdirs(); out.text = sb.toString()
}
ant.copy(todir: src) { fileset(dir: rdir, includes: '**/*.java') }

// 5. Robolectric reads the resources apk and the manifest from this class path resource
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_resource_apk=${new File(gen, 'resources.ap_').path}\n" +
           "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}\n" +
           "android_custom_package=com.evtavex.gunshipbattle\n"
