// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// Receives the outcome of an asynchronous operation; used raw by the callers.
package rice;

public interface Continuation {

	void receiveResult(Object result);

	void receiveException(Exception exception);
}
