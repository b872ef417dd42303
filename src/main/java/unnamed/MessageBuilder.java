/*
 * Concrete builder that only passes its default message to MessageBuilder2.
 */
package unnamed;

public final class MessageBuilder extends MessageBuilder2
{
    public MessageBuilder(DefaultMessage defaults)
    {
        super(defaults);
    }
}
