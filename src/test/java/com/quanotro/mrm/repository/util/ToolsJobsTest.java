/*
 * Runs two code generators in-process through their main methods and checks the text they write to
 * temporary locations. The XSD test passes one output path and searches the written schema for the
 * change-list type, its root element and the addBaseObject element with its type. The execution
 * object test builds a descriptor and two templates in a fresh temporary directory and calls the
 * generator with five arguments. It then reads the two Java files written under the output
 * directory, in the folders that the package name gives. Both tests check only that expected
 * fragments appear, not the whole text.
 */
package com.quanotro.mrm.repository.util;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import com.torsanor.cmx.server.datalayer.generation.ExecutionObjectGenerator;

/** The developer tools with a main, run in-process as from the command line. */
public class ToolsJobsTest {

    // the change-list XSD from the change-list mapping

    @Test
    public void xsdGeneratorWritesTheChangeListSchema() throws Exception {
        // The temporary file gives the generator a writable path, and deleteOnExit removes it when
        // the JVM exits.
        File out = File.createTempFile("changelist", ".xsd");
        out.deleteOnExit();
        XsdGenerator.main(new String[] { out.getPath() });
        String xsd = new String(Files.readAllBytes(out.toPath()), "UTF-8");
        assertTrue(xsd, xsd.contains("<xs:schema"));
        assertTrue(xsd, xsd.contains("<xs:complexType name=\"ChangeList\""));
        // This check and the next together show that the action is declared as a named complex
        // type and also used by an element of that type.
        assertTrue(xsd, xsd.contains("<xs:element name=\"addBaseObject\" type=\"AddBaseObject\"/>"));
        assertTrue(xsd, xsd.contains("<xs:complexType name=\"AddBaseObject\""));
        assertTrue(xsd, xsd.contains("<xs:element name=\"changeList\" type=\"ChangeList\"/>"));
    }

    // an ExecutionObject interface and implementation from a descriptor and the two templates

    @Test
    public void executionObjectGeneratorWritesTheInterfaceAndTheImplementation() throws Exception {
        Path dir = Files.createTempDirectory("eogen");
        // One execution object with two parameters, whose proc name and parameter count the final
        // asserts look for in the generated implementation.
        Path descriptor = write(dir.resolve("eo.xml"), "<EXECUTIONOBJECTS>"
                + "<EXECUTIONOBJECT name=\"ResetWidget\" description=\"Resets a widget.\">"
                + "<PROC name=\"reset_widget\"/><PARAMETERS>"
                + "<PARAMETER name=\"WidgetName\" type=\"String\" description=\"The widget.\"/>"
                + "<PARAMETER name=\"Force\" type=\"int\" description=\"Force it.\"/>"
                + "</PARAMETERS></EXECUTIONOBJECT></EXECUTIONOBJECTS>");
        Files.createDirectories(dir.resolve("templates"));
        // Sections root and footer are STATIC and parameter is REPEATED, so each PARAMETER yields
        // one setter, while the ${...} placeholders are filled from the descriptor.
        write(dir.resolve("templates/ExecutionObjectTemplate.txt"), "#section{STATIC}: root\n"
                + "/** ${EXECUTION_OBJECT_DESCRIPTION} */\npublic interface ExecutionObject${EXECUTION_OBJECT_NAME} {\n"
                + "#section{REPEATED}: parameter\n#section{OPTIONAL}: parameter_setter\n"
                + "    void set${PARAMETER_NAME}(${PARAMETER_TYPE} value);\n#end: parameter_setter\n#end: parameter\n"
                + "#section{STATIC}: footer\n}\n#end: footer\n#end: root\n");
        write(dir.resolve("templates/ExecutionObjectImplTemplate.txt"), "#section{STATIC}: root\n"
                + "public class ExecutionObject${EXECUTION_OBJECT_NAME}Impl {\n"
                + "    static final String TYPE = \"${EXECUTION_OBJECT_TYPE}\";\n"
                + "    static final String CALL = \"{call ${PROCEDURE_NAME}(${PARAMETER_LIST})}\";\n"
                + "#section{REPEATED}: parameter\n#section{OPTIONAL}: parameter_setter\n"
                + "    public void set${PARAMETER_NAME}(${PARAMETER_TYPE} value) {}\n#end: parameter_setter\n#end: parameter\n"
                + "#section{STATIC}: footer\n}\n#end: footer\n#end: root\n");

        // The arguments are, in order, the descriptor, the package name, a source directory, the
        // template directory and the output directory.
        ExecutionObjectGenerator.main(new String[] { descriptor.toString(), "gen.eo", dir.resolve("src").toString(),
                dir.resolve("templates").toString(), dir.resolve("out").toString() });

        // Package gen.eo maps to the out/gen/eo folder, and the file name is ExecutionObject
        // followed by the descriptor's name.
        String eo = new String(Files.readAllBytes(dir.resolve("out/gen/eo/ExecutionObjectResetWidget.java")), "UTF-8");
        assertTrue(eo, eo.contains("public interface ExecutionObjectResetWidget {"));
        assertTrue(eo, eo.contains("void setWidgetName(String value);"));
        assertTrue(eo, eo.contains("void setForce(int value);"));
        String impl = new String(Files.readAllBytes(dir.resolve("out/gen/eo/ExecutionObjectResetWidgetImpl.java")),
                "UTF-8");
        assertTrue(impl, impl.contains("TYPE = \"RESET_WIDGET\""));
        // Two parameters give two placeholders, joined by a comma and a space.
        assertTrue(impl, impl.contains("{call reset_widget(?, ?)}"));
        assertTrue(impl, impl.contains("public void setForce(int value) {}"));
    }

    private static Path write(Path file, String text) throws Exception {
        // Returns the written path, so the descriptor path can be kept from the same call.
        return Files.write(file, text.getBytes("UTF-8"));
    }
}
