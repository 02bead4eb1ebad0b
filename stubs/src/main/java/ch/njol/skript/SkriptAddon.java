// Stand-in for the Skript plugin (no registry serves it): initialises an addon's classes so that
// their static blocks register their syntax.
package ch.njol.skript;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.bukkit.plugin.java.JavaPlugin;

public final class SkriptAddon {
    private final JavaPlugin plugin;

    SkriptAddon(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Initialises every class under the package (or under each of its named subpackages) in the
     * addon's jar or classes folder.
     */
    public SkriptAddon loadClasses(String basePackage, String... subPackages) throws IOException {
        List<String> prefixes = subPackages.length == 0 ? List.of(basePackage + ".")
                : Arrays.stream(subPackages).map(sub -> basePackage + "." + sub + ".").toList();
        List<String> names = new ArrayList<>();
        try {
            Path source = Path.of(plugin.getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(source)) {
                try (Stream<Path> files = Files.walk(source)) {
                    files.forEach(file -> names.add(source.relativize(file).toString().replace(File.separatorChar, '/')));
                }
            } else {
                try (JarFile jar = new JarFile(source.toFile())) {
                    jar.stream().map(JarEntry::getName).forEach(names::add);
                }
            }
            for (String name : names) {
                String className = name.replace('/', '.').replaceFirst("\\.class$", "");
                if (name.endsWith(".class") && prefixes.stream().anyMatch(className::startsWith))
                    Class.forName(className, true, plugin.getClass().getClassLoader());
            }
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IOException(e);
        }
        return this;
    }
}
