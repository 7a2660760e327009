/*
 * Turns one method's code into editable smali text and back again. print wraps the MethodInfo in a
 * throwaway class named by HOLDER, prints it with baksmali and keeps only the body between the
 * header and the end directive. write wraps the edited text in a one-line class and method header
 * and assembles it with the smali lexer, parser and tree walker. It then stores the resulting
 * code, parameters and annotations back into the MethodInfo.
 */
package unnamed;

import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.jf.baksmali.Adaptors.ClassDefinition;
import org.jf.baksmali.Adaptors.MethodDefinition;
import org.jf.baksmali.BaksmaliOptions;
import org.jf.baksmali.formatter.BaksmaliWriter;
import org.jf.dexlib2.AccessFlags;
import org.jf.dexlib2.Opcodes;
import org.jf.dexlib2.iface.ClassDef;
import org.jf.dexlib2.iface.Method;
import org.jf.dexlib2.immutable.ImmutableClassDef;
import org.jf.dexlib2.immutable.ImmutableMethod;
import org.jf.dexlib2.writer.builder.DexBuilder;
import org.jf.smali.smaliFlexLexer;
import org.jf.smali.smaliParser;
import org.jf.smali.smaliTreeWalker;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;

/** The code of one method as smali text: printed with baksmali, assembled back with smali. */
public final class CodePrinter extends MethodCode {
	/** The class the method is printed and assembled in; the code names its own types. */
	private static final String HOLDER = "LCode;";

	private final MethodInfo method;

	public CodePrinter(MethodInfo method) {
		this.method = method;
	}

	@Override
	public void print(TextOutput out) throws IOException {
		out.write(print(method));
	}

	static String print(MethodInfo member) throws IOException {
		Method method = member.toMethod(HOLDER);
		ClassDef holder = new ImmutableClassDef(HOLDER, 0, "Ljava/lang/Object;", null, null, null, null,
				Collections.singletonList(method));
		StringWriter text = new StringWriter();
		BaksmaliWriter writer = new BaksmaliWriter(text);
		new MethodDefinition(new ClassDefinition(new BaksmaliOptions(), holder), method, method.getImplementation())
				.writeTo(writer);
		writer.flush();
		String code = text.toString();
		// Drops the .method header line and everything from the last end directive onward; for a
		// header followed by a return-void line and .end method, only the return-void line and its
		// newline remain.
		return code.substring(code.indexOf('\n') + 1, code.lastIndexOf(".end method"));
	}

	@Override
	public void write(DexFile dex, String text) throws Exception {
		// The header is on the first line, so the line numbers of errors are those of the text.
		String source = ".class public " + HOLDER + " .super Ljava/lang/Object; .method "
				+ AccessFlags.formatAccessFlagsForMethod(method.accessFlags) + " " + method.method.getName().getText()
				+ method.method.getPrototype().getDescriptor() + " " + text + "\n.end method\n";
		// An empty DexFile may have no opcodes yet, so the default opcodes are used.
		Method assembled = assemble(source, dex.opcodes != null ? dex.opcodes : Opcodes.getDefault());
		// Only code, parameters and annotations are taken back; the access flags and name stay as
		// the MethodInfo had them, because the header was built from them.
		method.code = assembled.getImplementation();
		method.parameters = assembled.getParameters();
		method.annotations = assembled.getAnnotations();
	}

	private static Method assemble(String source, Opcodes opcodes) throws Exception {
		final StringBuilder errors = new StringBuilder();
		smaliFlexLexer lexer = new smaliFlexLexer(new StringReader(source), opcodes.api);
		// Lexer errors are not printed; they are counted and checked after parsing.
		lexer.setSuppressErrors(true);
		CommonTokenStream tokens = new CommonTokenStream(lexer);
		// Parser and tree walker messages are collected into errors instead of being printed, so
		// the thrown exception carries them.
		smaliParser parser = new smaliParser(tokens) {
			@Override
			public void emitErrorMessage(String msg) {
				errors.append(msg).append('\n');
			}
		};
		parser.setApiLevel(opcodes.api);
		smaliParser.smali_file_return result = parser.smali_file();
		if (lexer.getNumberOfSyntaxErrors() > 0 || parser.getNumberOfSyntaxErrors() > 0) {
			// When errors were counted but no message was collected, the plain text syntax error
			// is thrown instead.
			throw new Exception(errors.length() > 0 ? errors.toString().trim() : "syntax error");
		}
		CommonTreeNodeStream nodes = new CommonTreeNodeStream((CommonTree) result.getTree());
		nodes.setTokenStream(tokens);
		smaliTreeWalker walker = new smaliTreeWalker(nodes) {
			@Override
			public void emitErrorMessage(String msg) {
				errors.append(msg).append('\n');
			}
		};
		walker.setApiLevel(opcodes.api);
		// The tree walker builds the class through a DexBuilder for the same opcodes.
		walker.setDexBuilder(new DexBuilder(opcodes));
		ClassDef assembled = walker.smali_file();
		if (walker.getNumberOfSyntaxErrors() > 0) {
			throw new Exception(errors.length() > 0 ? errors.toString().trim() : "syntax error");
		}
		// The source holds a single method, so the first method is the edited one; it is copied
		// into immutable form.
		return ImmutableMethod.of(assembled.getMethods().iterator().next());
	}
}
