/*
 * Parses a workflow XML stream into the Workflow model with the Nano reader, then replays it onto
 * a new FlowBuilder. Initial-context variables become initial properties, and each state becomes a
 * StateBuilder with its method name, optional arguments and results, and transitions. Three
 * private helpers convert the XML model's item lists into the builder's own Argument, Result and
 * Transition arrays.
 */
package nl.fenrilix.mpki.workflow.xml;

import com.leansoft.nano.IReader;
import com.leansoft.nano.NanoFactory;
import com.leansoft.nano.exception.MappingException;
import com.leansoft.nano.exception.ReaderException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import nl.fenrilix.mpki.Logger;
import nl.fenrilix.mpki.workflow.builder.Argument;
import nl.fenrilix.mpki.workflow.builder.FlowBuilder;
import nl.fenrilix.mpki.workflow.builder.Result;
import nl.fenrilix.mpki.workflow.builder.StateBuilder;
import nl.fenrilix.mpki.workflow.builder.Transition;
import nl.fenrilix.mpki.workflow.xml.workflow.State;
import nl.fenrilix.mpki.workflow.xml.workflow.initialcontext.Variable;

public class XmlFlowBuilder {

	public static FlowBuilder createFlowBuilder(InputStream xmlStream, Logger logger, boolean logStateChange)
	throws WorkflowException {
		IReader reader = NanoFactory.getXMLReader();
		Workflow workflow;

		// Read and mapping failures are rewrapped with the same message and the original kept as
		// cause, so callers only handle WorkflowException.
		try {
			workflow = reader.read(Workflow.class, xmlStream);
		} catch (ReaderException e) {
			throw new WorkflowException("Failed to create Workflow from given xmlStream", e);
		} catch (MappingException e) {
			throw new WorkflowException("Failed to create Workflow from given xmlStream", e);
		}
		FlowBuilder flowBuilder = new FlowBuilder(logger, logStateChange);
		// getInitialContext() and getState() are used without null checks, so the XML must contain
		// both elements.
		for (Variable variable : workflow.getInitialContext().getVariable()) {
			flowBuilder.withInitialProperty(variable.getName(), variable.getValue());
		}
		for (State state : workflow.getState()) {
			// The method element is read without a null check, so every state needs one.
			StateBuilder stateBuilder = flowBuilder.havingState(state.getName(), state.getMethod().getName());
			// Arguments and results are optional: a missing list skips the call, while an empty
			// list passes an empty array.
			if (state.getMethod().getArgument() != null) {
				stateBuilder.withArguments(parseArguments(state.getMethod().getArgument()));
			}
			if (state.getMethod().getResult() != null) {
				stateBuilder.withResults(parseResults(state.getMethod().getResult()));
			}
			// A state with no transition elements gets an explicit withoutTransitions call rather
			// than no call at all.
			if (state.getTransition() != null) {
				stateBuilder.withTransitions(parseTransitions(state.getTransition()));
			} else {
				stateBuilder.withoutTransitions();
			}
		}
		return flowBuilder;
	}

	private static Transition[] parseTransitions(List<nl.fenrilix.mpki.workflow.xml.workflow.state.Transition> list) {
		List<Transition> stateTransition = new ArrayList<Transition>();
		for (nl.fenrilix.mpki.workflow.xml.workflow.state.Transition item : list) {
			stateTransition.add(new Transition(item.getOutcome(), item.getTo()));
		}
		// Items convert one to one in list order, so the array is sized exactly, and three XML
		// transitions yield a three-element Transition array.
		return stateTransition.toArray(new Transition[list.size()]);
	}

	private static Result[] parseResults(List<nl.fenrilix.mpki.workflow.xml.workflow.state.method.Result> list) {
		List<Result> stateResults = new ArrayList<Result>();
		for (nl.fenrilix.mpki.workflow.xml.workflow.state.method.Result item : list) {
			stateResults.add(new Result(item.getName(), item.getValue()));
		}
		return stateResults.toArray(new Result[list.size()]);
	}

	private static Argument[] parseArguments(List<nl.fenrilix.mpki.workflow.xml.workflow.state.method.Argument> list) {
		List<Argument> stateArguments = new ArrayList<Argument>();
		for (nl.fenrilix.mpki.workflow.xml.workflow.state.method.Argument item : list) {
			stateArguments.add(new Argument(item.getName(), item.getValue()));
		}
		return stateArguments.toArray(new Argument[list.size()]);
	}
}
