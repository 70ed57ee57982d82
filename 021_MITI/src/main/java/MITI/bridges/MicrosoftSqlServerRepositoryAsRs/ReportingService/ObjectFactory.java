/*
 * Builds the Java objects that this package binds to a report server's SOAP XML, and registers
 * three header element names with JAXB. The class keeps no state of its own; each no-argument
 * create method returns a new object made with that type's public no-argument constructor. The
 * three one-argument methods at the end wrap a ready header object in a JAXBElement that carries a
 * fixed qualified name, so it can be marshalled as a top-level element. Those methods read the
 * matching static QName constants, which are built once when the class loads and never reassigned.
 * No method depends on any other having been called first.
 */
package MITI.bridges.MicrosoftSqlServerRepositoryAsRs.ReportingService;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	private static final QName _ServerInfoHeader_QNAME = new QName(
			"http://schemas.microsoft.com/sqlserver/reporting/2010/03/01/ReportServer", "ServerInfoHeader");
	private static final QName _TrustedUserHeader_QNAME = new QName(
			"http://schemas.microsoft.com/sqlserver/reporting/2010/03/01/ReportServer", "TrustedUserHeader");
	private static final QName _ItemNamespaceHeader_QNAME = new QName(
			"http://schemas.microsoft.com/sqlserver/reporting/2010/03/01/ReportServer", "ItemNamespaceHeader");

	/**
	 * The public no-argument constructor lets callers, and tools that work by reflection, create
	 * the factory directly. There are no instance fields to set up, so any number of instances
	 * behave alike and one instance can serve every call.
	 */
	public ObjectFactory() {
	}

	/**
	 * Each plain factory method works the same way: it calls the type's no-argument constructor
	 * and hands back the new object without keeping a reference. Two calls therefore never return
	 * the same object. Whatever fields the object has start at their constructor defaults, and the
	 * caller must fill them in before sending.
	 */
	public GenerateModel createGenerateModel() {
		return new GenerateModel();
	}

	/**
	 * Array wrapper types such as ArrayOfProperty are created empty, exactly like the other types.
	 * The factory adds no elements, so a caller that marshals one straight away sends whatever the
	 * type's constructor leaves in place.
	 */
	public ArrayOfProperty createArrayOfProperty() {
		return new ArrayOfProperty();
	}

	public PrepareQuery createPrepareQuery() {
		return new PrepareQuery();
	}

	public DataSource createDataSource() {
		return new DataSource();
	}

	public DataSetDefinition createDataSetDefinition() {
		return new DataSetDefinition();
	}

	/**
	 * Methods appear in no particular order, and a type named with the Response suffix sits far
	 * from the type without it. Find a method by its name. Its position does not matter to JAXB or
	 * to callers, so new methods can go anywhere in the class.
	 */
	public CancelJobResponse createCancelJobResponse() {
		return new CancelJobResponse();
	}

	public ListItemTypes createListItemTypes() {
		return new ListItemTypes();
	}

	public InheritModelItemParentSecurityResponse createInheritModelItemParentSecurityResponse() {
		return new InheritModelItemParentSecurityResponse();
	}

	public GetPropertiesResponse createGetPropertiesResponse() {
		return new GetPropertiesResponse();
	}

	public ListScheduleStatesResponse createListScheduleStatesResponse() {
		return new ListScheduleStatesResponse();
	}

	/**
	 * ArrayOfString1 is its own class, apart from ArrayOfString, ArrayOfString2 and
	 * ArrayOfString3, and each has its own create method. The compiler rejects passing one where
	 * another is declared, so a caller must pick the exact type the receiving field or parameter
	 * names.
	 */
	public ArrayOfString1 createArrayOfString1() {
		return new ArrayOfString1();
	}

	public ListModelItemChildrenResponse createListModelItemChildrenResponse() {
		return new ListModelItemChildrenResponse();
	}

	public ArrayOfModelItem createArrayOfModelItem() {
		return new ArrayOfModelItem();
	}

	public SetSystemPropertiesResponse createSetSystemPropertiesResponse() {
		return new SetSystemPropertiesResponse();
	}

	public GetModelItemPermissions createGetModelItemPermissions() {
		return new GetModelItemPermissions();
	}

	/**
	 * Builds a bare TrustedUserHeader value. The one-argument overload of the same name, near the
	 * end of the class, takes such a value and wraps it in a JAXBElement named by the trusted user
	 * QName. Java picks between the two overloads by argument count, so removing either one leaves
	 * the other working.
	 */
	public TrustedUserHeader createTrustedUserHeader() {
		return new TrustedUserHeader();
	}

	public ListChildrenResponse createListChildrenResponse() {
		return new ListChildrenResponse();
	}

	public ArrayOfCatalogItem createArrayOfCatalogItem() {
		return new ArrayOfCatalogItem();
	}

	public ListJobTypes createListJobTypes() {
		return new ListJobTypes();
	}

	public ListJobTypesResponse createListJobTypesResponse() {
		return new ListJobTypesResponse();
	}

	public GetExecutionOptionsResponse createGetExecutionOptionsResponse() {
		return new GetExecutionOptionsResponse();
	}

	/**
	 * NoSchedule is created like any other type, with no arguments and no check on how it is used.
	 * Which schedule-related type a request needs is decided by the caller, not here.
	 */
	public NoSchedule createNoSchedule() {
		return new NoSchedule();
	}

	/**
	 * ScheduleDefinition, ScheduleReference and ScheduleDefinitionOrReference each have separate
	 * create methods. Nothing in this class converts one into another, and none calls another's
	 * method.
	 */
	public ScheduleDefinition createScheduleDefinition() {
		return new ScheduleDefinition();
	}

	public ScheduleReference createScheduleReference() {
		return new ScheduleReference();
	}

	public GetItemDefinition createGetItemDefinition() {
		return new GetItemDefinition();
	}

	public TestConnectForItemDataSource createTestConnectForItemDataSource() {
		return new TestConnectForItemDataSource();
	}

	public GetItemHistoryOptions createGetItemHistoryOptions() {
		return new GetItemHistoryOptions();
	}

	public SetItemLink createSetItemLink() {
		return new SetItemLink();
	}

	public SetItemLinkResponse createSetItemLinkResponse() {
		return new SetItemLinkResponse();
	}

	public GetItemDataSourcePromptsResponse createGetItemDataSourcePromptsResponse() {
		return new GetItemDataSourcePromptsResponse();
	}

	public ArrayOfDataSourcePrompt createArrayOfDataSourcePrompt() {
		return new ArrayOfDataSourcePrompt();
	}

	public ListModelDrillthroughReportsResponse createListModelDrillthroughReportsResponse() {
		return new ListModelDrillthroughReportsResponse();
	}

	public ArrayOfModelDrillthroughReport createArrayOfModelDrillthroughReport() {
		return new ArrayOfModelDrillthroughReport();
	}

	public ResumeScheduleResponse createResumeScheduleResponse() {
		return new ResumeScheduleResponse();
	}

	public DeleteItemHistorySnapshot createDeleteItemHistorySnapshot() {
		return new DeleteItemHistorySnapshot();
	}

	public Logoff createLogoff() {
		return new Logoff();
	}

	public GetDataDrivenSubscriptionProperties createGetDataDrivenSubscriptionProperties() {
		return new GetDataDrivenSubscriptionProperties();
	}

	public ListExtensionTypes createListExtensionTypes() {
		return new ListExtensionTypes();
	}

	public ListJobs createListJobs() {
		return new ListJobs();
	}

	public CreateCacheRefreshPlanResponse createCreateCacheRefreshPlanResponse() {
		return new CreateCacheRefreshPlanResponse();
	}

	public CreateRoleResponse createCreateRoleResponse() {
		return new CreateRoleResponse();
	}

	public GetSystemPermissionsResponse createGetSystemPermissionsResponse() {
		return new GetSystemPermissionsResponse();
	}

	/**
	 * ArrayOfString3 is the last of four string array classes that differ by name only. Like
	 * ArrayOfString1, it comes back empty and is not interchangeable with its siblings at compile
	 * time.
	 */
	public ArrayOfString3 createArrayOfString3() {
		return new ArrayOfString3();
	}

	public SetItemHistoryLimit createSetItemHistoryLimit() {
		return new SetItemHistoryLimit();
	}

	public ListDatabaseCredentialRetrievalOptions createListDatabaseCredentialRetrievalOptions() {
		return new ListDatabaseCredentialRetrievalOptions();
	}

	public GetModelItemPoliciesResponse createGetModelItemPoliciesResponse() {
		return new GetModelItemPoliciesResponse();
	}

	public ArrayOfPolicy createArrayOfPolicy() {
		return new ArrayOfPolicy();
	}

	public ListSchedulesResponse createListSchedulesResponse() {
		return new ListSchedulesResponse();
	}

	public ArrayOfSchedule createArrayOfSchedule() {
		return new ArrayOfSchedule();
	}

	public GetUserModelResponse createGetUserModelResponse() {
		return new GetUserModelResponse();
	}

	public GetModelItemPolicies createGetModelItemPolicies() {
		return new GetModelItemPolicies();
	}

	public GetItemReferences createGetItemReferences() {
		return new GetItemReferences();
	}

	public SetItemDataSourcesResponse createSetItemDataSourcesResponse() {
		return new SetItemDataSourcesResponse();
	}

	public GetCacheRefreshPlanProperties createGetCacheRefreshPlanProperties() {
		return new GetCacheRefreshPlanProperties();
	}

	public GetSchedulePropertiesResponse createGetSchedulePropertiesResponse() {
		return new GetSchedulePropertiesResponse();
	}

	public Schedule createSchedule() {
		return new Schedule();
	}

	public UpdateItemExecutionSnapshotResponse createUpdateItemExecutionSnapshotResponse() {
		return new UpdateItemExecutionSnapshotResponse();
	}

	public ListModelItemTypesResponse createListModelItemTypesResponse() {
		return new ListModelItemTypesResponse();
	}

	public TestConnectForDataSourceDefinitionResponse createTestConnectForDataSourceDefinitionResponse() {
		return new TestConnectForDataSourceDefinitionResponse();
	}

	public SetItemHistoryOptionsResponse createSetItemHistoryOptionsResponse() {
		return new SetItemHistoryOptionsResponse();
	}

	public GetSystemPoliciesResponse createGetSystemPoliciesResponse() {
		return new GetSystemPoliciesResponse();
	}

	public TestConnectForDataSourceDefinition createTestConnectForDataSourceDefinition() {
		return new TestConnectForDataSourceDefinition();
	}

	public DataSourceDefinition createDataSourceDefinition() {
		return new DataSourceDefinition();
	}

	public GetItemLink createGetItemLink() {
		return new GetItemLink();
	}

	public ChangeSubscriptionOwnerResponse createChangeSubscriptionOwnerResponse() {
		return new ChangeSubscriptionOwnerResponse();
	}

	/**
	 * The doubled word in createCreateFolder comes from prefixing the type name CreateFolder with
	 * "create". The same rule gives createCreateSchedule, createCreateRole and the other doubled
	 * names. Renaming a type without renaming its method leaves a mismatched but still working
	 * name.
	 */
	public CreateFolder createCreateFolder() {
		return new CreateFolder();
	}

	public GetItemReferencesResponse createGetItemReferencesResponse() {
		return new GetItemReferencesResponse();
	}

	public ArrayOfItemReferenceData createArrayOfItemReferenceData() {
		return new ArrayOfItemReferenceData();
	}

	public CreateSchedule createCreateSchedule() {
		return new CreateSchedule();
	}

	public ListParentsResponse createListParentsResponse() {
		return new ListParentsResponse();
	}

	public CreateSubscriptionResponse createCreateSubscriptionResponse() {
		return new CreateSubscriptionResponse();
	}

	public GetPermissionsResponse createGetPermissionsResponse() {
		return new GetPermissionsResponse();
	}

	public ListJobActionsResponse createListJobActionsResponse() {
		return new ListJobActionsResponse();
	}

	public DeleteItem createDeleteItem() {
		return new DeleteItem();
	}

	public SetPoliciesResponse createSetPoliciesResponse() {
		return new SetPoliciesResponse();
	}

	public ListParameterTypes createListParameterTypes() {
		return new ListParameterTypes();
	}

	public ListJobStates createListJobStates() {
		return new ListJobStates();
	}

	public PauseSchedule createPauseSchedule() {
		return new PauseSchedule();
	}

	public GetRolePropertiesResponse createGetRolePropertiesResponse() {
		return new GetRolePropertiesResponse();
	}

	public CreateSubscription createCreateSubscription() {
		return new CreateSubscription();
	}

	/**
	 * ExtensionSettings is returned with every field at its constructor default. The factory sets
	 * no extension identity or parameter list, so any defaults a server requires have to be
	 * supplied by the caller.
	 */
	public ExtensionSettings createExtensionSettings() {
		return new ExtensionSettings();
	}

	public ArrayOfParameterValue createArrayOfParameterValue() {
		return new ArrayOfParameterValue();
	}

	public ResumeSchedule createResumeSchedule() {
		return new ResumeSchedule();
	}

	public ListMySubscriptionsResponse createListMySubscriptionsResponse() {
		return new ListMySubscriptionsResponse();
	}

	public ArrayOfSubscription createArrayOfSubscription() {
		return new ArrayOfSubscription();
	}

	public SetRoleProperties createSetRoleProperties() {
		return new SetRoleProperties();
	}

	public GetScheduleProperties createGetScheduleProperties() {
		return new GetScheduleProperties();
	}

	public CreateFolderResponse createCreateFolderResponse() {
		return new CreateFolderResponse();
	}

	public CatalogItem createCatalogItem() {
		return new CatalogItem();
	}

	public SetItemReferences createSetItemReferences() {
		return new SetItemReferences();
	}

	public ArrayOfItemReference createArrayOfItemReference() {
		return new ArrayOfItemReference();
	}

	public GetItemDefinitionResponse createGetItemDefinitionResponse() {
		return new GetItemDefinitionResponse();
	}

	public CreateLinkedItemResponse createCreateLinkedItemResponse() {
		return new CreateLinkedItemResponse();
	}

	public GetSystemPermissions createGetSystemPermissions() {
		return new GetSystemPermissions();
	}

	public GetRoleProperties createGetRoleProperties() {
		return new GetRoleProperties();
	}

	public ListTasks createListTasks() {
		return new ListTasks();
	}

	public SetDataSourceContents createSetDataSourceContents() {
		return new SetDataSourceContents();
	}

	public SetModelItemPoliciesResponse createSetModelItemPoliciesResponse() {
		return new SetModelItemPoliciesResponse();
	}

	public CreateItemHistorySnapshotResponse createCreateItemHistorySnapshotResponse() {
		return new CreateItemHistorySnapshotResponse();
	}

	public ArrayOfWarning createArrayOfWarning() {
		return new ArrayOfWarning();
	}

	public ListParameterTypesResponse createListParameterTypesResponse() {
		return new ListParameterTypesResponse();
	}

	public SetItemReferencesResponse createSetItemReferencesResponse() {
		return new SetItemReferencesResponse();
	}

	public FindItems createFindItems() {
		return new FindItems();
	}

	public ArrayOfSearchCondition createArrayOfSearchCondition() {
		return new ArrayOfSearchCondition();
	}

	public GetDataDrivenSubscriptionPropertiesResponse createGetDataDrivenSubscriptionPropertiesResponse() {
		return new GetDataDrivenSubscriptionPropertiesResponse();
	}

	public DataRetrievalPlan createDataRetrievalPlan() {
		return new DataRetrievalPlan();
	}

	/**
	 * ActiveState is built like every other type here. No argument is accepted and no flag is
	 * preset, so a caller that wants particular state values must set each one after creation.
	 */
	public ActiveState createActiveState() {
		return new ActiveState();
	}

	public ArrayOfParameterValueOrFieldReference createArrayOfParameterValueOrFieldReference() {
		return new ArrayOfParameterValueOrFieldReference();
	}

	public SetItemHistoryLimitResponse createSetItemHistoryLimitResponse() {
		return new SetItemHistoryLimitResponse();
	}

	public SetRolePropertiesResponse createSetRolePropertiesResponse() {
		return new SetRolePropertiesResponse();
	}

	public ListParameterStatesResponse createListParameterStatesResponse() {
		return new ListParameterStatesResponse();
	}

	public ListJobActions createListJobActions() {
		return new ListJobActions();
	}

	public PrepareQueryResponse createPrepareQueryResponse() {
		return new PrepareQueryResponse();
	}

	public DeleteItemHistorySnapshotResponse createDeleteItemHistorySnapshotResponse() {
		return new DeleteItemHistorySnapshotResponse();
	}

	public CreateDataSource createCreateDataSource() {
		return new CreateDataSource();
	}

	public SetItemDefinition createSetItemDefinition() {
		return new SetItemDefinition();
	}

	public ListParents createListParents() {
		return new ListParents();
	}

	public ChangeSubscriptionOwner createChangeSubscriptionOwner() {
		return new ChangeSubscriptionOwner();
	}

	public ListCacheRefreshPlans createListCacheRefreshPlans() {
		return new ListCacheRefreshPlans();
	}

	public ListScheduledItemsResponse createListScheduledItemsResponse() {
		return new ListScheduledItemsResponse();
	}

	public IsSSLRequiredResponse createIsSSLRequiredResponse() {
		return new IsSSLRequiredResponse();
	}

	public CreateDataSourceResponse createCreateDataSourceResponse() {
		return new CreateDataSourceResponse();
	}

	public InheritParentSecurity createInheritParentSecurity() {
		return new InheritParentSecurity();
	}

	public GetPermissions createGetPermissions() {
		return new GetPermissions();
	}

	public MoveItemResponse createMoveItemResponse() {
		return new MoveItemResponse();
	}

	public ListScheduledItems createListScheduledItems() {
		return new ListScheduledItems();
	}

	public ListSubscriptionsUsingDataSource createListSubscriptionsUsingDataSource() {
		return new ListSubscriptionsUsingDataSource();
	}

	public ListDependentItems createListDependentItems() {
		return new ListDependentItems();
	}

	public SetCacheOptions createSetCacheOptions() {
		return new SetCacheOptions();
	}

	public ScheduleExpiration createScheduleExpiration() {
		return new ScheduleExpiration();
	}

	public TimeExpiration createTimeExpiration() {
		return new TimeExpiration();
	}

	/**
	 * This no-argument createServerInfoHeader returns the raw header object. To send it as a named
	 * top-level element, pass the result to the one-argument createServerInfoHeader, which adds
	 * the server info header QName.
	 */
	public ServerInfoHeader createServerInfoHeader() {
		return new ServerInfoHeader();
	}

	public DeleteRoleResponse createDeleteRoleResponse() {
		return new DeleteRoleResponse();
	}

	public SetExecutionOptions createSetExecutionOptions() {
		return new SetExecutionOptions();
	}

	public DeleteCacheRefreshPlanResponse createDeleteCacheRefreshPlanResponse() {
		return new DeleteCacheRefreshPlanResponse();
	}

	/**
	 * Bare ItemNamespaceHeader value. Its one-argument partner at the end of the class wraps it
	 * under the item namespace header name. Both methods can be used on one factory instance in
	 * either order, since neither touches shared state.
	 */
	public ItemNamespaceHeader createItemNamespaceHeader() {
		return new ItemNamespaceHeader();
	}

	public ListSecurityScopes createListSecurityScopes() {
		return new ListSecurityScopes();
	}

	public GenerateModelResponse createGenerateModelResponse() {
		return new GenerateModelResponse();
	}

	public RegenerateModel createRegenerateModel() {
		return new RegenerateModel();
	}

	public SetExecutionOptionsResponse createSetExecutionOptionsResponse() {
		return new SetExecutionOptionsResponse();
	}

	public IsSSLRequired createIsSSLRequired() {
		return new IsSSLRequired();
	}

	public SetSystemProperties createSetSystemProperties() {
		return new SetSystemProperties();
	}

	public SetItemHistoryOptions createSetItemHistoryOptions() {
		return new SetItemHistoryOptions();
	}

	public DeleteScheduleResponse createDeleteScheduleResponse() {
		return new DeleteScheduleResponse();
	}

	public SetModelDrillthroughReports createSetModelDrillthroughReports() {
		return new SetModelDrillthroughReports();
	}

	public FlushCacheResponse createFlushCacheResponse() {
		return new FlushCacheResponse();
	}

	public GetItemDataSources createGetItemDataSources() {
		return new GetItemDataSources();
	}

	public DeleteSubscriptionResponse createDeleteSubscriptionResponse() {
		return new DeleteSubscriptionResponse();
	}

	public FireEvent createFireEvent() {
		return new FireEvent();
	}

	public FindItemsResponse createFindItemsResponse() {
		return new FindItemsResponse();
	}

	public ListModelItemTypes createListModelItemTypes() {
		return new ListModelItemTypes();
	}

	public InheritParentSecurityResponse createInheritParentSecurityResponse() {
		return new InheritParentSecurityResponse();
	}

	public GetDataSourceContentsResponse createGetDataSourceContentsResponse() {
		return new GetDataSourceContentsResponse();
	}

	public ListRolesResponse createListRolesResponse() {
		return new ListRolesResponse();
	}

	public ArrayOfRole createArrayOfRole() {
		return new ArrayOfRole();
	}

	public CancelJob createCancelJob() {
		return new CancelJob();
	}

	public PauseScheduleResponse createPauseScheduleResponse() {
		return new PauseScheduleResponse();
	}

	public SetCacheRefreshPlanPropertiesResponse createSetCacheRefreshPlanPropertiesResponse() {
		return new SetCacheRefreshPlanPropertiesResponse();
	}

	public DeleteRole createDeleteRole() {
		return new DeleteRole();
	}

	public ListSubscriptionsResponse createListSubscriptionsResponse() {
		return new ListSubscriptionsResponse();
	}

	public GetExtensionSettings createGetExtensionSettings() {
		return new GetExtensionSettings();
	}

	public GetCacheRefreshPlanPropertiesResponse createGetCacheRefreshPlanPropertiesResponse() {
		return new GetCacheRefreshPlanPropertiesResponse();
	}

	/**
	 * Concurrent calls on one factory share only the three immutable QName constants. Each plain
	 * create method allocates its own object, so threads never see each other's results through
	 * this class.
	 */
	public CacheRefreshPlanState createCacheRefreshPlanState() {
		return new CacheRefreshPlanState();
	}

	public ListJobStatesResponse createListJobStatesResponse() {
		return new ListJobStatesResponse();
	}

	public DisableDataSourceResponse createDisableDataSourceResponse() {
		return new DisableDataSourceResponse();
	}

	public SetPolicies createSetPolicies() {
		return new SetPolicies();
	}

	public ListItemTypesResponse createListItemTypesResponse() {
		return new ListItemTypesResponse();
	}

	public ListExtensionsResponse createListExtensionsResponse() {
		return new ListExtensionsResponse();
	}

	public ArrayOfExtension createArrayOfExtension() {
		return new ArrayOfExtension();
	}

	public ListModelPerspectives createListModelPerspectives() {
		return new ListModelPerspectives();
	}

	public CreateDataDrivenSubscription createCreateDataDrivenSubscription() {
		return new CreateDataDrivenSubscription();
	}

	public CreateReportEditSessionResponse createCreateReportEditSessionResponse() {
		return new CreateReportEditSessionResponse();
	}

	public ListItemHistory createListItemHistory() {
		return new ListItemHistory();
	}

	public GetItemType createGetItemType() {
		return new GetItemType();
	}

	public ListScheduleStates createListScheduleStates() {
		return new ListScheduleStates();
	}

	public CreateCatalogItemResponse createCreateCatalogItemResponse() {
		return new CreateCatalogItemResponse();
	}

	public ListSubscriptionsUsingDataSourceResponse createListSubscriptionsUsingDataSourceResponse() {
		return new ListSubscriptionsUsingDataSourceResponse();
	}

	public DeleteCacheRefreshPlan createDeleteCacheRefreshPlan() {
		return new DeleteCacheRefreshPlan();
	}

	public GetItemDataSourcesResponse createGetItemDataSourcesResponse() {
		return new GetItemDataSourcesResponse();
	}

	public ArrayOfDataSource createArrayOfDataSource() {
		return new ArrayOfDataSource();
	}

	public ListDatabaseCredentialRetrievalOptionsResponse createListDatabaseCredentialRetrievalOptionsResponse() {
		return new ListDatabaseCredentialRetrievalOptionsResponse();
	}

	public MoveItem createMoveItem() {
		return new MoveItem();
	}

	public CreateScheduleResponse createCreateScheduleResponse() {
		return new CreateScheduleResponse();
	}

	public ListSchedules createListSchedules() {
		return new ListSchedules();
	}

	public CreateCacheRefreshPlan createCreateCacheRefreshPlan() {
		return new CreateCacheRefreshPlan();
	}

	public GetItemLinkResponse createGetItemLinkResponse() {
		return new GetItemLinkResponse();
	}

	public GetSubscriptionProperties createGetSubscriptionProperties() {
		return new GetSubscriptionProperties();
	}

	public FireEventResponse createFireEventResponse() {
		return new FireEventResponse();
	}

	public GetReportServerConfigInfo createGetReportServerConfigInfo() {
		return new GetReportServerConfigInfo();
	}

	public EnableDataSourceResponse createEnableDataSourceResponse() {
		return new EnableDataSourceResponse();
	}

	public SetModelDrillthroughReportsResponse createSetModelDrillthroughReportsResponse() {
		return new SetModelDrillthroughReportsResponse();
	}

	public GetItemHistoryLimit createGetItemHistoryLimit() {
		return new GetItemHistoryLimit();
	}

	public LogoffResponse createLogoffResponse() {
		return new LogoffResponse();
	}

	public SetModelItemPolicies createSetModelItemPolicies() {
		return new SetModelItemPolicies();
	}

	public InheritModelItemParentSecurity createInheritModelItemParentSecurity() {
		return new InheritModelItemParentSecurity();
	}

	public SetDataDrivenSubscriptionPropertiesResponse createSetDataDrivenSubscriptionPropertiesResponse() {
		return new SetDataDrivenSubscriptionPropertiesResponse();
	}

	public LogonUser createLogonUser() {
		return new LogonUser();
	}

	public ListRoles createListRoles() {
		return new ListRoles();
	}

	public SetDataSourceContentsResponse createSetDataSourceContentsResponse() {
		return new SetDataSourceContentsResponse();
	}

	public GetItemParameters createGetItemParameters() {
		return new GetItemParameters();
	}

	public ArrayOfDataSourceCredentials createArrayOfDataSourceCredentials() {
		return new ArrayOfDataSourceCredentials();
	}

	public FlushCache createFlushCache() {
		return new FlushCache();
	}

	public SetSystemPolicies createSetSystemPolicies() {
		return new SetSystemPolicies();
	}

	public ListExtensionTypesResponse createListExtensionTypesResponse() {
		return new ListExtensionTypesResponse();
	}

	public GetReportServerConfigInfoResponse createGetReportServerConfigInfoResponse() {
		return new GetReportServerConfigInfoResponse();
	}

	public RemoveAllModelItemPolicies createRemoveAllModelItemPolicies() {
		return new RemoveAllModelItemPolicies();
	}

	public ListParameterStates createListParameterStates() {
		return new ListParameterStates();
	}

	public RemoveAllModelItemPoliciesResponse createRemoveAllModelItemPoliciesResponse() {
		return new RemoveAllModelItemPoliciesResponse();
	}

	public SetCacheOptionsResponse createSetCacheOptionsResponse() {
		return new SetCacheOptionsResponse();
	}

	public SetDataDrivenSubscriptionProperties createSetDataDrivenSubscriptionProperties() {
		return new SetDataDrivenSubscriptionProperties();
	}

	public GetDataSourceContents createGetDataSourceContents() {
		return new GetDataSourceContents();
	}

	public RegenerateModelResponse createRegenerateModelResponse() {
		return new RegenerateModelResponse();
	}

	public SetItemParameters createSetItemParameters() {
		return new SetItemParameters();
	}

	public ArrayOfItemParameter createArrayOfItemParameter() {
		return new ArrayOfItemParameter();
	}

	public GetPolicies createGetPolicies() {
		return new GetPolicies();
	}

	public UpdateItemExecutionSnapshot createUpdateItemExecutionSnapshot() {
		return new UpdateItemExecutionSnapshot();
	}

	public CreateReportEditSession createCreateReportEditSession() {
		return new CreateReportEditSession();
	}

	public GetExecutionOptions createGetExecutionOptions() {
		return new GetExecutionOptions();
	}

	public GetItemHistoryLimitResponse createGetItemHistoryLimitResponse() {
		return new GetItemHistoryLimitResponse();
	}

	public SetCacheRefreshPlanProperties createSetCacheRefreshPlanProperties() {
		return new SetCacheRefreshPlanProperties();
	}

	public ListExecutionSettings createListExecutionSettings() {
		return new ListExecutionSettings();
	}

	public GetItemTypeResponse createGetItemTypeResponse() {
		return new GetItemTypeResponse();
	}

	public CreateItemHistorySnapshot createCreateItemHistorySnapshot() {
		return new CreateItemHistorySnapshot();
	}

	public ListTasksResponse createListTasksResponse() {
		return new ListTasksResponse();
	}

	public ArrayOfTask createArrayOfTask() {
		return new ArrayOfTask();
	}

	public GetItemDataSourcePrompts createGetItemDataSourcePrompts() {
		return new GetItemDataSourcePrompts();
	}

	public ListExtensions createListExtensions() {
		return new ListExtensions();
	}

	public SetSchedulePropertiesResponse createSetSchedulePropertiesResponse() {
		return new SetSchedulePropertiesResponse();
	}

	public ListChildren createListChildren() {
		return new ListChildren();
	}

	public CreateDataDrivenSubscriptionResponse createCreateDataDrivenSubscriptionResponse() {
		return new CreateDataDrivenSubscriptionResponse();
	}

	public SetItemDataSources createSetItemDataSources() {
		return new SetItemDataSources();
	}

	public CreateLinkedItem createCreateLinkedItem() {
		return new CreateLinkedItem();
	}

	public SetSubscriptionPropertiesResponse createSetSubscriptionPropertiesResponse() {
		return new SetSubscriptionPropertiesResponse();
	}

	public SetItemDefinitionResponse createSetItemDefinitionResponse() {
		return new SetItemDefinitionResponse();
	}

	public GetItemHistoryOptionsResponse createGetItemHistoryOptionsResponse() {
		return new GetItemHistoryOptionsResponse();
	}

	public SetSubscriptionProperties createSetSubscriptionProperties() {
		return new SetSubscriptionProperties();
	}

	public ListModelPerspectivesResponse createListModelPerspectivesResponse() {
		return new ListModelPerspectivesResponse();
	}

	public ArrayOfModelCatalogItem createArrayOfModelCatalogItem() {
		return new ArrayOfModelCatalogItem();
	}

	public GetPoliciesResponse createGetPoliciesResponse() {
		return new GetPoliciesResponse();
	}

	public GetSystemPolicies createGetSystemPolicies() {
		return new GetSystemPolicies();
	}

	public GetProperties createGetProperties() {
		return new GetProperties();
	}

	public ValidateExtensionSettingsResponse createValidateExtensionSettingsResponse() {
		return new ValidateExtensionSettingsResponse();
	}

	public ArrayOfExtensionParameter createArrayOfExtensionParameter() {
		return new ArrayOfExtensionParameter();
	}

	public GetItemParametersResponse createGetItemParametersResponse() {
		return new GetItemParametersResponse();
	}

	public ListJobsResponse createListJobsResponse() {
		return new ListJobsResponse();
	}

	public ArrayOfJob createArrayOfJob() {
		return new ArrayOfJob();
	}

	public ListDependentItemsResponse createListDependentItemsResponse() {
		return new ListDependentItemsResponse();
	}

	public GetSubscriptionPropertiesResponse createGetSubscriptionPropertiesResponse() {
		return new GetSubscriptionPropertiesResponse();
	}

	public ListModelItemChildren createListModelItemChildren() {
		return new ListModelItemChildren();
	}

	public ListEvents createListEvents() {
		return new ListEvents();
	}

	public ListSecurityScopesResponse createListSecurityScopesResponse() {
		return new ListSecurityScopesResponse();
	}

	public ListMySubscriptions createListMySubscriptions() {
		return new ListMySubscriptions();
	}

	public DeleteSubscription createDeleteSubscription() {
		return new DeleteSubscription();
	}

	public GetCacheOptions createGetCacheOptions() {
		return new GetCacheOptions();
	}

	public ListSubscriptions createListSubscriptions() {
		return new ListSubscriptions();
	}

	public DisableDataSource createDisableDataSource() {
		return new DisableDataSource();
	}

	public SetProperties createSetProperties() {
		return new SetProperties();
	}

	public GetCacheOptionsResponse createGetCacheOptionsResponse() {
		return new GetCacheOptionsResponse();
	}

	public CreateCatalogItem createCreateCatalogItem() {
		return new CreateCatalogItem();
	}

	public GetSystemProperties createGetSystemProperties() {
		return new GetSystemProperties();
	}

	public GetSystemPropertiesResponse createGetSystemPropertiesResponse() {
		return new GetSystemPropertiesResponse();
	}

	public EnableDataSource createEnableDataSource() {
		return new EnableDataSource();
	}

	public SetScheduleProperties createSetScheduleProperties() {
		return new SetScheduleProperties();
	}

	public DeleteSchedule createDeleteSchedule() {
		return new DeleteSchedule();
	}

	public GetModelItemPermissionsResponse createGetModelItemPermissionsResponse() {
		return new GetModelItemPermissionsResponse();
	}

	public ListEventsResponse createListEventsResponse() {
		return new ListEventsResponse();
	}

	public ArrayOfEvent createArrayOfEvent() {
		return new ArrayOfEvent();
	}

	public ListCacheRefreshPlansResponse createListCacheRefreshPlansResponse() {
		return new ListCacheRefreshPlansResponse();
	}

	public ArrayOfCacheRefreshPlan createArrayOfCacheRefreshPlan() {
		return new ArrayOfCacheRefreshPlan();
	}

	public DeleteItemResponse createDeleteItemResponse() {
		return new DeleteItemResponse();
	}

	public CreateRole createCreateRole() {
		return new CreateRole();
	}

	public SetItemParametersResponse createSetItemParametersResponse() {
		return new SetItemParametersResponse();
	}

	public GetExtensionSettingsResponse createGetExtensionSettingsResponse() {
		return new GetExtensionSettingsResponse();
	}

	public TestConnectForItemDataSourceResponse createTestConnectForItemDataSourceResponse() {
		return new TestConnectForItemDataSourceResponse();
	}

	public SetSystemPoliciesResponse createSetSystemPoliciesResponse() {
		return new SetSystemPoliciesResponse();
	}

	public ListModelDrillthroughReports createListModelDrillthroughReports() {
		return new ListModelDrillthroughReports();
	}

	public LogonUserResponse createLogonUserResponse() {
		return new LogonUserResponse();
	}

	public ValidateExtensionSettings createValidateExtensionSettings() {
		return new ValidateExtensionSettings();
	}

	public ListExecutionSettingsResponse createListExecutionSettingsResponse() {
		return new ListExecutionSettingsResponse();
	}

	public ListItemHistoryResponse createListItemHistoryResponse() {
		return new ListItemHistoryResponse();
	}

	public ArrayOfItemHistorySnapshot createArrayOfItemHistorySnapshot() {
		return new ArrayOfItemHistorySnapshot();
	}

	public SetPropertiesResponse createSetPropertiesResponse() {
		return new SetPropertiesResponse();
	}

	public GetUserModel createGetUserModel() {
		return new GetUserModel();
	}

	/**
	 * ArrayOfValidValue1 and ArrayOfValidValue are distinct classes, each created by its own
	 * method. As with the numbered string arrays, the suffix is part of the type name, and a
	 * caller must use the exact class its target field declares.
	 */
	public ArrayOfValidValue1 createArrayOfValidValue1() {
		return new ArrayOfValidValue1();
	}

	public ExtensionParameter createExtensionParameter() {
		return new ExtensionParameter();
	}

	public DataSourceCredentials createDataSourceCredentials() {
		return new DataSourceCredentials();
	}

	public QueryDefinition createQueryDefinition() {
		return new QueryDefinition();
	}

	/**
	 * Returns an instance of the combined type itself. Building a ScheduleDefinition or a
	 * ScheduleReference through their own methods does not produce this type, and this method
	 * never produces either of them.
	 */
	public ScheduleDefinitionOrReference createScheduleDefinitionOrReference() {
		return new ScheduleDefinitionOrReference();
	}

	public Subscription createSubscription() {
		return new Subscription();
	}

	public MinuteRecurrence createMinuteRecurrence() {
		return new MinuteRecurrence();
	}

	public ItemHistorySnapshot createItemHistorySnapshot() {
		return new ItemHistorySnapshot();
	}

	public ParameterValue createParameterValue() {
		return new ParameterValue();
	}

	public ModelItem createModelItem() {
		return new ModelItem();
	}

	/**
	 * SYSTEMTIME is created like the rest, with a plain no-argument constructor. Any fields it has
	 * stay at Java defaults, for example zero for numeric fields, until the caller assigns them.
	 */
	public SYSTEMTIME createSYSTEMTIME() {
		return new SYSTEMTIME();
	}

	/**
	 * ArrayOfString2 completes the set with ArrayOfString, ArrayOfString1 and ArrayOfString3. All
	 * four are separate create methods and separate types; only the name tells them apart.
	 */
	public ArrayOfString2 createArrayOfString2() {
		return new ArrayOfString2();
	}

	public TimeZoneInformation createTimeZoneInformation() {
		return new TimeZoneInformation();
	}

	public Warning createWarning() {
		return new Warning();
	}

	public Property createProperty() {
		return new Property();
	}

	/**
	 * ArrayOfChoice1 comes back empty like the other array wrappers. No elements are added here,
	 * so an empty list is what gets marshalled unless the caller fills it.
	 */
	public ArrayOfChoice1 createArrayOfChoice1() {
		return new ArrayOfChoice1();
	}

	public ValidValue createValidValue() {
		return new ValidValue();
	}

	public ModelPerspective createModelPerspective() {
		return new ModelPerspective();
	}

	public InvalidDataSourceReference createInvalidDataSourceReference() {
		return new InvalidDataSourceReference();
	}

	public ExpirationDefinition createExpirationDefinition() {
		return new ExpirationDefinition();
	}

	public Event createEvent() {
		return new Event();
	}

	public MonthsOfYearSelector createMonthsOfYearSelector() {
		return new MonthsOfYearSelector();
	}

	public Policy createPolicy() {
		return new Policy();
	}

	public Task createTask() {
		return new Task();
	}

	public ArrayOfModelPerspective createArrayOfModelPerspective() {
		return new ArrayOfModelPerspective();
	}

	public DataSourceReference createDataSourceReference() {
		return new DataSourceReference();
	}

	public DaysOfWeekSelector createDaysOfWeekSelector() {
		return new DaysOfWeekSelector();
	}

	public Job createJob() {
		return new Job();
	}

	public ModelCatalogItem createModelCatalogItem() {
		return new ModelCatalogItem();
	}

	public MonthlyDOWRecurrence createMonthlyDOWRecurrence() {
		return new MonthlyDOWRecurrence();
	}

	public ArrayOfValidValue createArrayOfValidValue() {
		return new ArrayOfValidValue();
	}

	public ItemReferenceData createItemReferenceData() {
		return new ItemReferenceData();
	}

	public Role createRole() {
		return new Role();
	}

	public ParameterFieldReference createParameterFieldReference() {
		return new ParameterFieldReference();
	}

	public ArrayOfField createArrayOfField() {
		return new ArrayOfField();
	}

	public ModelDrillthroughReport createModelDrillthroughReport() {
		return new ModelDrillthroughReport();
	}

	public MonthlyRecurrence createMonthlyRecurrence() {
		return new MonthlyRecurrence();
	}

	public Field createField() {
		return new Field();
	}

	/**
	 * DataSourceDefinitionOrReference has its own constructor call. It is not derived here from
	 * createDataSourceDefinition or createDataSourceReference, and the factory never chooses
	 * between those types for the caller.
	 */
	public DataSourceDefinitionOrReference createDataSourceDefinitionOrReference() {
		return new DataSourceDefinitionOrReference();
	}

	/**
	 * Like the other combined types, ParameterValueOrFieldReference is created directly. Creating
	 * a ParameterValue or a ParameterFieldReference through their own methods yields those types,
	 * not this one.
	 */
	public ParameterValueOrFieldReference createParameterValueOrFieldReference() {
		return new ParameterValueOrFieldReference();
	}

	public DailyRecurrence createDailyRecurrence() {
		return new DailyRecurrence();
	}

	public RecurrencePattern createRecurrencePattern() {
		return new RecurrencePattern();
	}

	public ItemReference createItemReference() {
		return new ItemReference();
	}

	public Extension createExtension() {
		return new Extension();
	}

	public DataSourcePrompt createDataSourcePrompt() {
		return new DataSourcePrompt();
	}

	public WeeklyRecurrence createWeeklyRecurrence() {
		return new WeeklyRecurrence();
	}

	public SearchCondition createSearchCondition() {
		return new SearchCondition();
	}

	/**
	 * ArrayOfString is the first of the four string array classes. Like every method before the
	 * annotated wrappers, this one keeps no record of what it has created.
	 */
	public ArrayOfString createArrayOfString() {
		return new ArrayOfString();
	}

	public ItemParameter createItemParameter() {
		return new ItemParameter();
	}

	/**
	 * This is the last plain factory method; the three methods after it are the JAXBElement
	 * wrappers. A type added to the package gets a matching no-argument method in this group, and
	 * it needs a wrapper below only if it is also a top-level element.
	 */
	public CacheRefreshPlan createCacheRefreshPlan() {
		return new CacheRefreshPlan();
	}

	/**
	 * The annotation declares a global element whose namespace and name match the server info
	 * header QName, and binds it to ServerInfoHeader. When JAXB unmarshals an element with that
	 * name at the top level, the value is typed as ServerInfoHeader. When marshalling, the wrapper
	 * returned here gives the value that element name.
	 */
	@XmlElementDecl(namespace = "http://schemas.microsoft.com/sqlserver/reporting/2010/03/01/ReportServer", name = "ServerInfoHeader")
	public JAXBElement<ServerInfoHeader> createServerInfoHeader(ServerInfoHeader value) {
		// The null third argument is the scope. JAXBElement treats a null scope as its global
		// scope, which matches a top-level element declaration. The declared type fixes the
		// element's static type, while value may be any ServerInfoHeader instance. If value is
		// null, the element's isNil() reports true.
		return new JAXBElement<ServerInfoHeader>(_ServerInfoHeader_QNAME, ServerInfoHeader.class, null, value);
	}

	/**
	 * Declares the trusted user header as a global element, in the same namespace as the other
	 * two. The name here and the trusted user QName constant must stay identical so that reading
	 * and writing use one name.
	 */
	@XmlElementDecl(namespace = "http://schemas.microsoft.com/sqlserver/reporting/2010/03/01/ReportServer", name = "TrustedUserHeader")
	public JAXBElement<TrustedUserHeader> createTrustedUserHeader(TrustedUserHeader value) {
		// Wraps the given header with the trusted user QName and the declared class, again with a
		// null and therefore global scope. A new JAXBElement is created on every call. The passed
		// header is stored as the element's value, so changing that header before marshalling
		// changes what is written.
		return new JAXBElement<TrustedUserHeader>(_TrustedUserHeader_QNAME, TrustedUserHeader.class, null, value);
	}

	/**
	 * Registers the item namespace header element under the same namespace as the others, mapping
	 * it to ItemNamespaceHeader. This is the third and last element declaration in the registry.
	 */
	@XmlElementDecl(namespace = "http://schemas.microsoft.com/sqlserver/reporting/2010/03/01/ReportServer", name = "ItemNamespaceHeader")
	public JAXBElement<ItemNamespaceHeader> createItemNamespaceHeader(ItemNamespaceHeader value) {
		// Builds the wrapper the same way as the other two: fixed QName, declared class, null
		// scope, caller's value. The line break inside the constructor call changes nothing about
		// the result.
		return new JAXBElement<ItemNamespaceHeader>(_ItemNamespaceHeader_QNAME, ItemNamespaceHeader.class, null,
				value);
	}

}
