// Stand-in for Fabric Loader: reads fabric.mod.json, applies its mixins through Mixin, calls the main entrypoints and runs the server stand-in.
package net.fabricmc.loader.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher {
    /**
     * Packages that the program's own class loader keeps; every other class is defined by the game class loader,
     * after Mixin's transformer has seen its bytes.
     */
    private static final List<String> PARENT_FIRST = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.asm.", "com.google.", "org.slf4j.", "net.fabricmc.loader.",
            "org.junit.", "org.opentest4j.", "org.apiguardian.", "org.apache.maven.surefire.");

    static ClassLoader gameLoader;
    private static IMixinTransformer transformer;

    public static void main(String[] args) throws Exception {
        launch(args.length > 0 ? args[0] : "world", System.in, System.out);
    }

    /**
     * Boots Mixin and the mod once per JVM, then runs the server stand-in on the world folder until it stops.
     */
    public static synchronized void launch(String world, InputStream in, PrintStream out) throws Exception {
        if (gameLoader == null)
            boot(out);
        gameLoader.loadClass("net.minecraft.server.MinecraftServer")
                .getMethod("run", String.class, InputStream.class, PrintStream.class).invoke(null, world, in, out);
    }

    private static void boot(PrintStream out) throws Exception {
        JsonObject mod;
        try (Reader reader = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"))) {
            mod = new JsonParser().parse(reader).getAsJsonObject();
        }
        gameLoader = new GameClassLoader(Launcher.class.getClassLoader());
        MixinBootstrap.init();
        // Each mixins entry must be a string here, whereas Fabric Loader also accepts an object
        // naming the config and its environment.
        for (JsonElement config : mod.getAsJsonArray("mixins"))
            Mixins.addConfiguration(config.getAsString());
        LauncherMixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        transformer = LauncherMixinService.transformerFactory.createTransformer();
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            // Each main entrypoint must name a class with a public no-argument constructor here,
            // whereas Fabric Loader's default adapter also accepts Class::member references.
            Object initializer = gameLoader.loadClass(entrypoint.getAsString()).getConstructor().newInstance();
            initializer.getClass().getMethod("onInitialize").invoke(initializer);
        }
        out.println("Loaded " + mod.get("id").getAsString() + " with " + mod.getAsJsonArray("mixins"));
    }

    static byte[] classBytes(String name) throws ClassNotFoundException, IOException {
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null)
                throw new ClassNotFoundException(name);
            return in.readAllBytes();
        }
    }

    private static final class GameClassLoader extends ClassLoader {
        GameClassLoader(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (PARENT_FIRST.stream().anyMatch(name::startsWith))
                return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null)
                    return loaded;
                byte[] bytes;
                try {
                    bytes = transformer.transformClassBytes(name, name, classBytes(name));
                } catch (ClassNotFoundException e) {
                    // Mixin's copies of a mixin's nested classes have no file of their own.
                    bytes = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
                    if (bytes == null)
                        throw e;
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                return defineClass(name, bytes, 0, bytes.length);
            }
        }
    }
}
