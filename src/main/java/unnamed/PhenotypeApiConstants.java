/*
 * Builds, once at class initialization, the shared ServiceApi named Phenotype.API from a new
 * client key and builder.
 */
package unnamed;

public abstract class PhenotypeApiConstants {

    public static final ServiceApi PHENOTYPE_API;

    static {
        ServiceClientKey clientKey = new ServiceClientKey(4);
        ServiceClientBuilder clientBuilder = new ServiceClientBuilder(3);
        PHENOTYPE_API = new ServiceApi("Phenotype.API", clientBuilder, clientKey);
    }
}
