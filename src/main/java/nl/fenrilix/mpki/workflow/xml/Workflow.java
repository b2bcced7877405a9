/*
 * Root of the XML workflow model that the Nano reader fills from a workflow element in the
 * declared namespace. It holds the initial context variables and the list of state elements, which
 * XmlFlowBuilder replays onto a FlowBuilder.
 */
package nl.fenrilix.mpki.workflow.xml;

import com.leansoft.nano.annotation.Element;
import com.leansoft.nano.annotation.RootElement;

import java.io.Serializable;
import java.util.List;

import nl.fenrilix.mpki.workflow.xml.workflow.InitialContext;
import nl.fenrilix.mpki.workflow.xml.workflow.State;

@RootElement(name = "workflow", namespace = "Nl.Aet.Mbpki.Workflow")
public class Workflow implements Serializable {
	private static final long serialVersionUID = -1;

	@Element
	private InitialContext initialContext;

	/**
	 * Each state element becomes one entry, and XmlFlowBuilder walks this list in order.
	 */
	@Element
	private List<State> state;

	public InitialContext getInitialContext() {
		return initialContext;
	}

	public void setInitialContext(InitialContext initialContext) {
		this.initialContext = initialContext;
	}

	public List<State> getState() {
		return state;
	}

	public void setState(List<State> state) {
		this.state = state;
	}

}
