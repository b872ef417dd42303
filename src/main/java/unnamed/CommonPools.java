/*
 * Holds one shared ObjectPool, built once at class load from PoolFactory.INSTANCE.
 */
package unnamed;

public abstract class CommonPools {
    public static final ObjectPool COMMON_POOL;

    static
    {
        PoolFactory factory = PoolFactory.INSTANCE;
        COMMON_POOL = new ObjectPool(0, factory);
    }
}
