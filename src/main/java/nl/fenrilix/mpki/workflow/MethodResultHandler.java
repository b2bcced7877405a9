package nl.fenrilix.mpki.workflow;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This handler must be called by the class implementing the {@link Method} interface to indicate the workflow is ready for the next step
 * and to indicate how to get to the next state. 
 *
 */
public abstract class MethodResultHandler {
	/**
	 * compareAndSet makes exactly one call win, even across threads. Any later call throws
	 * IllegalStateException.
	 */
	private final AtomicBoolean alreadyCalled = new AtomicBoolean(false);
	private final String methodName;

	protected MethodResultHandler(){
		this.methodName = null;
	}

	protected MethodResultHandler(String methodName){
		this.methodName = methodName;
	}

	public String getMethodName(){
		return methodName;
	}

	public void handle(MethodResult result) throws IllegalStateException {
		if(alreadyCalled.compareAndSet(false, true))
			ready(result);
		else
			throw new IllegalStateException("MethodResult is already handled. Can not handle the MethodResult twice.");
				
	}

	/**
	 * True once handle was called for this run.
	 */
	public boolean isHandled() {
		return alreadyCalled.get();
	}

	/**
	 * False once the run this handler reports to was replaced by a restart.
	 */
	public boolean isActive() {
		return true;
	}

	/**
	 * Runs on whichever thread called handle, for an AsyncMethod a pool thread.
	 */
	public abstract void ready(MethodResult result);
}
