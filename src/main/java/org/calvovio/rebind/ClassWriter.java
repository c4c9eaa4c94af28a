package org.calvovio.rebind;

import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;

import java.io.PrintWriter;

/**
 * Responsible for writing the java file for the implementation classes.
 * 
 *
 */
public class ClassWriter {
	protected static final String IMPORT = "import %1$s;";
	private static final String PACKAGE = "package %s;";

	/**
	 * Create a class writer with the provided information.
	 * 
	 * @param packageName
	 * @param context
	 * @param logger
	 * @return
	 */
	public static ClassWriter createClass(String packageName, String className,
			GeneratorContext context, TreeLogger logger) {
		// tryCreate returns null when this type was already generated in this context. The caller
		// then gets null and writes nothing.
		PrintWriter writer = context.tryCreate(logger, packageName, className);
		if (writer != null) {
			ClassWriter cwriter = new ClassWriter(writer);
			cwriter.write(String.format(PACKAGE, packageName));
			cwriter.newline();
			return cwriter;
		} else {
			return null;
		}
	}

	private final PrintWriter writer;

	private int indent = 0;

	private ClassWriter(PrintWriter writer) {
		super();
		this.writer = writer;
	}

	/**
	 * Finalize the writing of the class.
	 * 
	 * @param context
	 * @param logger
	 */
	public void commit(GeneratorContext context, TreeLogger logger) {
		// Nothing written reaches the build until commit. Call it once, after the last section
		// end.
		context.commit(logger, writer);
	}

	/**
	 * Increase the indention level.
	 */
	public void indent() {
		indent++;
	}

	/**
	 * Write a new line.
	 */
	public void newline() {
		writer.print('\n');
	}

	/**
	 * Decrease the indention level.
	 */
	public void outdent() {
		// Rejects unbalanced section ends, which would otherwise leave a negative indent.
		if (indent == 0) {
			throw new IllegalStateException("Tried to outdent below zero");
		}
		indent--;
	}

	/**
	 * Write the provided string.
	 * 
	 * @param data
	 */
	public void write(String data) {
		printIndent();
		writer.print(data);
		newline();
	}

	/**
	 * Write the provided string. Provided objects will be transplanted
	 * accordingly
	 * 
	 * @see String#format(String, Object...)
	 * @param data
	 * @param objects
	 */
	public void write(String data, Object... objects) {
		printIndent();
		// data is a printf pattern, so a literal percent sign in it must be written as %%.
		writer.printf(data, objects);
		newline();
	}

	/**
	 * Write an import statement for the provided class type.
	 * 
	 * @param cls
	 */
	public void writeImport(Class<?> cls) {
		writeImport(cls.getCanonicalName());
	}

	/**
	 * Write a line at the current indention level that says:<br/>
	 * (IMPORT) type
	 * 
	 * @param text
	 *            Text to insert in the replacement of %1$s in the IMPORT string.
	 */
	public void writeImport(String text) {
		// Goes through the formatting write so the text fills %1$s in IMPORT.
		write(IMPORT, text);
	}

	/**
	 * Write a line that ends a section. Sections are blocks of text within {}
	 */
	public void writeSectionEnd() {
		outdent();
		write("}");
	}

	/**
	 * Write a line that starts a section. Sections are blocks of text within {}
	 */
	public void writeSectionStart() {
		// The brace is written at the current level, then the level rises so the body gets one
		// more tab.
		write("{");
		indent();
	}

	private void printIndent() {
		for (int i = 0; i < indent; i++) {
			writer.print("\t");
		}
	}

}
