/*
 * Assembles one class with smali whose strings appear wherever a dex stores them: source file,
 * annotation value, static field initial value, parameter name, const-string and debug local
 * names. DexRewriter then replaces one string with a longer text that sorts last and writes the
 * file. dexlib2 reparses the result, and every use is checked to still point at its right string.
 * A second test corrupts the magic and expects the constructor to refuse the bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.jf.dexlib2.Opcodes;
import org.jf.dexlib2.dexbacked.DexBackedClassDef;
import org.jf.dexlib2.dexbacked.DexBackedDexFile;
import org.jf.dexlib2.dexbacked.DexBackedMethod;
import org.jf.dexlib2.iface.debug.DebugItem;
import org.jf.dexlib2.iface.debug.StartLocal;
import org.jf.dexlib2.iface.instruction.Instruction;
import org.jf.dexlib2.iface.instruction.ReferenceInstruction;
import org.jf.dexlib2.iface.value.StringEncodedValue;
import org.jf.smali.Smali;
import org.jf.smali.SmaliOptions;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DexRewriterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // 300 const-strings with debug locals of the same names, so that string indexes cross 128
    private byte[] assemble() throws Exception {
        StringBuilder smali = new StringBuilder(".class public LTest;\n.super Ljava/lang/Object;\n"
                + ".source \"Test.java\"\n.annotation runtime LAnno;\n    value = \"annot value\"\n.end annotation\n"
                + ".field public static final S:Ljava/lang/String; = \"static value\"\n"
                + ".method public static m(Ljava/lang/String;)Ljava/lang/String;\n.registers 2\n"
                + ".param p0, \"arg\"\n.line 1\nconst-string v0, \"aaa\"\n");
        for (int i = 0; i < 300; i++) {
            // The names are zero-padded, s000 to s299, so they sort in the same order they are
            // emitted.
            String s = String.format("s%03d", i);
            smali.append("const-string v0, \"" + s + "\"\n.local v0, \"" + s + "\":Ljava/lang/String;\n");
        }
        smali.append("return-object v0\n.end method\n");
        File source = tmp.newFile("Test.smali");
        Files.write(source.toPath(), smali.toString().getBytes("UTF-8"));
        SmaliOptions options = new SmaliOptions();
        options.apiLevel = 28; // dex 039
        options.outputDexFile = new File(tmp.getRoot(), "classes.dex").getPath();
        assertTrue(Smali.assemble(options, source.getPath()));
        return Files.readAllBytes(new File(options.outputDexFile).toPath());
    }

    @Test
    public void setStringsKeepsEveryReference() throws Exception {
        byte[] dex = assemble();
        // Byte 6 is the last version digit of the magic, confirming the file is version 039.
        assertEquals('9', dex[6]);
        DexRewriter rewriter = new DexRewriter(dex);
        List<String> strings = rewriter.getStrings();
        // The 301 entries are "aaa" plus s000 to s299, in const-string order, which lines them up
        // with the instruction references checked below.
        assertEquals(301, strings.size());
        assertEquals("aaa", strings.get(0));
        // The new text sorts after every "s" name, so the rewritten pool must move it to the end
        // and renumber the references to every other string.
        strings.set(0, "zzz translated, a good deal longer");
        rewriter.setStrings(strings.toArray(new String[0]));
        rewriter.write(true);
        // After write, getStrings returns the list in the order it was set, although the pool
        // underneath has been re-sorted.
        assertEquals(strings, rewriter.getStrings());

        DexBackedDexFile result = new DexBackedDexFile(Opcodes.forApi(28), rewriter.bytes);
        List<String> pool = new ArrayList<String>(result.getStringSection());
        for (int i = 1; i < pool.size(); i++) {
            // Each pool string compares strictly greater than the one before, so the pool is
            // sorted and holds no duplicates.
            assertTrue(pool.get(i - 1).compareTo(pool.get(i)) < 0);
        }
        DexBackedClassDef cls = result.getClasses().iterator().next();
        assertEquals("LTest;", cls.getType());
        assertEquals("Test.java", cls.getSourceFile());
        assertEquals("annot value", ((StringEncodedValue) cls.getAnnotations().iterator().next()
                .getElements().iterator().next().getValue()).getValue());
        assertEquals("static value", ((StringEncodedValue) cls.getStaticFields().iterator().next()
                .getInitialValue()).getValue());
        DexBackedMethod method = cls.getDirectMethods().iterator().next();
        assertEquals("arg", method.getParameterNames().next());
        List<String> consts = new ArrayList<String>();
        for (Instruction insn : method.getImplementation().getInstructions()) {
            if (insn instanceof ReferenceInstruction) {
                consts.add(((ReferenceInstruction) insn).getReference().toString());
            }
        }
        // Matching the list one for one shows every const-string index was remapped.
        assertEquals(strings, consts);
        List<String> locals = new ArrayList<String>();
        for (DebugItem item : method.getImplementation().getDebugItems()) {
            if (item instanceof StartLocal) {
                locals.add(((StartLocal) item).getName());
            }
        }
        // "aaa" has no .local, so the debug names match the list from index 1; debug info stores
        // these names as variable-length indexes, so one-byte and two-byte encodings are both
        // covered.
        assertEquals(strings.subList(1, 301), locals);
    }

    @Test
    public void badMagicIsRefused() throws Exception {
        byte[] dex = assemble();
        // Byte 4 is the first version digit of the magic; changing it must make the constructor
        // throw a RuntimeException whose message starts with "bad magic value:".
        dex[4] = '1';
        try {
            new DexRewriter(dex);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("bad magic value:"));
        }
    }
}
