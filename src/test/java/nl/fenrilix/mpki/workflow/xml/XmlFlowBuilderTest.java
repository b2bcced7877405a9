/*
 * Builds flows from XML with XmlFlowBuilder, using stub Method listeners that record what they are
 * given. One test loads the shipped workflow file and cross-checks it against method names scraped
 * from two source files. Others run a small inline workflow to trace arguments, results and
 * transitions. Broken workflows show that build() throws IllegalStateException.
 */
package nl.fenrilix.mpki.workflow.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.workflow.Flow;
import nl.fenrilix.mpki.workflow.Method;
import nl.fenrilix.mpki.workflow.MethodResult;
import nl.fenrilix.mpki.workflow.MethodResultHandler;
import org.junit.Test;

/**
 * The shipped workflow file read by XmlFlowBuilder and run by the flow engine.
 */
public class XmlFlowBuilderTest {

    /**
     * A relative path, so the tests must run with the module root as working directory.
     */
    private static final String WORKFLOW = "src/main/res/raw/workflow.xml";

    private static final Logger LOGGER = new Logger() {
        @Override public void e(String tag, String message) { }
        @Override public void e(String tag, String message, Throwable throwable) { }
        @Override public void d(String tag, String message) { }
        @Override public void i(String tag, String message) { }
    };

    /** Method names registered by Domain.createMethodListeners and FlowUtil.getMethodImplementations. */
    private static List<String> registeredNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (String source : new String[]{"src/main/java/nl/fenrilix/mpki/Domain.java",
                "src/main/java/nl/fenrilix/mpki/gui/flow/FlowUtil.java"}) {
            // Scans source text, not loaded classes: any put with a string-literal key followed by
            // new, on a name containing method or Method, counts, e.g. methodMap.put("foo", new
            // Foo(...)) gives foo. Registrations written another way are missed, and a name put
            // twice is listed twice.
            Matcher matcher = Pattern.compile("[mM]ethod\\w*\\.put\\(\"(\\w+)\", ?new ")
                    .matcher(new String(Files.readAllBytes(Paths.get(source)), StandardCharsets.UTF_8));
            while (matcher.find()) {
                names.add(matcher.group(1));
            }
        }
        return names;
    }

    @Test
    public void shippedWorkflowUsesEveryRegisteredMethodAndStartsWithTheResetCheck() throws Exception {
        // Each stub records its name and never calls the handler, so the flow halts in the first
        // state it enters.
        final List<String> visited = new ArrayList<>();
        Map<String, Method> methods = new HashMap<>();
        for (final String name : registeredNames()) {
            methods.put(name, new Method() {
                @Override
                public void execute(Map<String, Object> arguments, MethodResultHandler handler) {
                    visited.add(name);
                }
            });
        }
        // Counted after the map has merged duplicate names; adding or removing a registration
        // means changing 81.
        assertEquals(81, methods.size());
        String xml = new String(Files.readAllBytes(Paths.get(WORKFLOW)), StandardCharsets.UTF_8);
        for (String name : methods.keySet()) {
            // A plain text search, so the XML must spell the element exactly as <method name="..."
            // with no extra space.
            assertTrue("not used by the workflow: " + name, xml.contains("<method name=\"" + name + "\""));
        }
        try (InputStream in = new FileInputStream(WORKFLOW)) {
            Flow flow = XmlFlowBuilder.createFlowBuilder(in, LOGGER, false).registerMethodListeners(methods).build();
            // visited is read right after start, which relies on start having run the initial
            // state's method before it returns.
            flow.start();
        }
        assertEquals("isResetRequested", visited.get(0));
    }

    @Test
    public void flowFollowsOutcomesAndEndsOnAnUnknownOne() throws Exception {
        // Trace: the context starts with filter=f; state first passes it to a as in, and a returns
        // out=value under OK, which is stored as picked and leads to second. Then b gets picked as
        // in and returns UNWIRED, which has no transition, so the flow ends and seen is [f,
        // value].
        String xml = "<workflow xmlns=\"Nl.Aet.Mbpki.Workflow\"><initialContext><variable name=\"filter\" value=\"f\"/>"
                + "</initialContext><state name=\"first\"><method name=\"a\"><argument name=\"in\" value=\"filter\"/>"
                + "<result name=\"out\" value=\"picked\"/></method><transition outcome=\"OK\" to=\"second\"/></state>"
                + "<state name=\"second\"><method name=\"b\"><argument name=\"in\" value=\"picked\"/></method></state></workflow>";
        final List<Object> seen = new ArrayList<>();
        Map<String, Method> methods = new HashMap<>();
        methods.put("a", new Method() {
            @Override
            public void execute(Map<String, Object> arguments, MethodResultHandler handler) {
                seen.add(arguments.get("in"));
                Map<String, Object> results = new HashMap<>();
                results.put("out", "value");
                handler.handle(new MethodResult("OK", results));
            }
        });
        methods.put("b", new Method() {
            @Override
            public void execute(Map<String, Object> arguments, MethodResultHandler handler) {
                seen.add(arguments.get("in"));
                handler.handle(new MethodResult("UNWIRED"));
            }
        });
        XmlFlowBuilder.createFlowBuilder(stream(xml), LOGGER, false).registerMethodListeners(methods).build().start();
        assertEquals("[f, value]", seen.toString());
    }

    @Test
    public void unknownMethodOrTargetStateFailsTheBuild() throws Exception {
        Map<String, Method> methods = new HashMap<>();
        methods.put("a", new Method() {
            @Override
            public void execute(Map<String, Object> arguments, MethodResultHandler handler) { }
        });
        String head = "<workflow xmlns=\"Nl.Aet.Mbpki.Workflow\"><initialContext><variable name=\"v\" value=\"1\"/>"
                + "</initialContext>";
        // One state names a method with no listener, the other a transition to a state that does
        // not exist; build() must throw IllegalStateException for both.
        for (String states : new String[]{
                "<state name=\"s\"><method name=\"missing\"/></state>",
                "<state name=\"s\"><method name=\"a\"/><transition outcome=\"OK\" to=\"nowhere\"/></state>"}) {
            try {
                XmlFlowBuilder.createFlowBuilder(stream(head + states + "</workflow>"), LOGGER, false)
                        .registerMethodListeners(methods).build();
                // Reached only if build() accepted the broken workflow.
                fail("built: " + states);
            } catch (IllegalStateException expected) {
                // the build names what is missing
            }
        }
    }

    private static InputStream stream(String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }
}
