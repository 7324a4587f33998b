// Stand-in for FML's mod loading: scans the mod's classes, builds the mod bus, constructs mods and fires the load events.
package net.neoforged.fml;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import io.github.mortuusars.exposure.world.item.AgedPhotographItem;
import io.github.mortuusars.exposure.world.item.PhotographItem;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Unlike FML, which finds mods through its own locators and reads their annotations from bytecode
 * without loading classes, this loads every class under each class-path root holding the mods file
 * and runs the whole setup in one call.
 */
public final class ModLoader {
    /** A class-path root holding this file is a mod. */
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private static ModLoader current;
    private static RuntimeException failure;

    private final Dist dist;
    private final IEventBus modBus = BusBuilder.builder().build();
    private final List<Object> mods = new ArrayList<>();
    private final List<Class<?>> subscribers = new ArrayList<>();
    private Map<ResourceLocation, PayloadRegistrar.Registration<?>> payloads = Map.of();

    private ModLoader(Dist dist) {
        this.dist = dist;
    }

    /**
     * Loads the mods on the class path as the given side. The registries are global, so loading happens once per
     * JVM: a later call with the same side returns the same loader; another side, or a retry after a failed load,
     * is refused.
     */
    public static synchronized ModLoader load(Dist dist) {
        if (failure != null) {
            throw new IllegalStateException("Mod loading already failed in this JVM", failure);
        }
        if (current != null) {
            if (current.dist != dist) {
                throw new IllegalStateException("Mods are already loaded as " + current.dist + ", cannot load as " + dist);
            }
            return current;
        }
        ModLoader loader = new ModLoader(dist);
        try {
            loader.run();
        } catch (RuntimeException | Error e) {
            failure = e instanceof RuntimeException re ? re : new IllegalStateException("Mod loading failed", e);
            throw e;
        }
        current = loader;
        return loader;
    }

    /** The loader of this JVM, or null before load. */
    public static synchronized ModLoader current() {
        return current;
    }

    public Dist dist() {
        return dist;
    }

    public IEventBus modBus() {
        return modBus;
    }

    /** The constructed @Mod instances. */
    public List<Object> mods() {
        return Collections.unmodifiableList(mods);
    }

    /** The @EventBusSubscriber classes registered for this side. */
    public List<Class<?>> subscribers() {
        return Collections.unmodifiableList(subscribers);
    }

    /** The payload types registered during RegisterPayloadHandlersEvent, by id. */
    public Map<ResourceLocation, PayloadRegistrar.Registration<?>> payloads() {
        return payloads;
    }

    private void run() {
        FMLEnvironment.dist = dist;
        ClassLoader classLoader = classLoader();
        List<Class<?>> modClasses = new ArrayList<>();
        List<Class<?>> subscriberClasses = new ArrayList<>();
        for (String name : scanClassNames(classLoader)) {
            Class<?> type;
            try {
                type = Class.forName(name, false, classLoader);
                if (type.isAnnotationPresent(Mod.class)) {
                    modClasses.add(type);
                }
                if (type.isAnnotationPresent(EventBusSubscriber.class)) {
                    subscriberClasses.add(type);
                }
            } catch (ClassNotFoundException | LinkageError | TypeNotPresentException e) {
                // A class that cannot load is no mod entry point; the game skips it too.
            }
        }

        for (Class<?> modClass : modClasses) {
            mods.add(construct(modClass));
        }
        for (Class<?> type : subscriberClasses) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (!Arrays.asList(subscriber.value()).contains(dist)) {
                continue;
            }
            IEventBus bus = subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS;
            bus.register(type);
            subscribers.add(type);
        }

        // The game's own entries exist before any mod registers.
        Objects.requireNonNull(Blocks.AIR);
        Objects.requireNonNull(Items.AIR);

        postRegister(Registries.BLOCK, BuiltInRegistries.BLOCK);
        // The real loader adds no entries of its own to the item RegisterEvent; here the two
        // photograph items are put in before the mods' listeners run.
        RegisterEvent items = new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM);
        // Exposure is loaded alongside: its photographs go in with the other items.
        items.register(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("exposure", "photograph"),
                () -> new PhotographItem(new Item.Properties().stacksTo(1)));
        items.register(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("exposure", "aged_photograph"),
                () -> new AgedPhotographItem(new Item.Properties().stacksTo(1)));
        modBus.post(items);
        // Only the block, item, block entity type and creative tab registries get a RegisterEvent
        // here, while NeoForge posts one for every registry.
        postRegister(Registries.BLOCK_ENTITY_TYPE, BuiltInRegistries.BLOCK_ENTITY_TYPE);
        postRegister(Registries.CREATIVE_MODE_TAB, BuiltInRegistries.CREATIVE_MODE_TAB);

        RegisterPayloadHandlersEvent network = modBus.post(new RegisterPayloadHandlersEvent());
        payloads = network.payloads();

        if (dist.isClient()) {
            modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterClientExtensionsEvent());
        }

        // Tab contents are built once, at load; in NeoForge, BuildCreativeModeTabContentsEvent
        // fires each time a tab's contents are rebuilt, with the current feature flags and
        // permissions.
        for (ResourceKey<CreativeModeTab> key : CreativeModeTabs.allKeys()) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(key.location());
            if (tab == null) {
                tab = BuiltInRegistries.CREATIVE_MODE_TAB.register(key.location(), new CreativeModeTab(key));
            }
            BuildCreativeModeTabContentsEvent event = modBus.post(new BuildCreativeModeTabContentsEvent(tab, key));
            tab.setDisplayItems(new ArrayList<>(event.getEntries()));
        }
    }

    private <T> void postRegister(ResourceKey<? extends Registry<T>> key, Registry<T> registry) {
        modBus.post(new RegisterEvent(key, registry));
    }

    private Object construct(Class<?> modClass) {
        try {
            Constructor<?> constructor;
            Object[] arguments;
            try {
                // Only an (IEventBus) or no-argument constructor is accepted; FML also takes
                // ModContainer and Dist parameters in any order.
                constructor = modClass.getDeclaredConstructor(IEventBus.class);
                arguments = new Object[] {modBus};
            } catch (NoSuchMethodException e) {
                constructor = modClass.getDeclaredConstructor();
                arguments = new Object[0];
            }
            constructor.setAccessible(true);
            return constructor.newInstance(arguments);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing mod " + modClass.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mod " + modClass.getName()
                    + " needs a constructor taking (IEventBus) or nothing", e);
        }
    }

    private static ClassLoader classLoader() {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        return context != null ? context : ModLoader.class.getClassLoader();
    }

    /** The names of every class under each mod root, sorted. */
    private static Set<String> scanClassNames(ClassLoader classLoader) {
        Set<String> names = new TreeSet<>();
        for (Path root : modRoots(classLoader)) {
            try {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> files = Files.walk(root)) {
                        files.filter(file -> file.toString().endsWith(".class"))
                                .map(file -> root.relativize(file).toString().replace(File.separatorChar, '/'))
                                .forEach(entry -> addClassName(names, entry));
                    }
                } else {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            addClassName(names, entries.nextElement().getName());
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read mod root " + root, e);
            }
        }
        return names;
    }

    private static void addClassName(Set<String> names, String entry) {
        if (!entry.endsWith(".class") || entry.endsWith("module-info.class") || entry.endsWith("package-info.class")) {
            return;
        }
        names.add(entry.substring(0, entry.length() - ".class".length()).replace('/', '.'));
    }

    /** Class-path roots (folders or jars) that hold the mods file, as the class loader finds them. */
    private static Set<Path> modRoots(ClassLoader classLoader) {
        Set<Path> roots = new LinkedHashSet<>();
        try {
            Enumeration<URL> found = classLoader.getResources(MODS_TOML);
            while (found.hasMoreElements()) {
                Path root = rootOf(found.nextElement());
                if (root != null) {
                    roots.add(root);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot look up " + MODS_TOML, e);
        }
        return roots;
    }

    /** The root folder or jar of a found mods file URL, or null for other URL kinds. */
    private static Path rootOf(URL url) {
        try {
            if ("file".equals(url.getProtocol())) {
                // <root>/META-INF/neoforge.mods.toml
                return Path.of(url.toURI()).getParent().getParent().toAbsolutePath().normalize();
            }
            if ("jar".equals(url.getProtocol())) {
                String spec = url.getPath();
                int bang = spec.indexOf("!/");
                if (bang >= 0 && spec.startsWith("file:")) {
                    return Path.of(new URI(spec.substring(0, bang))).toAbsolutePath().normalize();
                }
            }
        } catch (URISyntaxException | IllegalArgumentException e) {
            return null;
        }
        return null;
    }
}
