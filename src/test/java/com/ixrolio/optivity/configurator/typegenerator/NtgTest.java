/*
 * Runs the ntg generator end to end through its boolean run method, using command-line style
 * arguments. A model text is written into a per-test temporary folder and turned into Java,
 * constants, NML, help and HTML files under the package path. The outputs are checked by
 * substring, by compiling the generated Java, and by parsing the NML back with NmlSaxParser. The
 * error test swaps System.err for a buffer to check the file-and-line messages and that a failed
 * run writes no Java. The write, read and generate helpers all work in the same TemporaryFolder,
 * so each test starts with fresh files.
 */
package com.ixrolio.optivity.configurator.typegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NtgTest
{
    /**
     * JUnit creates this folder before each test and deletes it afterwards. Because generate asks
     * it for a folder named "out", it can be called only once per test; a second newFolder with
     * the same name throws.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One model with many field kinds. PORT's range uses the constant through $MAX_PORT, so the
     * NML's max of 65535 shows that the constant was substituted. WEIGHT's range of 0xff with
     * radix 16 comes back as 255L in readsGeneratedNmlBack.
     */
    private static final String SAMPLE =
        "// every field kind, a group of rows, a table, flags, a constant and a child\n"
        + "typedef com.example.Sample {\n"
        + "  palette_name \"Sample\";\n"
        + "  constant MAX_PORT 65535;\n"
        + "  child com.example.Part { flags renamable; max 4; default 1; }\n"
        + "  group Settings {\n"
        + "    row GENERAL {\n"
        + "      text_field NAME { label \"Name\"; flags required; default \"s\"; help \"The name\"; }\n"
        + "      integral_field PORT { range 1, $MAX_PORT; default 80; }\n"
        + "      list_field MODE { choices fast, slow; default slow; }\n"
        + "      radio_button SPEED { choices ten, hundred; }\n"
        + "      boolean_field ON { flags advanced, not_enabled; default true; }\n"
        + "      multilinetext_field NOTES { }\n"
        + "      ipAddress_field ADDRESS { }\n"
        + "      ipsubnet_field MASK { }\n"
        + "      hardwareaddress_field MAC { }\n"
        + "      ipxaddress_field IPX { }\n"
        + "      hostname_field HOST { flags secret; }\n"
        + "    }\n"
        + "    table HOSTS { flags ordered; max_rows 10; integral_field WEIGHT { radix 16; range 0, 0xff; } }\n"
        + "  }\n"
        + "}\n";

    /**
     * Writes text as UTF-8 into the temp root, replacing any file of that name, and returns the
     * file so its path can go on an ntg command line.
     */
    private File write(String name, String text) throws Exception
    {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    private String read(File f) throws Exception
    {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    /**
     * Passes -c and the output folder, then -d and the docs folder only when docs is non-null,
     * then the freshly written Sample.model as the last argument. It returns out/com/example
     * because the typedef name com.example.Sample is turned into package folders.
     */
    private File generate(File docs) throws Exception
    {
        File out = tmp.newFolder("out");
        String[] args = docs == null
            ? new String[] {"-c", out.getPath(), write("Sample.model", SAMPLE).getPath()}
            : new String[] {"-c", out.getPath(), "-d", docs.getPath(), write("Sample.model", SAMPLE).getPath()};
        // A false result here fails the calling test at once, before any output file is opened.
        assertTrue(new ntg().run(args));
        return new File(out, "com/example");
    }

    @Test
    public void generatesJavaConstantsNmlHelpAndDocs() throws Exception
    {
        File docs = tmp.newFolder("docs");
        File dir = generate(docs);
        String java = read(new File(dir, "Sample.java"));
        assertTrue(java.contains("public class Sample extends Model implements SampleConstants"));
        assertTrue(java.contains("DirectoryEntryClass type = \n            new DirectoryEntryClassImpl (\"com.example.Sample\")"));
        assertTrue(java.contains("public interface Constants extends SampleConstants {}"));
        // The attribute name joins row and field with a dot (GENERAL.MAC), while the Java constant
        // joins them with a double underscore (GENERAL__MAC).
        assertTrue(java.contains("addAttributeID (\"GENERAL.MAC\", GENERAL__MAC);"));
        String constants = read(new File(dir, "SampleConstants.java"));
        // The expected constant for each field. The multiline, IP, subnet, hardware, IPX and
        // hostname fields all map to TextAttributeID, a field inside a table gets an Indexed ID,
        // and the constant becomes a String holding its value.
        String[] ids = {"TextAttributeID GENERAL__NAME", "IntegralAttributeID GENERAL__PORT",
                        "ListAttributeID GENERAL__MODE", "RadioAttributeID GENERAL__SPEED",
                        "BooleanAttributeID GENERAL__ON", "TextAttributeID GENERAL__NOTES",
                        "TextAttributeID GENERAL__ADDRESS", "TextAttributeID GENERAL__MASK",
                        "TextAttributeID GENERAL__MAC", "TextAttributeID GENERAL__IPX",
                        "TextAttributeID GENERAL__HOST", "TableID HOSTS",
                        "IndexedIntegralAttributeID HOSTS__WEIGHT", "String MAX_PORT = \"65535\""};
        for (int i = 0; i < ids.length; i++)
            assertTrue(ids[i], constants.contains(ids[i]));
        // the generated Java compiles against the project's classes
        assertEquals(0, javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", tmp.newFolder("classes").getPath(),
            "-cp", System.getProperty("java.class.path"), new File(dir, "Sample.java").getPath(), new File(dir, "SampleConstants.java").getPath()));
        String nml = read(new File(dir, "Sample.nml"));
        // Depends on the generator's exact layout, with min and max on consecutive lines at fixed
        // indentation. The max shows the constant's value, not the text $MAX_PORT.
        assertTrue(nml.contains("min=\"1\"\n                max=\"65535\""));
        assertTrue(nml.contains("required=\"yes\""));
        // Only NAME has a help property in SAMPLE, so the help file holds one line, written as the
        // dotted attribute name, then "=" and the text.
        assertEquals("GENERAL.NAME=The name\n", read(new File(dir, "Sample.help")));
        // With -d, one HTML page is written per type, named after its full type name.
        assertTrue(new File(docs, "com.example.Sample.html").isFile());

        // -di with only the docs folder builds index.html from the pages already there, so it must
        // run after the generation above.
        assertTrue(new ntg().run(new String[] {"-di", docs.getPath()}));
        assertTrue(read(new File(docs, "index.html")).contains("<a href=\"com.example.Sample.html\">"));

        // TypeDefParser.toString prints the model-language template to System.out. Output is sent
        // to a buffer and restored in finally, so a throwing call cannot leave stdout redirected
        // for later tests.
        PrintStream stdout = System.out;
        ByteArrayOutputStream format = new ByteArrayOutputStream();
        System.setOut(new PrintStream(format, true));
        try {
            new TypeDefParser().toString("");
        } finally {
            System.setOut(stdout);
        }
        assertTrue(format.toString().contains("    group <group name> {"));
        assertTrue(format.toString().contains("            integral_field <field name> {"));
    }

    @Test
    public void reportsErrorsWithFileAndLine() throws Exception
    {
        File bad = write("Bad.model", "typedef com.example.Bad {\n"
            + "  group G {\n"
            + "    row R {\n"
            + "      integral_field PORT { range 10, 1; }\n"
            + "      text_field NAME { default $UNDEFINED; }\n"
            + "      list_field MODE { default x; }\n"
            + "    }\n"
            + "  }\n"
            + "  colour red;\n"
            + "}\n");
        // the ancestor's model is found on the class path, and its field type is kept
        File sub = write("Sub.model", "typedef com.example.Sub {\n"
            + "  extends com.ixrolio.optivity.ncs.drivers.core.model.io.SNMPNetworkImportable;\n"
            + "  group G { row IMPORT_IP_ADDRESS {\n"
            + "    integral_field IMPORT_IP_ADDRESS { overload true; } } }\n"
            + "}\n");
        // Error messages go to System.err, which is captured here and restored in finally even if
        // an assertion inside fails.
        PrintStream stderr = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setErr(new PrintStream(err, true));
        try {
            assertFalse(new ntg().run(new String[] {"-c", tmp.getRoot().getPath(), bad.getPath()}));
            assertFalse(new ntg().run(new String[] {"-c", tmp.getRoot().getPath(), sub.getPath()}));
        } finally {
            System.setErr(stderr);
        }
        // Every message starts with "[", the model file's path, a colon, the line number and "]".
        String b = "[" + bad.getPath(), s = "[" + sub.getPath();
        String[] lines = {b + ":4] Error: field PORT: min value 10 is greater than max value 1",
                          b + ":5] Error: use of undefined constant $UNDEFINED",
                          b + ":6] Error: field MODE: no choices",
                          b + ":9] Error: unknown type property: colour",
                          s + ":4] Error: To overload field, IMPORT_IP_ADDRESS must have the same type"};
        for (int i = 0; i < lines.length; i++)
            assertTrue(err.toString(), err.toString().contains(lines[i]));
        // A run that reports errors leaves no Java file for the bad type.
        assertFalse(new File(tmp.getRoot(), "com/example/Bad.java").exists());
    }

    /**
     * Fails the test after 20 seconds, so a parser that never reaches the end of input shows up as
     * a failure instead of a hang.
     */
    @Test(timeout = 20000)
    public void readsTheTypesAfterAnIncludeAndAFileEndingInAComment() throws Exception
    {
        File included = write("B.model", "typedef com.example.B { palette_name \"B\"; }\n");
        // A.model includes B by its path, hides "{" and ";" inside a block comment, and ends in a
        // line comment with no final newline. Both types must still be generated.
        File model = write("A.model", "include " + included.getPath() + ";\ntypedef com.example.A { /* a { block\n comment; */ palette_name \"A\"; }\n// end");
        File out = tmp.newFolder("out");
        assertTrue(new ntg().run(new String[] {"-c", out.getPath(), model.getPath()}));
        assertTrue(new File(out, "com/example/B.nml").isFile());
        assertTrue(new File(out, "com/example/A.nml").isFile());
    }

    @Test
    public void readsGeneratedNmlBack() throws Exception
    {
        // generate(null) leaves out -d, so no HTML is written.
        File nml = new File(generate(null), "Sample.nml");
        // parse takes a resource-style name and a stream, and returns a Vector whose first element
        // is the TypeNode for the file's type.
        Vector types = new NmlSaxParser().parse("com/example/Sample.nml", new FileInputStream(nml));
        TypeNode type = (TypeNode) types.elementAt(0);
        assertEquals("com.example.Sample", type.getFullTypeName());
        assertEquals("Sample", type.getName());
        AcceptsNode child = (AcceptsNode) type.getAccepts().elementAt(0);
        assertEquals("com.example.Part", child.getType());
        assertEquals(4L, child.getMaxValue());
        assertEquals(1L, child.getDefaultValue());
        // The model's flag renamable is read back from the NML as RENAMEABLE.
        assertTrue(child.hasFlag("RENAMEABLE"));

        GroupNode group = (GroupNode) type.getGroups().elementAt(0);
        assertEquals("Settings", group.getGroupName());
        PropertyNode row = group.getProperty("GENERAL");
        assertEquals("single", row.getPropertyType());
        // Numeric values come back as text ending in L, as in a Java long literal.
        assertEquals("1L", row.getField("PORT").getMin());
        assertEquals("80L", row.getField("PORT").getDefaultValue());
        // A list_field is stored in the NML as a choice_field.
        assertEquals("choice_field", row.getField("MODE").getType());
        assertEquals("[fast, slow]", row.getField("MODE").getChoices().toString());
        assertEquals("[ten, hundred]", row.getField("SPEED").getChoices().toString());
        // The required flag maps to NOT_BLANK_ALLOWED. IS_VISIBLE is present although NAME
        // declares no such flag, while ON's advanced and not_enabled flags map to IS_ADVANCED and
        // DISABLED.
        assertTrue(row.getField("NAME").hasFlag("NOT_BLANK_ALLOWED"));
        assertTrue(row.getField("NAME").hasFlag("IS_VISIBLE"));
        assertTrue(row.getField("ON").hasFlag("DISABLED") && row.getField("ON").hasFlag("IS_ADVANCED"));
        PropertyNode table = group.getProperty("HOSTS");
        assertTrue(table.hasFlag("ORDERED"));
        // The hexadecimal range bound 0xff is stored as the decimal 255L.
        assertEquals("255L", table.getField("WEIGHT").getMax());
        // toString renders the node back as model-language text.
        assertTrue(type.toString().contains("row GENERAL"));

        // a child without max or min accepts any number, and the parse goes on
        types = new NmlSaxParser().parse("com/example/C.nml", new ByteArrayInputStream(("<type id=\"com.example.C\">"
            + "<child name=\"com.example.Part\"/><child name=\"com.example.Other\" max=\"2\"/></type>").getBytes("UTF-8")));
        // The first child has no max and reads as Long.MAX_VALUE, and the second child is still
        // parsed after it.
        Vector accepts = ((TypeNode) types.elementAt(0)).getAccepts();
        assertEquals(2, accepts.size());
        assertEquals(Long.MAX_VALUE, ((AcceptsNode) accepts.elementAt(0)).getMaxValue());
    }
}
