/*
 * Logging contract: log takes a message and argument array, while prepare and getName return a
 * Logger.
 */
package unnamed;

public interface Logger {

    void log(String message, Object[] args);

    Logger prepare(Throwable throwable);

    Logger getName();
}
