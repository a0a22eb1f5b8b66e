// Stand-in for Mixin's class merging and injectors: merges one mixin class into its target class.
// Supported, as far as the mod's mixins use it: @Inject at HEAD, TAIL, RETURN and INVOKE (cancellable,
// CallbackInfo / CallbackInfoReturnable), @ModifyVariable on an argument at HEAD, @Shadow fields and
// methods, @Unique and plain fields and methods with their initialisers, lambdas, @Accessor interfaces,
// target methods named plainly, with a descriptor or with a trailing '*'.
package standin.mixin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

final class MixinMerger implements Opcodes {
    static final String MIXIN = "Lorg/spongepowered/asm/mixin/Mixin;";
    private static final String SHADOW = "Lorg/spongepowered/asm/mixin/Shadow;";
    private static final String INJECT = "Lorg/spongepowered/asm/mixin/injection/Inject;";
    private static final String MODIFY_VARIABLE = "Lorg/spongepowered/asm/mixin/injection/ModifyVariable;";
    private static final String ACCESSOR = "Lorg/spongepowered/asm/mixin/gen/Accessor;";
    private static final String CI = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static final String CIR = "org/spongepowered/asm/mixin/injection/callback/CallbackInfoReturnable";

    private final ClassNode target;
    private final byte[] bytes;
    private final ClassNode raw;
    private final String mixinName;
    private final String simpleName;
    /** Instructions inserted into the target so far: never taken as injection points. */
    private final Set<AbstractInsnNode> inserted;

    MixinMerger(ClassNode target, byte[] mixinBytes, Set<AbstractInsnNode> inserted) {
        this.target = target;
        this.bytes = mixinBytes;
        this.inserted = inserted;
        this.raw = new ClassNode();
        new ClassReader(mixinBytes).accept(raw, 0);
        this.mixinName = raw.name;
        this.simpleName = raw.name.substring(raw.name.lastIndexOf('/') + 1);
    }

    void merge() {
        if ((raw.access & ACC_INTERFACE) != 0) {
            mergeAccessors();
            return;
        }
        // Everything the mixin owns becomes the target's; handlers and lambdas get the mixin's name
        // as a prefix so they cannot clash with the target's own methods.
        Map<String, String> names = new HashMap<>();
        names.put(mixinName, target.name);
        for (MethodNode m : raw.methods) {
            if (isHandler(m) || (m.access & ACC_SYNTHETIC) != 0) names.put(mixinName + "." + m.name + m.desc, simpleName + "$" + m.name);
        }
        ClassNode mixin = new ClassNode();
        new ClassReader(bytes).accept(new ClassRemapper(mixin, new SimpleRemapper(names)), 0);

        for (String itf : mixin.interfaces) if (!target.interfaces.contains(itf)) target.interfaces.add(itf);
        for (FieldNode f : mixin.fields) {
            FieldNode existing = field(f.name);
            // A @Shadow field that is missing from the target, or has another type, is only logged
            // here and merging goes on, where Mixin fails with an error; missing @Shadow methods
            // are handled the same way below.
            if (has(f.visibleAnnotations, f.invisibleAnnotations, SHADOW)) {
                if (existing == null || !existing.desc.equals(f.desc)) log("@Shadow field " + f.name + " " + f.desc + " not in target" + (existing == null ? "" : " (it has " + existing.desc + ")"));
            } else if (existing != null) {
                log("field " + f.name + " already in target, not copied");
            } else {
                f.signature = null;
                target.fields.add(f);
            }
        }
        List<MethodNode> handlers = new ArrayList<>();
        MethodNode init = null;
        MethodNode clinit = null;
        for (MethodNode m : mixin.methods) {
            if (m.name.equals("<init>")) {
                init = m;
            } else if (m.name.equals("<clinit>")) {
                clinit = m;
            } else if (has(m.visibleAnnotations, m.invisibleAnnotations, SHADOW) || (m.access & ACC_ABSTRACT) != 0) {
                if (method(m.name, m.desc) == null) log("@Shadow method " + m.name + m.desc + " not in target");
            } else {
                m.signature = null;
                MethodNode existing = method(m.name, m.desc);
                if (existing != null) target.methods.remove(existing);
                target.methods.add(m);
                if (isHandler(m)) handlers.add(m);
            }
        }
        if (init != null) mergeInstanceInit(init);
        if (clinit != null) mergeStaticInit(clinit);
        for (MethodNode h : handlers) inject(h);
    }

    // ---- accessors ----

    private void mergeAccessors() {
        if (!target.interfaces.contains(mixinName)) target.interfaces.add(mixinName);
        // Each @Accessor method becomes a field getter. Mixin also generates setters, from
        // accessor methods that take one argument and return void, and strips a "set" prefix when
        // inferring the field name; this stub does neither.
        for (MethodNode m : raw.methods) {
            AnnotationNode accessor = annotation(m.visibleAnnotations, m.invisibleAnnotations, ACCESSOR);
            if (accessor == null) continue;
            String name = (String) value(accessor, "value");
            if (name == null || name.isEmpty()) {
                name = m.name.replaceFirst("^(get|is)", "");
                name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
            }
            FieldNode f = field(name);
            if (f == null) {
                log("@Accessor " + m.name + ": no field " + name + " in target, skipped");
                continue;
            }
            Type type = Type.getReturnType(m.desc);
            MethodNode getter = new MethodNode(ACC_PUBLIC, m.name, m.desc, null, null);
            boolean isStatic = (f.access & ACC_STATIC) != 0;
            if (!isStatic) getter.instructions.add(new VarInsnNode(ALOAD, 0));
            getter.instructions.add(new FieldInsnNode(isStatic ? GETSTATIC : GETFIELD, target.name, f.name, f.desc));
            if (type.getSort() >= Type.ARRAY && !type.getDescriptor().equals(f.desc)) getter.instructions.add(new TypeInsnNode(CHECKCAST, type.getInternalName()));
            getter.instructions.add(new InsnNode(type.getOpcode(IRETURN)));
            target.methods.add(getter);
        }
    }

    // ---- initialisers ----

    /** The mixin constructor's code after its super() call goes after the super() call of each target constructor. */
    private void mergeInstanceInit(MethodNode init) {
        AbstractInsnNode superCall = constructorCall(init);
        if (superCall == null || !hasCode(superCall.getNext())) return;
        for (MethodNode ctor : target.methods) {
            if (!ctor.name.equals("<init>")) continue;
            AbstractInsnNode call = constructorCall(ctor);
            if (call == null || ((MethodInsnNode) call).owner.equals(target.name)) continue; // this(...) delegation
            ctor.instructions.insert(call, copy(init, superCall.getNext()));
        }
    }

    /** The mixin's static initialiser runs at the start of the target's. */
    private void mergeStaticInit(MethodNode clinit) {
        MethodNode mine = method("<clinit>", "()V");
        if (mine == null) {
            mine = new MethodNode(ACC_STATIC, "<clinit>", "()V", null, null);
            mine.instructions.add(new InsnNode(RETURN));
            target.methods.add(mine);
        }
        mine.instructions.insert(copy(clinit, clinit.instructions.getFirst()));
    }

    /** The super()/this() call of a constructor: the first <init> call not matched by a NEW. */
    private static AbstractInsnNode constructorCall(MethodNode ctor) {
        int news = 0;
        for (AbstractInsnNode insn : ctor.instructions) {
            if (insn.getOpcode() == NEW) news++;
            if (insn.getOpcode() == INVOKESPECIAL && ((MethodInsnNode) insn).name.equals("<init>") && news-- == 0) return insn;
        }
        return null;
    }

    private static boolean hasCode(AbstractInsnNode from) {
        for (AbstractInsnNode i = from; i != null; i = i.getNext()) if (i.getOpcode() >= 0 && i.getOpcode() != RETURN) return true;
        return false;
    }

    /** A copy of the code from {@code from} to the end, each return turned into a jump past it. */
    private static InsnList copy(MethodNode m, AbstractInsnNode from) {
        Map<LabelNode, LabelNode> labels = new HashMap<>();
        for (AbstractInsnNode i : m.instructions) if (i instanceof LabelNode l) labels.put(l, new LabelNode());
        LabelNode end = new LabelNode();
        InsnList out = new InsnList();
        for (AbstractInsnNode i = from; i != null; i = i.getNext()) {
            if (i.getType() == AbstractInsnNode.FRAME) continue;
            out.add(i.getOpcode() == RETURN ? new JumpInsnNode(GOTO, end) : i.clone(labels));
        }
        out.add(end);
        return out;
    }

    // ---- injectors ----

    private static boolean isHandler(MethodNode m) {
        return has(m.visibleAnnotations, m.invisibleAnnotations, INJECT) || has(m.visibleAnnotations, m.invisibleAnnotations, MODIFY_VARIABLE);
    }

    private void inject(MethodNode handler) {
        AnnotationNode ann = annotation(handler.visibleAnnotations, handler.invisibleAnnotations, INJECT);
        boolean modify = ann == null;
        if (modify) ann = annotation(handler.visibleAnnotations, handler.invisibleAnnotations, MODIFY_VARIABLE);
        boolean cancellable = Boolean.TRUE.equals(value(ann, "cancellable"));
        for (Object spec : list(value(ann, "method"))) {
            List<MethodNode> methods = targetMethods((String) spec, handler, modify);
            if (methods.isEmpty()) log(handler.name + ": no method " + spec + " in target fits, skipped");
            for (MethodNode m : methods) {
                for (Object at : list(value(ann, "at"))) {
                    String point = (String) value((AnnotationNode) at, "value");
                    if (modify) {
                        // Mixin's @ModifyVariable can also target local variables and other
                        // injection points. This stub only rewrites a method argument at HEAD and
                        // logs anything else.
                        if (!point.equals("HEAD")) log(handler.name + ": @ModifyVariable only at HEAD, skipped");
                        else modifyArgument(m, handler, value(ann, "ordinal"));
                    } else {
                        injectCallback(m, handler, point, (String) value((AnnotationNode) at, "target"), cancellable);
                    }
                }
            }
        }
    }

    /** Methods named by spec ("name", "name(desc)ret" or "name*") whose arguments fit the handler. */
    private List<MethodNode> targetMethods(String spec, MethodNode handler, boolean modify) {
        boolean all = spec.endsWith("*");
        String name = all ? spec.substring(0, spec.length() - 1) : spec;
        String desc = null;
        if (name.contains("(")) {
            desc = name.substring(name.indexOf('('));
            name = name.substring(0, name.indexOf('('));
        }
        List<MethodNode> found = new ArrayList<>();
        for (MethodNode m : target.methods) {
            if (!m.name.equals(name) || (desc != null && !m.desc.equals(desc))) continue;
            if (!fits(m, handler, modify)) {
                log(handler.name + ": " + m.name + m.desc + " does not fit handler " + handler.desc + ", skipped");
            } else {
                found.add(m);
                if (!all && desc == null) break;
            }
        }
        return found;
    }

    private static boolean fits(MethodNode m, MethodNode handler, boolean modify) {
        Type[] args = Type.getArgumentTypes(m.desc);
        Type[] params = Type.getArgumentTypes(handler.desc);
        if (modify) {
            for (Type a : args) if (params.length == 1 && a.equals(params[0])) return true;
            return false;
        }
        if (params.length == 0 || (params.length != 1 && params.length != args.length + 1)) return false;
        for (int i = 0; i < params.length - 1; i++) if (!params[i].equals(args[i])) return false;
        String ci = params[params.length - 1].getInternalName();
        return ci.equals(CI) || ci.equals(CIR);
    }

    private void injectCallback(MethodNode m, MethodNode handler, String point, String invokeTarget, boolean cancellable) {
        Type ret = Type.getReturnType(m.desc);
        Type[] params = Type.getArgumentTypes(handler.desc);
        String ciType = params[params.length - 1].getInternalName();
        // Mixin rejects this case with an error; here it is logged and this one injection is
        // skipped, so the target method stays unchanged for this handler.
        if (cancellable && ret.getSort() != Type.VOID && ciType.equals(CI)) {
            log(handler.name + ": cancellable on " + m.name + m.desc + " needs CallbackInfoReturnable, skipped");
            return;
        }
        List<AbstractInsnNode> points = new ArrayList<>();
        for (AbstractInsnNode i : m.instructions) {
            if (inserted.contains(i)) continue;
            boolean isReturn = i.getOpcode() >= IRETURN && i.getOpcode() <= RETURN;
            switch (point) {
                case "HEAD" -> { if (points.isEmpty()) points.add(i); }
                case "RETURN" -> { if (isReturn) points.add(i); }
                case "TAIL" -> { if (isReturn) { points.clear(); points.add(i); } }
                // Only a complete "Lowner;name(desc)" string matches a call here. Mixin's target
                // selectors also accept forms that leave out parts such as the owner.
                case "INVOKE" -> { if (i instanceof MethodInsnNode call && invokeTarget.equals("L" + call.owner + ";" + call.name + call.desc)) points.add(i); }
                // Mixin has further injection points, such as FIELD, NEW and CONSTANT; this stub
                // logs them and injects nothing for this method.
                default -> { log(handler.name + ": @At(\"" + point + "\") not supported, skipped"); return; }
            }
        }
        if (points.isEmpty()) log(handler.name + ": no " + point + (invokeTarget == null ? "" : " " + invokeTarget) + " in " + m.name + m.desc);
        boolean isStatic = (m.access & ACC_STATIC) != 0;
        for (AbstractInsnNode p : points) {
            InsnList code = new InsnList();
            // At a return of a value, the callback carries the value being returned.
            int value = -1;
            boolean returnsValue = p.getOpcode() >= IRETURN && p.getOpcode() < RETURN && !point.equals("HEAD") && !point.equals("INVOKE");
            if (returnsValue && ciType.equals(CIR)) {
                value = m.maxLocals;
                m.maxLocals += ret.getSize();
                code.add(new VarInsnNode(ret.getOpcode(ISTORE), value));
            }
            int ci = m.maxLocals++;
            code.add(new TypeInsnNode(NEW, ciType));
            code.add(new InsnNode(DUP));
            code.add(new LdcInsnNode(m.name));
            code.add(new InsnNode(cancellable ? ICONST_1 : ICONST_0));
            if (value >= 0) {
                code.add(new VarInsnNode(ret.getOpcode(ILOAD), value));
                box(code, ret);
                code.add(new MethodInsnNode(INVOKESPECIAL, ciType, "<init>", "(Ljava/lang/String;ZLjava/lang/Object;)V"));
            } else {
                code.add(new MethodInsnNode(INVOKESPECIAL, ciType, "<init>", "(Ljava/lang/String;Z)V"));
            }
            code.add(new VarInsnNode(ASTORE, ci));
            if (!loadReceiver(code, m, handler)) return;
            if (params.length > 1) loadArguments(code, m);
            code.add(new VarInsnNode(ALOAD, ci));
            code.add(call(handler));
            if (cancellable) {
                LabelNode go = new LabelNode();
                code.add(new VarInsnNode(ALOAD, ci));
                code.add(new MethodInsnNode(INVOKEVIRTUAL, ciType, "isCancelled", "()Z"));
                code.add(new JumpInsnNode(IFEQ, go));
                if (ret.getSort() != Type.VOID) {
                    code.add(new VarInsnNode(ALOAD, ci));
                    code.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;"));
                    unbox(code, ret);
                }
                code.add(new InsnNode(ret.getOpcode(IRETURN)));
                code.add(go);
            }
            if (value >= 0) code.add(new VarInsnNode(ret.getOpcode(ILOAD), value));
            insertBefore(m, p, code);
        }
    }

    /** At HEAD, the handler's argument (the ordinal-th of its type) is replaced by handler(argument). */
    private void modifyArgument(MethodNode m, MethodNode handler, Object ordinal) {
        Type type = Type.getArgumentTypes(handler.desc)[0];
        int wanted = ordinal == null ? 0 : Math.max(0, (Integer) ordinal);
        int slot = (m.access & ACC_STATIC) != 0 ? 0 : 1;
        int seen = 0;
        for (Type a : Type.getArgumentTypes(m.desc)) {
            if (a.equals(type) && seen++ == wanted) {
                InsnList code = new InsnList();
                if (!loadReceiver(code, m, handler)) return;
                code.add(new VarInsnNode(type.getOpcode(ILOAD), slot));
                code.add(call(handler));
                code.add(new VarInsnNode(type.getOpcode(ISTORE), slot));
                AbstractInsnNode first = m.instructions.getFirst();
                while (first != null && inserted.contains(first)) first = first.getNext();
                insertBefore(m, first, code);
                return;
            }
            slot += a.getSize();
        }
        log(handler.name + ": no argument " + type + " #" + wanted + " in " + m.name + m.desc);
    }

    private void insertBefore(MethodNode m, AbstractInsnNode p, InsnList code) {
        for (AbstractInsnNode i : code) inserted.add(i);
        if (p == null) m.instructions.add(code);
        else m.instructions.insertBefore(p, code);
    }

    private boolean loadReceiver(InsnList code, MethodNode m, MethodNode handler) {
        if ((handler.access & ACC_STATIC) != 0) return true;
        if ((m.access & ACC_STATIC) != 0) {
            log(handler.name + ": instance handler on static " + m.name + m.desc + ", skipped");
            return false;
        }
        code.add(new VarInsnNode(ALOAD, 0));
        return true;
    }

    private static void loadArguments(InsnList code, MethodNode m) {
        int slot = (m.access & ACC_STATIC) != 0 ? 0 : 1;
        for (Type a : Type.getArgumentTypes(m.desc)) {
            code.add(new VarInsnNode(a.getOpcode(ILOAD), slot));
            slot += a.getSize();
        }
    }

    private MethodInsnNode call(MethodNode handler) {
        int op = (handler.access & ACC_STATIC) != 0 ? INVOKESTATIC : (handler.access & ACC_PRIVATE) != 0 ? INVOKESPECIAL : INVOKEVIRTUAL;
        return new MethodInsnNode(op, target.name, handler.name, handler.desc, false);
    }

    private static final String[][] BOXES = {
        {"Z", "java/lang/Boolean", "booleanValue"}, {"B", "java/lang/Byte", "byteValue"}, {"C", "java/lang/Character", "charValue"},
        {"S", "java/lang/Short", "shortValue"}, {"I", "java/lang/Integer", "intValue"}, {"J", "java/lang/Long", "longValue"},
        {"F", "java/lang/Float", "floatValue"}, {"D", "java/lang/Double", "doubleValue"}};

    private static void box(InsnList code, Type t) {
        for (String[] b : BOXES) {
            if (b[0].equals(t.getDescriptor())) code.add(new MethodInsnNode(INVOKESTATIC, b[1], "valueOf", "(" + b[0] + ")L" + b[1] + ";"));
        }
    }

    private static void unbox(InsnList code, Type t) {
        for (String[] b : BOXES) {
            if (b[0].equals(t.getDescriptor())) {
                code.add(new TypeInsnNode(CHECKCAST, b[1]));
                code.add(new MethodInsnNode(INVOKEVIRTUAL, b[1], b[2], "()" + b[0]));
                return;
            }
        }
        if (!t.getDescriptor().equals("Ljava/lang/Object;")) code.add(new TypeInsnNode(CHECKCAST, t.getInternalName()));
    }

    // ---- lookups ----

    private FieldNode field(String name) {
        for (FieldNode f : target.fields) if (f.name.equals(name)) return f;
        return null;
    }

    private MethodNode method(String name, String desc) {
        for (MethodNode m : target.methods) if (m.name.equals(name) && m.desc.equals(desc)) return m;
        return null;
    }

    private void log(String message) {
        MixinAgent.log(simpleName + " -> " + target.name + ": " + message);
    }

    static boolean has(List<AnnotationNode> visible, List<AnnotationNode> invisible, String desc) {
        return annotation(visible, invisible, desc) != null;
    }

    static AnnotationNode annotation(List<AnnotationNode> visible, List<AnnotationNode> invisible, String desc) {
        for (List<AnnotationNode> list : List.of(visible == null ? List.<AnnotationNode>of() : visible, invisible == null ? List.<AnnotationNode>of() : invisible)) {
            for (AnnotationNode a : list) if (a.desc.equals(desc)) return a;
        }
        return null;
    }

    static Object value(AnnotationNode a, String name) {
        if (a.values == null) return null;
        for (int i = 0; i < a.values.size(); i += 2) if (a.values.get(i).equals(name)) return a.values.get(i + 1);
        return null;
    }

    /** An annotation value that may be one element or an array, as a list. */
    static List<?> list(Object value) {
        return value == null ? List.of() : value instanceof List<?> l ? l : List.of(value);
    }
}
