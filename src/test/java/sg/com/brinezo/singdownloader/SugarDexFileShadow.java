package sg.com.brinezo.singdownloader;

import dalvik.system.DexFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

/**
 * Sugar 1.3 finds its tables by listing the APK's classes with new DexFile(sourceDir).entries().
 * Under Robolectric there is no dex: the native DexFile.getClassNameList returns null and
 * DexFile$DFEnum.hasMoreElements throws NullPointerException. This shadow answers with the class
 * names found in the class-path directories (target/classes, target/test-classes).
 * Registered for every test in src/test/resources/robolectric.properties (shadows=...).
 */
@Implements(DexFile.class)
public class SugarDexFileShadow extends ShadowDexFile {

    @Implementation
    protected static String[] getClassNameList(Object cookie) {
        // a set: the sandbox class loader and its parent both report the same directories
        Set<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = SugarDexFileShadow.class.getClassLoader().getResources("");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (!"file".equals(url.getProtocol())) {
                    continue;
                }
                Path root = Paths.get(url.toURI());
                try (Stream<Path> files = Files.walk(root)) {
                    files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                        String rel = root.relativize(p).toString();
                        names.add(rel.substring(0, rel.length() - ".class".length())
                                .replace(root.getFileSystem().getSeparator(), "."));
                    });
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return names.toArray(new String[0]);
    }
}
