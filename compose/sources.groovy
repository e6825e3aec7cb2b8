// Copies the files that sources.txt names (globs relative to the repository root, one a line, '#' starts a
// comment, a leading '!' leaves matching files out) into the build's source directory, so that the
// Compose app compiles only the part of ../src/main/java (and ../stubs) that is brought into its build.
import java.nio.file.*

def root = project.basedir.toPath().parent
def out = Paths.get(project.build.sourceDirectory)
def list = new File(project.properties['sources'])
def includes = [], excludes = []
list.eachLine { line ->
    def l = line.replaceAll(/#.*/, '').trim()
    if (!l) return
    if (l.startsWith('!')) excludes << FileSystems.default.getPathMatcher('glob:' + l.substring(1))
    else includes << FileSystems.default.getPathMatcher('glob:' + l)
}
if (Files.exists(out)) out.toFile().deleteDir()
int n = 0
['src/main/java', 'stubs'].each { dir ->
    Files.walk(root.resolve(dir)).filter { Files.isRegularFile(it) }.each { Path f ->
        def rel = root.relativize(f)
        if (includes.any { it.matches(rel) } && !excludes.any { it.matches(rel) }) {
            def target = out.resolve(root.resolve(dir).relativize(f))
            Files.createDirectories(target.parent)
            Files.copy(f, target)
            n++
        }
    }
}
log.info("sources.groovy: ${n} files from ${list}")
