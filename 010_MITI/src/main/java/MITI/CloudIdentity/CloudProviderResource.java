package MITI.CloudIdentity;

import java.util.LinkedList;
import java.util.List;

/**
 * Names each token a provider can supply. parameterId is the lookup key for get, and resourceId is
 * the scope or annotation sent with the request.
 */
public enum CloudProviderResource {

    // Amazon
    AMAZON_ASSUME_ROLE(CloudProviderType.AMAZON, //
            // Parameter name
            "__$Secret_Amazon_AccessToken", //
            // Annotiation in web request
            "Amazon_Assume_Role"), //

    //
    // Use as an annotation in a web request
    //

    // Azure
    AZURE_RESOURCE_KEY_VAULT(CloudProviderType.AZURE, //
            // Parameter name
            "__$Secret_Azure_AccessToken_Key_Vault", //
            // Annotiation in web request (See dashboards resources)
            "https://vault.azure.net/.default"), //
    /**
     * copyCloudStorageObjects in the Azure provider requests its token with this resourceId as the
     * scope.
     */
    AZURE_RESOURCE_STORAGE(CloudProviderType.AZURE, //
            // Parameter name
            "__$Secret_Azure_AccessToken_Storage", //
            // USED IF ANNOTIATION IS USED IN A WEB REQUEST
            "https://storage.azure.com/.default"), //
    AZURE_RESOURCE_ANALYSIS(CloudProviderType.AZURE, //
            // Parameter name
            "__$Secret_Azure_AccessToken_AnalysisServices", //
            // Annotiation in web request (See dashboards resources)            
            "https://eastus.asazure.windows.net/.default"), //
    AZURE_RESOURCE_DATABRICKS(CloudProviderType.AZURE, //
            // Parameter name
            "__$Secret_Azure_AccessToken_Databricks", //
            // Annotiation in web request (See dashboards resources)            
            "2ff814a6-3304-4ab8-85cb-cd0e6f879c1d/.default"), //
    AZURE_RESOURCE_SQL_DATABASE(CloudProviderType.AZURE, //
            // Parameter name
            "__$Secret_Azure_AccessToken_Sql_Database", //
            // Annotiation in web request (See dashboards resources)            
            "https://database.windows.net/.default"), //
            
    // Google
    GOOGLE_RESOURCE_STORAGE(CloudProviderType.GOOGLE, //
            // Parameter name
            "__$Secret_Google_AccessToken_Storage", //
            // IS USED IF ANNOTIATION IS USED IN A WEB REQUEST
            "Google_Storage");

    private CloudProviderType provider;
    private String parameterId;
    private String resourceId;

    CloudProviderResource(CloudProviderType provider, String parameterId, String resourceId) {

        this.provider = provider;
        this.parameterId = parameterId;
        this.resourceId = resourceId;
    }

    public CloudProviderType getProvider() {
        return provider;
    }

    public String getParameterId() {
        return parameterId;
    }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * Matches on parameterId only, exactly and case-sensitively. Returns null when no constant
     * matches.
     */
    public static CloudProviderResource get(String id) {

        for (CloudProviderResource resource : values()) {
            if (resource.getParameterId().equals(id)) {
                return resource;
            }
        }

        return null;
    }

    /**
     * The provider is picked from the URL first. Returns null when CloudProviderType.get finds
     * none.
     */
    public static CloudProviderResource getResourceByUrl(String url) {

        CloudProviderType provider = CloudProviderType.get(url);

        if (provider != null) {

            return provider.getResourceByUrl(url);
        }

        return null;
    }

    /**
     * Returns a new list in declaration order. It is empty when the provider has no constants.
     */
    public static List<CloudProviderResource> getResourcesByProvider(CloudProviderType provider) {

        List<CloudProviderResource> resources = new LinkedList<>();

        for (CloudProviderResource resource : values()) {
            if (resource.getProvider() == provider) {
                resources.add(resource);
            }
        }

        return resources;
    }
}
