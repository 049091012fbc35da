// Stand-in host part: what NeoForge and the game do to load the mods, their content and their packs.
package standin.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.locating.IModFile;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/**
 * One start of the game: sets the side, paths and language, fills the vanilla content, loads
 * the mods as NeoForge does, loads the packs they offer, then runs the commands.
 */
public final class Host {

    private static final Logger LOGGER = LogManager.getLogger("Host");
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    final boolean client;
    final Path gameDir;
    final ItemColors itemColors = new ItemColors();
    /** The smithing recipes loaded from the data packs, by recipe id. */
    final Map<ResourceLocation, SmithingRecipe> smithingRecipes = new TreeMap<>();
    private final String language;
    private final Set<String> extraMods;
    private final List<String> out = new ArrayList<>();
    private final Map<String, IEventBus> modBuses = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> langs = new LinkedHashMap<>();
    private final Map<ResourceLocation, List<JsonElement>> itemTags = new LinkedHashMap<>();
    private final Map<ResourceLocation, JsonObject> recipes = new TreeMap<>();

    private Host(boolean client, Path gameDir, String language, Set<String> extraMods) {
        this.client = client;
        this.gameDir = gameDir;
        this.language = language;
        this.extraMods = extraMods;
    }

    /** {@code [--gameDir DIR] [--server] [--lang CODE] [--mods ID,ID] [COMMAND ...]}; returns the printed lines. */
    public static List<String> run(String[] args) throws Exception {
        boolean client = true;
        Path gameDir = Path.of("game");
        String language = "en_us";
        Set<String> mods = new LinkedHashSet<>();
        List<String> commands = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--server" -> client = false;
                case "--gameDir" -> gameDir = Path.of(args[++i]);
                case "--lang" -> language = args[++i];
                case "--mods" -> mods.addAll(Arrays.asList(args[++i].split(",")));
                default -> commands.add(args[i]);
            }
        }
        Host host = new Host(client, gameDir, language, mods);
        host.start();
        Commands commandRunner = new Commands(host);
        for (String command : commands) {
            commandRunner.run(command.trim().split("\\s+"));
        }
        return host.out;
    }

    void print(String line) {
        out.add(line);
        System.out.println(line);
    }

    private void start() throws Exception {
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        FMLPaths.loadAbsolutePaths(gameDir);
        Minecraft.getInstance().options.languageCode = language;
        bootstrap();
        loadMods();
        loadPacks();
    }

    /** The vanilla content: touching each class registers what it declares, as the game's bootstrap does. */
    private static void bootstrap() {
        List.of(Blocks.AIR, Items.AIR, EntityType.PIG, MobEffects.POISON, ParticleTypes.CRIT,
                RecipeSerializer.SMITHING_TRANSFORM);
        // Each tag is bound to one entity type only. The game's minecraft:skeletons and
        // minecraft:zombies tags hold more types, such as stray and wither skeleton, or husk and
        // drowned, so code that tests these tags sees those types as untagged here.
        BuiltInRegistries.ENTITY_TYPE.bindTag(TagKey.create(Registries.ENTITY_TYPE,
                ResourceLocation.withDefaultNamespace("skeletons")), List.of(EntityType.SKELETON));
        BuiltInRegistries.ENTITY_TYPE.bindTag(TagKey.create(Registries.ENTITY_TYPE,
                ResourceLocation.withDefaultNamespace("zombies")), List.of(EntityType.ZOMBIE));
    }

    /** The folders this start's classes come from. */
    private static List<Path> roots() throws URISyntaxException {
        List<Path> roots = new ArrayList<>();
        for (URL url : ((URLClassLoader) Host.class.getClassLoader()).getURLs()) {
            Path root = Path.of(url.toURI());
            if (Files.isDirectory(root)) {
                roots.add(root);
            }
        }
        return roots;
    }

    /**
     * Finds the @Mod and @EventBusSubscriber classes by their annotations, publishes the mod list,
     * registers the subscribers, constructs each mod (in mod id order) with its own bus, then posts
     * the registration and client setup events.
     */
    private void loadMods() throws Exception {
        // A TreeMap keyed by mod id gives construction in alphabetical id order. NeoForge's loader
        // sorts mods by their declared dependencies instead.
        Map<String, String> modClasses = new TreeMap<>();
        Map<String, Path> modRoots = new HashMap<>();
        List<String> subscribers = new ArrayList<>();
        for (Path root : roots()) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    ClassNode node = new ClassNode();
                    new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                    for (AnnotationNode annotation : node.visibleAnnotations == null
                            ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                        if (MOD.equals(annotation.desc)) {
                            String id = (String) annotation.values.get(1);
                            modClasses.put(id, node.name.replace('/', '.'));
                            modRoots.put(id, root);
                        } else if (SUBSCRIBER.equals(annotation.desc)) {
                            subscribers.add(node.name.replace('/', '.'));
                        }
                    }
                }
            }
        }
        Map<String, IModFileInfo> mods = new LinkedHashMap<>();
        for (String id : List.of("minecraft", "neoforge")) {
            // minecraft and neoforge are listed with no mod file behind them, so nothing can be
            // looked up through their file info. In the game both come from real files.
            mods.put(id, fileInfo(null));
        }
        modClasses.keySet().forEach(id -> mods.put(id, fileInfo(modRoots.get(id))));
        extraMods.forEach(id -> mods.putIfAbsent(id, fileInfo(null)));
        ModList.of(mods);

        for (String id : modClasses.keySet()) {
            modBuses.put(id, BusBuilder.builder().markerType(IModBusEvent.class).build());
        }
        for (String name : subscribers) {
            registerSubscriber(Class.forName(name, false, Host.class.getClassLoader()));
        }
        for (Map.Entry<String, String> mod : modClasses.entrySet()) {
            Class<?> modClass = Class.forName(mod.getValue(), true, Host.class.getClassLoader());
            try {
                modClass.getConstructor(IEventBus.class, ModContainer.class)
                        .newInstance(modBuses.get(mod.getKey()), new ModContainer(mod.getKey()) {
                        });
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause() instanceof Exception cause ? cause : e;
            }
        }
        for (Registry<?> registry : BuiltInRegistries.all()) {
            postToMods(new RegisterEvent(registry));
        }
        if (client) {
            for (IEventBus bus : modBuses.values()) {
                FMLClientSetupEvent setup = new FMLClientSetupEvent();
                bus.post(setup);
                setup.runQueuedWork();
            }
            postToMods(new RegisterColorHandlersEvent.Item(itemColors));
        }
    }

    private static IModFileInfo fileInfo(Path root) {
        IModFile file = root == null ? null : new IModFile() {
            @Override
            public Path findResource(String... path) {
                return root.resolve(String.join("/", path));
            }

            @Override
            public String getFileName() {
                return root.getFileName().toString();
            }
        };
        return () -> file;
    }

    /**
     * Registers a subscriber class for the current side: to its mod's bus when its events are
     * mod-bus events, else to the game bus.
     */
    private void registerSubscriber(Class<?> subscriber) {
        EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
        if (!Arrays.asList(annotation.value()).contains(FMLEnvironment.dist)) {
            return;
        }
        boolean modEvents = false;
        for (Method method : subscriber.getDeclaredMethods()) {
            if (Modifier.isStatic(method.getModifiers()) && method.isAnnotationPresent(SubscribeEvent.class)
                    && IModBusEvent.class.isAssignableFrom(method.getParameterTypes()[0])) {
                modEvents = true;
            }
        }
        IEventBus modBus = modBuses.get(annotation.modid());
        (modEvents && modBus != null ? modBus : NeoForge.EVENT_BUS).register(subscriber);
    }

    private void postToMods(net.neoforged.bus.api.Event event) {
        for (IEventBus bus : modBuses.values()) {
            bus.post(event);
        }
    }

    /**
     * Reads the mods' own files (their languages and item tags), then the packs the mods offer
     * (written under {@code <gameDir>/packs/}), and applies languages, tags and recipes.
     */
    private void loadPacks() throws Exception {
        for (Path root : roots()) {
            readOwnFiles(root);
        }
        List<PackType> types = client ? List.of(PackType.CLIENT_RESOURCES, PackType.SERVER_DATA)
                : List.of(PackType.SERVER_DATA);
        for (PackType type : types) {
            List<RepositorySource> sources = new ArrayList<>();
            postToMods(new AddPackFindersEvent(type, sources::add));
            for (RepositorySource source : sources) {
                source.loadPacks(pack -> openPack(type, pack));
            }
        }
        Map<String, String> strings = new HashMap<>(langs.getOrDefault("en_us", Map.of()));
        if (client) {
            strings.putAll(langs.getOrDefault(language, Map.of()));
        }
        Language.inject(new Language(strings));
        bindItemTags();
        loadRecipes();
    }

    private void readOwnFiles(Path root) throws IOException {
        for (Path folder : List.of(root.resolve("assets"), root.resolve("data"))) {
            if (!Files.isDirectory(folder)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(folder)) {
                for (Path file : files.filter(Files::isRegularFile).toList()) {
                    Path relative = folder.relativize(file);
                    if (relative.getNameCount() < 2) {
                        continue;
                    }
                    String path = relative.subpath(1, relative.getNameCount()).toString().replace('\\', '/');
                    ResourceLocation id = ResourceLocation.tryBuild(relative.getName(0).toString(), path);
                    if (id != null) {
                        collect(folder.endsWith("assets") ? PackType.CLIENT_RESOURCES : PackType.SERVER_DATA, id,
                                Files.readAllBytes(file));
                    }
                }
            }
        }
    }

    private void openPack(PackType type, Pack pack) {
        // The game reads a pack where it lies and writes nothing. This host also copies every file
        // of each offered pack under gameDir/packs/<pack id>, so the files can be looked at after
        // a run.
        Path folder = gameDir.resolve("packs").resolve(pack.getId());
        int[] count = {0};
        // The folder shows this start's pack alone: what an earlier start wrote there goes first.
        try (Stream<Path> old = Files.exists(folder) ? Files.walk(folder) : Stream.empty()) {
            for (Path file : old.sorted(java.util.Comparator.reverseOrder()).toList()) {
                Files.delete(file);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot clear " + folder, e);
        }
        try (PackResources resources = pack.open()) {
            for (String namespace : new ArrayList<>(resources.getNamespaces(type))) {
                resources.listResources(type, namespace, "", (id, supplier) -> {
                    try (InputStream in = supplier.get()) {
                        byte[] data = in.readAllBytes();
                        Path file = folder.resolve(id.getNamespace()).resolve(id.getPath());
                        Files.createDirectories(file.getParent());
                        Files.write(file, data);
                        collect(type, id, data);
                        count[0]++;
                    } catch (IOException e) {
                        throw new IllegalStateException("Cannot write " + id, e);
                    }
                });
            }
        }
        print("pack " + pack.getId() + " (" + type.getDirectory() + "): " + count[0] + " files written to " + folder);
    }

    /** Keeps the resources the host uses: languages, item tags and recipes. */
    private void collect(PackType type, ResourceLocation id, byte[] data) {
        String path = id.getPath();
        // Only JSON language files, item tags and recipes are kept. All other pack content is
        // dropped, where the game loads every kind of resource it reads.
        if (!path.endsWith(".json")) {
            return;
        }
        String text = new String(data, StandardCharsets.UTF_8);
        if (type == PackType.CLIENT_RESOURCES && path.startsWith("lang/")) {
            Map<String, String> strings = langs.computeIfAbsent(
                    path.substring("lang/".length(), path.length() - ".json".length()), k -> new HashMap<>());
            JsonParser.parseString(text).getAsJsonObject().entrySet()
                    .forEach(e -> strings.put(e.getKey(), e.getValue().getAsString()));
        } else if (type == PackType.SERVER_DATA && path.startsWith("tags/item/")) {
            ResourceLocation tag = ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                    path.substring("tags/item/".length(), path.length() - ".json".length()));
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            List<JsonElement> values = itemTags.computeIfAbsent(tag, k -> new ArrayList<>());
            if (json.has("replace") && json.get("replace").getAsBoolean()) {
                values.clear();
            }
            json.getAsJsonArray("values").forEach(values::add);
        } else if (type == PackType.SERVER_DATA && path.startsWith("recipe/")) {
            recipes.put(ResourceLocation.fromNamespaceAndPath(id.getNamespace(),
                    path.substring("recipe/".length(), path.length() - ".json".length())),
                    JsonParser.parseString(text).getAsJsonObject());
        }
    }

    /** Binds every item tag: '#tag' entries are resolved, entries with "required": false may be missing. */
    private void bindItemTags() {
        for (ResourceLocation tag : itemTags.keySet()) {
            Set<Item> items = resolveTag(tag, new HashSet<>());
            if (items != null) {
                BuiltInRegistries.ITEM.bindTag(ItemTags.create(tag), items);
            }
        }
    }

    /** The tag's items, or null when a required entry is missing (the game then drops the tag). */
    private Set<Item> resolveTag(ResourceLocation tag, Set<ResourceLocation> visiting) {
        Set<Item> items = new LinkedHashSet<>();
        // A tag reached again while it is still being resolved adds nothing and gives no error.
        // The game's tag loader refuses tags caught in a reference cycle instead.
        if (!visiting.add(tag)) {
            return items;
        }
        for (JsonElement value : itemTags.getOrDefault(tag, List.of())) {
            String entry = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            boolean required = !value.isJsonObject() || !value.getAsJsonObject().has("required")
                    || value.getAsJsonObject().get("required").getAsBoolean();
            ResourceLocation id = ResourceLocation.tryParse(entry.startsWith("#") ? entry.substring(1) : entry);
            Set<Item> found = null;
            // A '#tag' entry resolves only against tags read from these files. The game's own item
            // tags are not loaded here, so a reference to one counts as missing.
            if (id != null && entry.startsWith("#") && itemTags.containsKey(id)) {
                found = resolveTag(id, visiting);
            } else if (id != null && !entry.startsWith("#") && BuiltInRegistries.ITEM.containsKey(id)) {
                found = Set.of(BuiltInRegistries.ITEM.get(id));
            }
            if (found != null) {
                items.addAll(found);
            } else if (required) {
                LOGGER.warn("Couldn't load tag {} as it is missing the reference {}", tag, entry);
                return null;
            }
        }
        return items;
    }

    /**
     * Reads each recipe through its registered serializer's codec, then sends it through the
     * serializer's stream codec as the server does to a client. Recipe types without a
     * registered serializer are only counted.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void loadRecipes() {
        Map<String, Integer> synced = new TreeMap<>();
        int others = 0;
        for (Map.Entry<ResourceLocation, JsonObject> entry : recipes.entrySet()) {
            ResourceLocation type = ResourceLocation.tryParse(entry.getValue().get("type").getAsString());
            RecipeSerializer serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
            if (serializer == null) {
                others++;
                continue;
            }
            DataResult<Recipe<?>> parsed = serializer.codec().codec().parse(JsonOps.INSTANCE, entry.getValue());
            if (!parsed.isSuccess()) {
                LOGGER.error("Couldn't parse recipe {}: {}", entry.getKey(), message(parsed));
                continue;
            }
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
            StreamCodec codec = serializer.streamCodec();
            codec.encode(buf, parsed.result().get());
            Object received = codec.decode(buf);
            // Only smithing recipes are kept after the round trip. The game's recipe manager keeps
            // every recipe that parses.
            if (received instanceof SmithingRecipe smithing) {
                smithingRecipes.put(entry.getKey(), smithing);
                synced.merge(type.toString(), 1, Integer::sum);
            }
        }
        print("recipes: " + smithingRecipes.size() + " smithing recipes loaded and synced " + synced + ", "
                + others + " other recipes counted");
    }

    private static String message(DataResult<?> result) {
        try {
            result.getOrThrow(IllegalStateException::new);
            return "";
        } catch (IllegalStateException e) {
            return e.getMessage();
        }
    }
}
