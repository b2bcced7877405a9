/*
 * Runs real background methods with a ServiceLocator whose services are all null. It checks that
 * their failures come back as ERROR outcomes, and that a flow routes such an outcome to a
 * follow-up state. It also checks that the state-change log lists context keys but not their
 * values. The shared logger collects every message into log, which the last test searches.
 */
package nl.fenrilix.mpki.workflow;

import static nl.fenrilix.mpki.workflow.builder.StateBuilder.argument;
import static nl.fenrilix.mpki.workflow.builder.StateBuilder.result;
import static nl.fenrilix.mpki.workflow.builder.StateBuilder.transition;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.ServiceLocator;
import nl.fenrilix.mpki.workflow.builder.FlowBuilder;
import nl.fenrilix.mpki.workflow.method.BulkSignEnd;
import nl.fenrilix.mpki.workflow.method.CacheAuthenticationPin;
import nl.fenrilix.mpki.workflow.method.CacheSigningPin;
import nl.fenrilix.mpki.workflow.method.CanUseAuthenticationPinCacheForSigning;
import nl.fenrilix.mpki.workflow.method.CanUseSigningPinCacheForAuthentication;
import nl.fenrilix.mpki.workflow.method.GetCachedAuthenticationPin;
import nl.fenrilix.mpki.workflow.method.GetCachedSigningPin;
import nl.fenrilix.mpki.workflow.method.GetUsername;
import nl.fenrilix.mpki.workflow.method.SaveSelectedCertificateInStore;
import nl.fenrilix.mpki.workflow.method.SetServerEnvironment;
import org.junit.Test;

/**
 * The flow engine with the app's background methods: a failure reaches the flow as ERROR, and the
 * state change log leaves the context's values out.
 */
public class FlowEngineTest {

    private final List<String> log = new ArrayList<>();

    /**
     * Keeps only the message text of every level, dropping tags and throwables, so assertions
     * search the messages alone.
     */
    private final Logger logger = new Logger() {
        @Override public void e(String tag, String message) { log.add(message); }
        @Override public void e(String tag, String message, Throwable throwable) { log.add(message); }
        @Override public void d(String tag, String message) { log.add(message); }
        @Override public void i(String tag, String message) { log.add(message); }
    };

    /** A locator without services, so every service a method uses fails. */
    private ServiceLocator noServices() {
        // Only the second argument, the logger, is set; every other slot is null, so any service a
        // method reaches for is missing.
        return new ServiceLocator(null, logger, null, null, null, null, null, null, null, null);
    }

    /** A flow built without a logger runs, and a method that throws goes to the state for ERROR. */
    @Test
    public void flowWithoutLoggerRoutesAThrowingMethodToError() throws Exception {
        // The failed state's listener stores the reason here and counts the latch down, so the
        // test can wait until the flow has got there.
        AtomicReference<Object> reason = new AtomicReference<>();
        CountDownLatch failed = new CountDownLatch(1);
        // Built with a null logger; result("error", "reason") copies the method's error result
        // into the context as reason, and the failed state reads it back as its argument reason,
        // with ERROR as the only transition.
        Flow flow = FlowBuilder.flowBuilder(null)
                .registerMethodListener("bulkSignStop", new BulkSignEnd(noServices()))
                .registerMethodListener("failed", (arguments, handler) -> {
                    reason.set(arguments.get("reason"));
                    failed.countDown();
                })
                .havingState("bulkSignStop", "bulkSignStop").withResults(result("error", "reason"))
                .withTransitions(transition("ERROR", "failed"))
                .havingState("failed", "failed").withArguments(argument("reason", "reason")).withoutTransitions()
                .build();
        flow.start();
        // Fails if ERROR has not reached the failed state within 10 seconds.
        assertTrue(failed.await(10, TimeUnit.SECONDS));
        // The error result is an AETException carrying the workflow error code.
        assertEquals(ErrorCode.AET_ERROR_WORKFLOW, ((AETException) reason.get()).getErrorCode());
    }

    @Test
    public void backgroundMethodsReportTheirFailuresAsError() {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("userName", "user");
        arguments.put("oneTimePassword", "LOC123456");
        ServiceLocator none = noServices();
        for (AsyncMethod method : new AsyncMethod[]{new BulkSignEnd(none), new GetUsername(none),
                new CacheAuthenticationPin(none), new CacheSigningPin(none), new GetCachedAuthenticationPin(none),
                new GetCachedSigningPin(none), new CanUseAuthenticationPinCacheForSigning(none),
                new CanUseSigningPinCacheForAuthentication(none), new SaveSelectedCertificateInStore(none),
                new SetServerEnvironment(none)}) {
            List<String> outcomes = new ArrayList<>();
            // executeSynchronously lets the collected outcomes be read right after the call
            // returns.
            method.executeSynchronously(arguments, new MethodResultHandler() {
                @Override
                public void ready(MethodResult result) {
                    outcomes.add(result.getOutcome());
                }
            });
            // "[ERROR]" demands exactly one result with outcome ERROR, so no result or a second
            // one fails too; the class name labels the method that broke.
            assertEquals(method.getClass().getSimpleName(), "[ERROR]", outcomes.toString());
        }
    }

    @Test
    public void stateChangeLogNamesTheContextKeysWithoutTheirValues() {
        // The context starts with pin=13579; a answers OK, which moves the flow to b, and b's
        // listener never answers, so the flow stops in b.
        FlowBuilder.flowBuilder(logger, true).withInitialProperty("pin", "13579")
                .registerMethodListener("a", (arguments, handler) -> handler.handle(new MethodResult("OK")))
                .registerMethodListener("b", (arguments, handler) -> { })
                .havingState("a", "a").withTransitions(transition("OK", "b"))
                .havingState("b", "b").withoutTransitions()
                .build().start();
        // The key must appear in list form as [pin], while the value 13579 must appear nowhere in
        // the log.
        assertTrue(log.toString(), log.toString().contains("[pin]"));
        assertFalse(log.toString(), log.toString().contains("13579"));
    }
}
