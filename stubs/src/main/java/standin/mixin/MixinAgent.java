// Stand-in for Mixin's runtime as the game's loader starts it: a Java agent (-javaagent) that reads
// fabric.mod.json and the mixin configs it lists from the class path, reads each mixin class as bytes
// (mixin classes are never loaded as classes) and merges the mixins into their target classes as those
// load (see MixinMerger). Only what the mod's mixins use is supported.
package standin.mixin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InnerClassNode;
import org.objectweb.asm.tree.MethodNode;

public final class MixinAgent implements ClassFileTransformer {
    /** Target class (internal name) -> bytes of the mixins to merge into it, in config order. */
    private static final Map<String, List<byte[]>> MIXINS = new HashMap<>();
    /** Internal names of all mixin classes. */
    private static final Set<String> MIXIN_NAMES = new HashSet<>();
    private static final Set<String> CONFIGS = new HashSet<>();

    public static void premain(String args, Instrumentation inst) {
        try {
            Enumeration<URL> mods = ClassLoader.getSystemResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                JsonObject mod = parse(mods.nextElement().openStream());
                JsonArray configs = mod.getAsJsonArray("mixins");
                if (configs == null) continue;
                for (JsonElement c : configs) {
                    readConfig(c.isJsonObject() ? c.getAsJsonObject().get("config").getAsString() : c.getAsString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        inst.addTransformer(new MixinAgent());
    }

    private static void readConfig(String name) throws IOException {
        if (!CONFIGS.add(name)) return; // the same mod on the class path twice
        InputStream in = ClassLoader.getSystemResourceAsStream(name);
        if (in == null) {
            log("mixin config " + name + " not found on the class path");
            return;
        }
        // Only the package and the mixin lists are read from the config; keys such as refmap,
        // required or minVersion are ignored here, unlike Mixin, which honours them.
        JsonObject config = parse(in);
        String pkg = config.get("package").getAsString().replace('.', '/');
        // A server list is never read, so its mixins are never applied, unlike Mixin, which
        // applies that list on a dedicated server.
        for (String side : new String[] {"mixins", "client"}) {
            JsonArray list = config.getAsJsonArray(side);
            if (list == null) continue;
            for (JsonElement e : list) addMixin(pkg + "/" + e.getAsString().replace('.', '/'));
        }
    }

    private static void addMixin(String name) throws IOException {
        if (MIXIN_NAMES.contains(name)) return;
        byte[] bytes = classBytes(ClassLoader.getSystemClassLoader(), name);
        if (bytes == null) {
            log("mixin class " + name + " not found on the class path");
            return;
        }
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
        AnnotationNode mixin = MixinMerger.annotation(node.visibleAnnotations, node.invisibleAnnotations, MixinMerger.MIXIN);
        if (mixin == null) {
            log(name + " has no @Mixin annotation, skipped");
            return;
        }
        List<String> targets = new ArrayList<>();
        // The priority attribute is not read, and mixins stay in config order, unlike Mixin, which
        // applies the mixins of one target sorted by priority.
        for (Object t : MixinMerger.list(MixinMerger.value(mixin, "value"))) targets.add(((Type) t).getInternalName());
        for (Object t : MixinMerger.list(MixinMerger.value(mixin, "targets"))) targets.add(((String) t).replace('.', '/'));
        for (String target : targets) MIXINS.computeIfAbsent(target, k -> new ArrayList<>()).add(bytes);
        MIXIN_NAMES.add(name);
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (name == null) return null;
        try {
            List<byte[]> mixins = MIXINS.get(name);
            if (mixins != null) {
                ClassNode target = new ClassNode();
                new ClassReader(bytes).accept(target, 0);
                Set<AbstractInsnNode> inserted = new HashSet<>();
                for (byte[] mixin : mixins) new MixinMerger(target, mixin, inserted).merge();
                ClassWriter writer = new ResourceClassWriter(loader != null ? loader : ClassLoader.getSystemClassLoader());
                target.accept(writer);
                return writer.toByteArray();
            }
            int dollar = name.indexOf('$');
            if (dollar > 0 && MIXIN_NAMES.contains(name.substring(0, dollar))) return opened(bytes);
        } catch (Throwable t) {
            log("failed to transform " + name + ", left unchanged");
            t.printStackTrace();
        }
        return null;
    }

    /**
     * A class javac made for a mixin (e.g. the switch map of an enum switch) is used from the target
     * class, in another package: make it and its members public.
     */
    private static byte[] opened(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        node.access = open(node.access);
        node.nestHostClass = null;
        for (FieldNode f : node.fields) f.access = open(f.access);
        for (MethodNode m : node.methods) m.access = open(m.access);
        for (InnerClassNode ic : node.innerClasses) if (ic.name.equals(node.name)) ic.access = open(ic.access);
        ClassWriter writer = new ClassWriter(0);
        node.accept(writer);
        return writer.toByteArray();
    }

    private static int open(int access) {
        return (access & ~(Opcodes.ACC_PRIVATE | Opcodes.ACC_PROTECTED)) | Opcodes.ACC_PUBLIC;
    }

    static byte[] classBytes(ClassLoader loader, String internalName) throws IOException {
        try (InputStream in = loader.getResourceAsStream(internalName + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static JsonObject parse(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    static void log(String message) {
        System.err.println("[mixin] " + message);
    }

    /** Computes frames from class files read as resources, so no class is loaded while transforming. */
    private static final class ResourceClassWriter extends ClassWriter {
        private final ClassLoader loader;

        ResourceClassWriter(ClassLoader loader) {
            super(COMPUTE_FRAMES);
            this.loader = loader;
        }

        @Override
        protected String getCommonSuperClass(String a, String b) {
            if (a.equals(b)) return a;
            ClassReader ra = reader(a);
            ClassReader rb = reader(b);
            if (ra == null || rb == null || (ra.getAccess() & Opcodes.ACC_INTERFACE) != 0 || (rb.getAccess() & Opcodes.ACC_INTERFACE) != 0) {
                return "java/lang/Object";
            }
            Set<String> supersOfA = new HashSet<>();
            for (ClassReader r = ra; r != null; r = r.getSuperName() == null ? null : reader(r.getSuperName())) supersOfA.add(r.getClassName());
            for (ClassReader r = rb; r != null; r = r.getSuperName() == null ? null : reader(r.getSuperName())) {
                if (supersOfA.contains(r.getClassName())) return r.getClassName();
            }
            return "java/lang/Object";
        }

        private ClassReader reader(String name) {
            try {
                byte[] bytes = classBytes(loader, name);
                if (bytes == null) bytes = classBytes(ClassLoader.getSystemClassLoader(), name);
                return bytes == null ? null : new ClassReader(bytes);
            } catch (IOException e) {
                return null;
            }
        }
    }
}
