// Stand-in for Minecraft's chat Component, not part of the mod: a text resolved from the language files on the classpath.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class Component {
    private static Map<String, String> language;

    private final String key;
    private final String literal;
    private final Object[] args;

    private Component(String key, String literal, Object[] args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    public static Component m_237110_(String key, Object... args) {
        return new Component(key, null, args);
    }

    public static Component m_237115_(String key) {
        return new Component(key, null, new Object[0]);
    }

    public static Component literal(String text) {
        return new Component(null, text, new Object[0]);
    }

    /** The text: the key looked up in en_us.json, its %s filled from the arguments; an unknown key is itself. */
    public String getString() {
        if (literal != null) {
            return literal;
        }
        // Always English here, whereas Minecraft looks keys up in the language currently chosen,
        // which on a client may be another one.
        String format = language().get(key);
        if (format == null) {
            return key;
        }
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof Component component ? component.getString() : args[i];
        }
        // A format that String.format cannot fill throws here, whereas Minecraft falls back to
        // showing the untranslated pattern.
        return String.format(format, resolved);
    }

    /** Reads assets/<namespace>/lang/en_us.json of every namespace in the classpath's folders. */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                Enumeration<URL> roots = Component.class.getClassLoader().getResources("assets");
                while (roots.hasMoreElements()) {
                    List<Path> files;
                    try (Stream<Path> namespaces = Files.list(Path.of(roots.nextElement().toURI()))) {
                        files = namespaces.map(namespace -> namespace.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList();
                    }
                    for (Path file : files) {
                        JsonParser.parseString(Files.readString(file)).getAsJsonObject().entrySet()
                                .forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return language;
    }
}
