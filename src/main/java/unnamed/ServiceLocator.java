/*
 * Resolves components by ComponentKey: the Class-based defaults build a key with ComponentKey.of
 * and forward to findProvider or getServiceOrNull. getSet reads a Set from the provider that
 * getProviderSet returns.
 */
package unnamed;

import java.util.Set;

public interface ServiceLocator {

    default InstanceProvider getProviderFor(Class type) {
        return findProvider(
                ComponentKey.of(type)
        );
    }

    default Object getService(Class type) {
        return getServiceOrNull(
                ComponentKey.of(type)
        );
    }

    default Set getSet(ComponentKey instanceId) {
        return (Set) getProviderSet(instanceId).get();
    }

    InstanceProvider getProviderSet(ComponentKey instanceId);

    InstanceProvider findProvider(ComponentKey instanceId);

    /**
     * Returns null when findProvider finds nothing, instead of failing.
     */
    default Object getServiceOrNull(ComponentKey key) {
        InstanceProvider provider = findProvider(key);
        return provider == null
                ? null
                : provider.get();
    }

    DeferredInstance getDeferredProvider(ComponentKey key);
}
