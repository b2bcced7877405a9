package nl.fenrilix.mpki.workflow;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.fenrilix.mpki.AETException;
import nl.fenrilix.mpki.ErrorCode;
import nl.fenrilix.mpki.workflow.builder.MethodResultBuilder;

/**
 * This class represents an asynchronous method used in a flow's ({@link Flow}) {@link State}. It is meant to ease asynchronous execution of
 * methods by providing a generic framework to execute the method in a different thread and handle it's results.
 * 
 * Subclasses must implement the {@link AsyncMethod#executeAsynchronous(Map, MethodResultHandler)} method, which is executed on a different thread
 * when calling {@link AsyncMethod#execute(Map, MethodResultHandler)}.  
 */
public abstract class AsyncMethod implements Method {
	private static String LOG = AsyncMethod.class.getPackage().getName();
	/**
	 * One pool is shared by every subclass; a cached pool creates threads on demand and reuses
	 * idle ones.
	 */
	private static ExecutorService executorService = Executors.newCachedThreadPool();

	@Override
	public void execute(final Map<String, Object> arguments, final MethodResultHandler methodResultHandler) {
		// Returns at once. An exception from the subclass is printed and reported to
		// methodResultHandler as an error, unless the run already reported or was replaced.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				try {
					executeAsynchronous(arguments, methodResultHandler);
				} catch(Exception e) {
					System.out.println(LOG + ": Problem while executing method");
					e.printStackTrace();
					reportError(methodResultHandler, e);
				}
			}
		});
	}

	public void executeSynchronously(Map<String, Object> arguments, MethodResultHandler methodResultHandler){
		try{
			// Only this path swaps a null map for an empty one; execute passes arguments through
			// as given.
			if(arguments == null) arguments = new HashMap<>();
			executeAsynchronous(arguments, methodResultHandler);
		}catch(Exception e){
			System.out.println(LOG + ": Problem while executing method");
			e.printStackTrace();
			reportError(methodResultHandler, e);
		}
	}

	/**
	 * Implement this method to perform the work of this {@link AsyncMethod}.
	 * 
	 * NOTE: This method is called on a separate thread by {@link AsyncMethod#execute(Map, MethodResultHandler)} and on the calling thread
	 * by {@link AsyncMethod#executeSynchronously(Map, MethodResultHandler)}.
	 */
	public abstract void executeAsynchronous(Map<String, Object> arguments, MethodResultHandler methodResultHandler);

	private void reportError(MethodResultHandler methodResultHandler, Exception e) {
		if (methodResultHandler.isActive() && !methodResultHandler.isHandled())
			methodResultHandler.handle(createErrorResult(new AETException(ErrorCode.AET_ERROR_WORKFLOW, e)));
	}

	/**
	 * Pairs the OUTCOME_ERROR outcome with the exception stored under the ERROR key.
	 */
	public MethodResult createErrorResult(AETException e) {
		return MethodResultBuilder.createMethodResult(MethodResultConstants.OUTCOME_ERROR)
				.addResult(MethodResultConstants.ERROR, e).build();
	}
}
