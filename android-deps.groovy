// Android pre-build step, run inside Maven by gmavenplus (phase generate-sources), after Maven resolved the
// project's own dependencies. Plain Maven cannot use androidx POMs: they pin versions with ranges like [2.6.1]
// that conflict, and name AARs without <type>aar</type>, so Maven looks for .jar files that do not exist.
//  1. Walk the POMs of the project's AAR dependencies (declared with <type>aar</type> and exclusions *:*, plus
//     AARs Maven resolved itself, e.g. androidx.test:monitor from Robolectric) as Gradle would: the highest
//     version of a module wins, a KMP root (foo) moves with foo-android, Gradle-published POMs'
//     <dependencyManagement> act as constraints, the packaging in a module's POM says whether it is an AAR;
//     the project's <dependencyManagement> forces a version; plain jars Maven already has are kept as they are.
//  2. Unpack each AAR under target/aar/ and add classes.jar (and libs/*.jar) to the project's resolved
//     artifacts: compile scope if reached from a main dependency, else test. Later mojos (kotlin, javac,
//     surefire) see them because Maven resolves a project's dependencies once per build.
//  3. Merge manifests, run Debian's aapt (aapt1) once over the app's and every library's res/, write R.java for
//     the app and every library package from aapt's R.txt, and com/android/tools/test_config.properties.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest
import org.eclipse.aether.resolution.ArtifactResolutionException
import java.util.zip.ZipFile

final String FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'   // Debian, API 29
final int FRAMEWORK_API = 29
final int FIXES = 3                    // bump when fixRes changes, to unpack the AARs again

if (!new File('/usr/bin/aapt').canExecute() || !new File(FRAMEWORK_RES).isFile())
    throw new IllegalStateException('needs Debian packages aapt and android-framework-res: apt-get install -y aapt android-framework-res')
def t0 = System.currentTimeMillis()
def repoSystem = session.container.lookup(RepositorySystem)
def handlers = session.container.lookup(ArtifactHandlerManager)
def rs = session.repositorySession
def repos = project.remoteProjectRepositories
def target = new File(project.build.directory)
def aarDir = new File(target, 'aar')
def androidDir = new File(target, 'android'); androidDir.mkdirs()

def aether = { String coords -> new org.eclipse.aether.artifact.DefaultArtifact(coords) }
def fetch = { String g, String a, String ext, String v ->
    try { repoSystem.resolveArtifact(rs, new ArtifactRequest(aether("$g:$a:$ext:$v"), repos, null)).artifact.file }
    catch (ArtifactResolutionException e) { null }
}
def newer = { String x, String y -> y == null || new ComparableVersion(x) > new ComparableVersion(y) }
def plainVersion = { String v ->                      // "[1.9.3]", "[1.0,1.0]" -> lower bound
    v = v.trim()
    if (v.startsWith('[') || v.startsWith('(')) v = v.substring(1, v.length() - 1).split(',')[0].trim()
    v
}
def gaOf = { g, a -> "$g:$a".toString() }
def SKIP = ['org.jetbrains.kotlin:kotlin-stdlib-common', 'org.jetbrains.kotlin:kotlin-test-common',
            'org.jetbrains.kotlin:kotlin-test-annotations-common'] as Set

// === 1. resolve ===============================================================================================
def mavenJars = [:]      // g:a -> version of plain jars Maven resolved; these win, no second copy is added
def roots = []           // [g:a, version, main?]
project.artifacts.each { a ->
    if (a.type == 'aar') roots << [gaOf(a.groupId, a.artifactId), a.version, a.scope in ['compile', 'provided', 'system', 'runtime']]
    else mavenJars[gaOf(a.groupId, a.artifactId)] = a.version
}
def forced = [:]
project.dependencyManagement?.dependencies?.each { d -> forced[gaOf(d.groupId, d.artifactId)] = d.version }

def descCache = [:]
def describe = { String ga, String v ->
    descCache.computeIfAbsent("$ga:$v".toString()) { k ->
        def (g, a) = ga.split(':')
        def pom = fetch(g, a, 'pom', v)
        if (pom == null) throw new IllegalStateException("POM not served: $ga:$v")
        def text = pom.text
        def m = text =~ /<packaging>\s*([^<\s]+)\s*<\/packaging>/
        def res = repoSystem.readArtifactDescriptor(rs, new ArtifactDescriptorRequest(aether("$ga:pom:$v"), repos, null))
        [packaging  : m.find() ? m.group(1) : 'jar',
         deps       : res.dependencies.findAll { d -> !d.optional && d.scope in ['compile', 'runtime', ''] }
                          .collect { d -> [ga: gaOf(d.artifact.groupId, d.artifact.artifactId), v: plainVersion(d.artifact.version)] },
         constraints: !text.contains('published-with-gradle-metadata') ? [] : res.managedDependencies
                          .collect { d -> [ga: gaOf(d.artifact.groupId, d.artifact.artifactId), v: plainVersion(d.artifact.version)] }]
    }
}

def selected = [:], reached = [:], order = [], wantedBy = [:]
boolean changed = true
int rounds = 0
while (changed) {                       // walk again until no version moves
    changed = false; rounds++
    reached = [:]; order = []
    def queue = new ArrayDeque(roots.collect { [it[0], it[1], it[2], 'project'] })
    def constraints = []
    while (queue) {
        def (ga, v, main, from) = queue.poll()
        if (ga in SKIP || ga.startsWith('com.android.support:')) continue   // old support libraries clash with AndroidX
        if (mavenJars.containsKey(ga)) {
            if (newer(v, mavenJars[ga]) && !forced[ga]) wantedBy["$ga:$v".toString()] = from
            continue
        }
        def cur = selected[ga]
        def nv = forced[ga] ?: (newer(v, cur) ? v : cur)
        if (nv != cur) { selected[ga] = nv; changed = true }
        if (reached[ga] == true || (reached[ga] == false && !main)) continue
        reached[ga] = main
        if (!order.contains(ga)) order << ga
        def d = describe(ga, selected[ga])
        d.deps.each { queue << [it.ga, it.v, main, "$ga:${selected[ga]}"] }
        constraints.addAll(d.constraints)
    }
    // a KMP root module (foo) and its Android variant (foo-android) move together
    reached.keySet().findAll { it.endsWith('-android') }.each { av ->
        def root = av[0..-9]
        if (reached.containsKey(root) && !forced[root] && newer(selected[av], selected[root])) { selected[root] = selected[av]; changed = true }
    }
    constraints.each { c ->
        if (reached.containsKey(c.ga) && !forced[c.ga] && newer(c.v, selected[c.ga])) { selected[c.ga] = c.v; changed = true }
    }
    if (rounds > 50) throw new IllegalStateException('dependency versions do not settle')
}
wantedBy.each { k, from -> log.warn("android-deps: $from asks for $k; Maven's ${mavenJars[k.substring(0, k.lastIndexOf(':'))]} is kept") }

// === 2. unpack, class path =====================================================================================
// API-29 framework attrs: aapt1 fails on any other android: attr; those in <declare-styleable> are taken out
// before aapt and put back into R afterwards (android:lStar is the only one in this set of libraries).
def fwAttrsFile = new File(androidDir, 'framework-attrs.txt')
if (!fwAttrsFile.exists()) {
    def dump = ['aapt', 'dump', 'resources', FRAMEWORK_RES].execute().text
    fwAttrsFile.text = (dump =~ /spec resource 0x[0-9a-f]+ android:attr\/(\w+)/).collect { it[1] }.join('\n')
}
def fwAttrs = fwAttrsFile.readLines() as Set

// Debian's aapt is aapt1: rewrite the AAPT2-only constructs found in AAR res/
def fixRes = { File res ->
    def removed = []
    if (!res.directory) return removed
    // resources for API 30+ use framework attrs/colors the API-29 framework-res lacks (android:lStar, system_neutral1_*)
    res.listFiles().findAll { d -> (d.name =~ /-v(\d+)(-|$)/).with { it.find() && (it.group(1) as int) > FRAMEWORK_API } }.each { it.deleteDir() }
    def xmls = []; res.eachFileRecurse { if (it.name.endsWith('.xml')) xmls << it }
    def macros = [:]
    xmls.findAll { it.parentFile.name.startsWith('values') }.each { f ->
        (f.text =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { all, n, val -> macros[n] = val.trim() }
    }
    xmls.each { f ->
        def t = f.text, o = t
        t = t.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')              // <id name=".."/>
        if (!f.parentFile.name.startsWith('values')) t = t.replace('"@id/', '"@+id/')             // forward @id references
        t = t.replaceAll(/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/, '<attr name="$1"')   // android: attr with a format
        t = t.replaceAll(/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/, '<attr name="$1"')
        t = t.replaceAll(/<dimen name="([^"]+)">([0-9.]+%)<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
        t = t.replaceAll(/\s*<macro name="[^"]+">[^<]*<\/macro>/, '')                             // <macro>: inline its value
        for (int i = 0; i < 5 && t.contains('@macro/'); i++) t = t.replaceAll(/@macro\/(\w+)/) { all, n -> macros[n] ?: all }
        t = t.replaceAll(/(?s)<declare-styleable name="(\w+)">(.*?)<\/declare-styleable>/) { all, name, body ->
            body.replaceAll(/\s*<attr name="android:(\w+)"\s*\/>/) { a, attr ->
                if (attr in fwAttrs) return a
                removed << "$name $attr"; ''
            }.with { "<declare-styleable name=\"$name\">$it</declare-styleable>" }
        }
        if (t != o) f.text = t
    }
    removed
}
def unzip = { File zip, File dir, Closure<Boolean> want ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            if (!e.directory && want(e.name)) {
                def out = new File(dir, e.name); out.parentFile.mkdirs()
                out.withOutputStream { os -> os << z.getInputStream(e) }
            }
        }
    }
}

def jarHandler = handlers.getArtifactHandler('jar')
def added = [], aars = []
order.each { ga ->
    def v = selected[ga]; def main = reached[ga]
    def (g, a) = ga.split(':')
    def pk = describe(ga, v).packaging
    // KMP: the root artifact (foo) holds only metadata; foo-android and foo-jvm hold the same classes, keep -android
    if (reached.containsKey(ga + '-android') || reached.containsKey(ga + '-jvm')) return
    if (ga.endsWith('-jvm') && reached.containsKey(ga[0..-5] + '-android')) return
    def jars = []
    if (pk == 'aar') {
        def file = fetch(g, a, 'aar', v)
        if (file == null) { log.warn("android-deps: no .aar for $ga:$v (POM only)"); return }
        def dir = new File(aarDir, "$g/$a")
        def stamp = new File(dir, '.version')
        if (!stamp.exists() || stamp.text != "$v $FIXES") {
            dir.deleteDir(); dir.mkdirs()
            unzip(file, dir) { n -> n in ['classes.jar', 'AndroidManifest.xml', 'R.txt'] || n ==~ /libs\/[^\/]+\.jar/ || n.startsWith('res/') || n.startsWith('assets/') }
            new File(dir, '.removed-attrs').text = fixRes(new File(dir, 'res')).join('\n')
            stamp.text = "$v $FIXES"
        }
        if (new File(dir, 'classes.jar').exists()) jars << new File(dir, 'classes.jar')
        new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.each { jars << it }
        aars << [ga: ga, v: v, dir: dir, main: main]
    } else if (pk != 'pom') {
        def file = fetch(g, a, 'jar', v)
        if (file == null) { log.warn("android-deps: no jar for $ga:$v ($pk)"); return }
        jars << file
    }
    jars.eachWithIndex { f, i ->
        def art = new DefaultArtifact(g, a, v, main ? 'compile' : 'test', 'jar', pk == 'aar' ? "aar$i" : null, jarHandler)
        art.file = f; art.resolved = true
        added << art
    }
}
def all = new LinkedHashSet(project.artifacts)
all.addAll(added)
project.resolvedArtifacts = all
new File(target, 'android-deps.txt').text = order.collect { "$it:${selected[it]} ${reached[it] ? 'compile' : 'test'} ${describe(it, selected[it]).packaging}" }.join('\n') + '\n'
log.info("android-deps: ${order.size()} modules (${aars.size()} AARs) in $rounds rounds; ${added.size()} jars put on the class path; list in target/android-deps.txt")

// === 3. manifest, aapt, R.java, test_config.properties ==========================================================
def appPkg = project.properties['android.package']
def libs = aars.findAll { new File(it.dir, 'AndroidManifest.xml').exists() }.collect { l ->
    def pkg = (new File(l.dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/).with { it.find() ? it.group(1) : null }
    l + [pkg: pkg, res: new File(l.dir, 'res'), rtxt: new File(l.dir, 'R.txt')]
}

// --- manifest merge, just enough for tests: <application> children and permissions of every library
def ANDROID = 'http://schemas.android.com/apk/res/android', TOOLS = 'http://schemas.android.com/tools'
def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance(); dbf.namespaceAware = true
def appDoc = dbf.newDocumentBuilder().parse(new File(project.basedir, 'src/main/AndroidManifest.xml'))
def appRoot = appDoc.documentElement
def appApp = appRoot.getElementsByTagName('application').item(0)
def elements = { node -> (0..<node.childNodes.length).collect { node.childNodes.item(it) }.findAll { it.nodeType == org.w3c.dom.Node.ELEMENT_NODE } }
def nameOf = { el -> el.getAttributeNS(ANDROID, 'name') }
def stripTools; stripTools = { e ->
    (0..<e.attributes.length).collect { e.attributes.item(it) }.findAll { it.namespaceURI == TOOLS }.each { e.removeAttributeNode(it) }
    elements(e).each { stripTools(it) }
    e
}
def mergeInto; mergeInto = { parent, child ->
    def same = elements(parent).find { it.tagName == child.tagName && nameOf(it) && nameOf(it) == nameOf(child) }
    if (same == null) parent.appendChild(stripTools(appDoc.importNode(child, true)))
    else elements(child).each { mergeInto(same, it) }
}
libs.each { lib ->
    def doc = dbf.newDocumentBuilder().parse(new File(lib.dir, 'AndroidManifest.xml'))
    elements(doc.documentElement).each { el ->
        if (el.tagName in ['uses-permission', 'permission']) mergeInto(appRoot, el)
        if (el.tagName == 'application') elements(el).each { mergeInto(appApp, it) }
    }
}
def merged = new File(androidDir, 'AndroidManifest.xml')
def tf = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
tf.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, 'yes')
def sw = new StringWriter(); tf.transform(new javax.xml.transform.dom.DOMSource(appDoc), new javax.xml.transform.stream.StreamResult(sw))
merged.text = sw.toString().replace('${applicationId}', appPkg)

// --- aapt: the app's res/ first, then the libraries' (a library before the ones it depends on)
def apk = new File(androidDir, 'resources.ap_')
def scratch = new File(androidDir, 'aapt-java'); scratch.deleteDir(); scratch.mkdirs()
def cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
           '-M', merged.path, '-I', FRAMEWORK_RES, '-F', apk.path,
           '-J', scratch.path, '--output-text-symbols', androidDir.path,
           '-S', new File(project.basedir, 'src/main/res').path]
libs.findAll { it.res.directory && it.res.list().length > 0 }.each { cmd += ['-S', it.res.path] }
// the app's own assets (src/main/assets) go into the resource APK, where Robolectric reads them
if (new File(project.basedir, 'src/main/assets').directory) cmd += ['-A', new File(project.basedir, 'src/main/assets').path]
new File(androidDir, 'aapt-command.txt').text = cmd.collect { it.startsWith('-') ? "\\\n  $it" : it }.join(' ') + '\n'
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def out = proc.inputStream.text
if (proc.waitFor() != 0) { log.error(out); throw new IllegalStateException('aapt failed; its command line is in target/android/aapt-command.txt') }

// --- R.java from aapt's R.txt: the app's R has every symbol, a library's R those in its own R.txt
def symbols = [:].withDefault { [:] }          // type -> name -> "0x7f..." (int) or [[attr, id]...] (styleable)
def current = null                              // aapt writes "int[] styleable Foo {..}" then "int styleable Foo_bar 3"
new File(androidDir, 'R.txt').eachLine { line ->
    def p = line.split(' ', 4)
    if (p[0] == 'int[]') { current = p[2]; symbols['styleable'][current] = p[3].replaceAll(/[{}\s]/, '').split(',').findAll { it }.collect { [null, it] } }
    else if (p[1] == 'styleable') symbols['styleable'][current][p[3] as int][0] = p[2].substring(current.length() + 1)
    else symbols[p[1]][p[2]] = p[3]
}
def androidAttr = { String n ->                 // ids of newer framework attrs, from the android-all jar
    def jar = project.artifacts.find { it.artifactId == 'android-all' }.file
    new URLClassLoader([jar.toURI().toURL()] as URL[], (ClassLoader) null).loadClass('android.R$attr').getField(n).getInt(null)
}
libs.collectMany { new File(it.dir, '.removed-attrs').readLines().findAll { it } }.unique().each { line ->
    def (styleable, attr) = line.split(' ')
    def list = symbols['styleable'][styleable]
    if (list != null && !list.any { it[0] == "android_$attr" }) list << ["android_$attr".toString(), String.format('0x%08x', androidAttr(attr))]
}
symbols['styleable'].values().each { list -> list.sort { Long.decode(it[1]) } }
def writeR = { String pkg, Closure<Boolean> keep ->
    def f = new File(target, "generated-sources/r/${pkg.replace('.', '/')}/R.java"); f.parentFile.mkdirs()
    f.withWriter { w ->
        w << "package $pkg;\n\n/** Generated by android-deps.groovy from aapt's R.txt. */\npublic final class R {\n"
        symbols.each { type, map ->
            def names = map.keySet().findAll { keep(type, it) }.sort()
            if (!names) return
            w << "  public static final class $type {\n"
            names.each { n ->
                if (type != 'styleable') { w << "    public static final int $n = ${map[n]};\n"; return }
                w << "    public static final int[] $n = { ${map[n].collect { it[1] }.join(', ')} };\n"
                map[n].eachWithIndex { e, i -> w << "    public static final int ${n}_${e[0]} = $i;\n" }
            }
            w << "  }\n"
        }
        w << "}\n"
    }
}
new File(target, 'generated-sources/r').deleteDir()
writeR(appPkg) { t, n -> true }
libs.findAll { it.pkg && it.rtxt.exists() && it.rtxt.length() > 0 && it.pkg != appPkg }.each { lib ->
    def own = [:].withDefault { [] as Set }
    lib.rtxt.eachLine { l -> def p = l.split(' '); if (p.length > 2 && (p[0] == 'int[]' || p[1] != 'styleable')) own[p[1]] << p[2] }
    writeR(lib.pkg) { t, n -> n in own[t] }
}
project.addCompileSourceRoot(new File(target, 'generated-sources/r').path)

// --- Robolectric reads this file from the test class path (binary resources mode, its default)
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
new File(androidDir, 'assets').mkdirs()
cfg.text = """android_merged_manifest=${merged.path}
android_merged_assets=${new File(androidDir, 'assets').path}
android_resource_apk=${apk.path}
android_custom_package=$appPkg
"""
log.info("android-deps: aapt + R for ${libs.count { it.rtxt.exists() && it.rtxt.length() > 0 } + 1} packages; ${System.currentTimeMillis() - t0} ms in all")
