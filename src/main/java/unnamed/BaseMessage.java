/*
 * Abstract message base that adds nothing to MessageRoot; subclasses inherit its behaviour.
 */
package unnamed;

public abstract class BaseMessage extends MessageRoot {
}
