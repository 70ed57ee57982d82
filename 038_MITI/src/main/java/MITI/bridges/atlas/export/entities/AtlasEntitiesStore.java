/*
 * Collects Atlas entities and relationships during an export and writes them out in batches as
 * numbered Entities and Relationships backup files through AtlasExportApi.backup. Entities are
 * registered by id in processedEntities. Leaf and non-leaf entities become payload roots, and
 * addReferredEntity attaches related entities to those payloads. printEntities and
 * printRelationsips flush once the count reaches a new multiple of 100000, or whenever forced,
 * after letting the EntitiesManager hide items. After an entity flush, entity objects not needed
 * later are detached from their AtlasEntityId, while the ids stay in processedEntities for
 * lookups.
 */
package MITI.bridges.atlas.export.entities;

import MITI.bridges.atlas.export.api.AtlasExportApi;
import MITI.bridges.atlas.export.api.Chunk;
import MITI.bridges.atlas.export.entities.lineage.ProcessLineage;
import MITI.bridges.atlas.export.entities.managers.EntitiesManager;
import MITI.messages.MIRApacheAtlas.MBE_ATLAS;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.profiles.ProfiledObject;
import MITI.server.services.common.mir.ObjectDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.json.simple.JSONArray;

public class AtlasEntitiesStore {
    private final AtlasExportApi api;
    /**
     * Sorts the payload maps by descending external order, so higher-order entities are written
     * first; keys are matched by external order alone, so get and put treat entities with the same
     * order value as one key.
     */
    private final Comparator<AtlasEntity> defaultComparator = new Comparator<AtlasEntity>() {

        @Override
        public int compare(AtlasEntity o1, AtlasEntity o2) {
            return Integer.compare(o2.getExternalOrder(), o1.getExternalOrder());
        }
    };

    /**
     * Maps entity id to AtlasEntityId for every registered entity; ids remain after their entity
     * object is detached, and the map's size drives entity flushing.
     */
    private final TreeMap<String, AtlasEntityId> processedEntities = new TreeMap<>();
    private final TreeMap<AtlasEntity, AtlasEntityPayload> externalPayloads = new TreeMap<>(defaultComparator);
    private final TreeMap<AtlasEntity, AtlasEntityPayload> entityPayloads = new TreeMap<>(defaultComparator);
    private final List<AtlasRelationshipEntity> relationshipEntities = new LinkedList<>();
    private EntitiesManager entityManager;

    public AtlasEntitiesStore(AtlasExportApi api, EntitiesManager em) {
        this.api = api;
        setManager(em);
    }

    public EntitiesManager getEntitiesManager() {
        return this.entityManager;
    }

    public final AtlasExportApi getExportApi() {
        return api;
    }

    /**
     * The first registration of an id wins and later ones are ignored; progress is logged at each
     * 10,000th distinct entity.
     */
    public void addProcessedEntity(final AtlasEntity entity) {
        final String id = entity.getId();
        if (processedEntities.containsKey(id)) {
            return;
        }
        processedEntities.put(id, entity.getAtlasEntityId());
        int count = processedEntities.size();
        if (count % 10000 == 0) MBE_ATLAS.ST_PROCESSED_ENTITIES.log(count, "entities");
    }

    /**
     * Relationships are not deduplicated; in streaming mode each addition checks whether a flush
     * is due.
     */
    public void addRelationshipEntity(final AtlasRelationshipEntity entity) {
        relationshipEntities.add(entity);
        int count = relationshipEntities.size();
        if (count % 10000 == 0) MBE_ATLAS.ST_PROCESSED_ENTITIES.log(count, "relationships");

        if (entityManager.isExportStreamingEnabled()) printRelationsips();
    }

    public AtlasEntityId getProcessedEntity(final String id) {
        return processedEntities.get(id);
    }

    public AtlasEntityId getProcessedEntity(final ProfiledObject obj) {
        if (obj == null) return null;
        return processedEntities.get(AtlasEntity.getObjectIdentity(obj));
    }

    public AtlasEntityId getProcessedEntity(final ObjectDefinition objDef) {
        if (objDef == null) return null;
        return processedEntities.get(AtlasEntity.getObjectIdentity(objDef));
    }

    public void addRootPayloadEntity(final AtlasEntity entity) {
        entityPayloads.put(entity, new AtlasEntityPayload(entity));
        addProcessedEntity(entity);
    }

    /**
     * Adds entity to the payload of referredEntity, looked up among root payloads first and then
     * among external ones; nulls and self-references are skipped, and entity is registered as
     * processed even when no payload is found.
     */
    public void addReferredEntity(final AtlasEntity entity, final AtlasEntity referredEntity) {
        if (referredEntity == null || entity == null) return;
        if (entity.getId().equals(referredEntity.getId())) return;
        addProcessedEntity(entity);
        AtlasEntityPayload payload = entityPayloads.get(referredEntity);
        if (payload == null) payload = externalPayloads.get(referredEntity);
        if (payload == null) return;
        payload.addReferredEntity(entity);
    }

    /**
     * Only internal leaf and non-leaf entities start a payload; other kinds reach output only
     * through addReferredEntity.
     */
    public void addEntityToPayload(final AtlasEntity entity) {
        if (entity.isExternal()) return;
        if (!entity.isLeaf() && !entity.isNoNLeaf()) return;
        addRootPayloadEntity(entity);
    }

    /**
     * Leaf and non-leaf entities pull their parents into their own payload, because the
     * two-argument call adds its first argument to the second's payload. Other entities join the
     * payload of their closest leaf parent, if there is one. A parent whose entity object was
     * detached by an earlier flush yields null and is skipped.
     */
    public void addReferredEntity(final AtlasEntity entity) {
        if (entity.isLeaf() || entity.isNoNLeaf()) {
            for (AtlasEntityId nonLeafParentEntity : entity.getParents()) {
                addReferredEntity(nonLeafParentEntity.getEntity(), entity);
            }
        } else {
            AtlasEntityId closestLeafParent = entity.getAtlasEntityId().getClosestLeafParent();
            if (closestLeafParent != null) {
                addReferredEntity(entity, closestLeafParent.getEntity());
            }
        }
    }

    public void printEntities(AtlasEntity entity) {
        printEntities(false, entity, false);
    }
    /**
     * Batch count recorded at the last entity flush; see canPrint.
     */
    AtomicInteger currentEntititesBatchNumber = new AtomicInteger();

    public void printEntities(boolean force, AtlasEntity currentFlushTriggerEntity, boolean keepAllNoNLeafs) {
        this.keepAllNoNLeafs = keepAllNoNLeafs;
        if (!canPrint(force, currentEntititesBatchNumber, processedEntities.size())) return;
        BLIB.DBG_DEBUG.log("Flushing entities...");
        this.currentFlushTriggerEntity = currentFlushTriggerEntity;

        // Hidden entities are removed first, so they are neither written nor kept in
        // processedEntities.
        hideEntities(entityPayloads.keySet(), entityManager::hideEntity);

        hideEntities(externalPayloads.keySet(), entityManager::hideExternalEntity);

        // A forced flush writes every remaining root payload, after turning column mappings into
        // JSON strings.
        if (force) {
            serializeColumnMappings();
            backupEntities(entityPayloads.values());

            entityPayloads.clear();
        } else {
            // Otherwise payloads of processes and process parents stay for a later flush, and the
            // rest are written and removed.
            Collection<AtlasEntityPayload> caclulatedPayloads = filterProcessParents(entityPayloads);

            backupEntities(caclulatedPayloads);

            clearFiltered(caclulatedPayloads);
        }

        // External payloads are written in full and cleared on every flush that passes the batch
        // check.
        backupEntities(externalPayloads.values());

        externalPayloads.clear();

        // Detaches entity objects to free memory, except those haveToKeep asks to keep; System.gc
        // then requests a collection.
        removeAtlasEntityRef(processedEntities.values());

        System.gc();
    }

    private void clearFiltered(Collection<AtlasEntityPayload> caclulatedPayloads) {
        for(AtlasEntityPayload payload: caclulatedPayloads){
            entityPayloads.remove(payload.getEntity());
        }
    }

    private Collection<AtlasEntityPayload> filterProcessParents(TreeMap<AtlasEntity, AtlasEntityPayload> entityPayloads) {
        Collection<AtlasEntityPayload> caclulatedPayloads = new ArrayList<>();
        for(AtlasEntity e : entityPayloads.keySet()){
            if(!e.isProcessParent() && !e.getAtlasEntityId().isProcess()){
                caclulatedPayloads.add(entityPayloads.get(e));
            }
        }
        return caclulatedPayloads;
    }

    /**
     * A flush is due when the count has reached a higher multiple of 100000 than at the last
     * flush: with 250000 entities the batch is 2, so it prints if the recorded batch was 0 or 1
     * and then records 2. With force it always prints and records the current batch.
     */
    protected boolean canPrint(boolean force, AtomicInteger currentBatchNumber, int entitiesCount) {
        int maxPortionSize = 100000;
        int batchNumber = 0;
        if (entitiesCount != 0) {
            batchNumber = entitiesCount / maxPortionSize;
        }
        if (!force && currentBatchNumber.get() >= batchNumber) return false;
        currentBatchNumber.set(batchNumber);
        return true;
    }
    AtlasEntity currentFlushTriggerEntity;

    private boolean keepAllNoNLeafs = false;

    int removedCount = 0;
    int storedCount = 0;
    int triageNumber = 0;

    /**
     * The counters add up over all flushes and only feed the debug log.
     */
    private void removeAtlasEntityRef(Collection<AtlasEntityId> processedEntities) {
        triageNumber++;
        for (AtlasEntityId processedEntity : processedEntities) {
            final AtlasEntity entity = processedEntity.getEntity();
            if(entity == null) continue;
            if(haveToKeep(entity)){
                storedCount++;
                continue;
            }
            removedCount++;
            processedEntity.removeEntity();
        }
        BLIB.DBG_DEBUG.log("removeAtlasEntityRef " + triageNumber + "; processed entities count = " + processedEntities.size() + " temporarily storedCount =" + storedCount + "; total removedCount=" + removedCount);
    }

    /**
     * Processes and process parents stay because non-forced flushes hold them back; non-leafs stay
     * when keepAllNoNLeafs is set or when they are a parent of the entity that triggered this
     * flush.
     */
    protected boolean haveToKeep(AtlasEntity entity) {
        if(entity.isProcessParent() || entity.getAtlasEntityId().isProcess()){
            return true;
        }

        if(entity.isNoNLeaf() && keepAllNoNLeafs){
            return true;
        }

        //If the NoN Leaf refers to a currently processing insight we can't remove it, since we can't retrieve such reference later.
        if(currentFlushTriggerEntity != null && entity.isNoNLeaf() && currentFlushTriggerEntity.getParents().contains(entity.getAtlasEntityId())){
            return true;
        }
        return false;
    }

    /**
     * Splits the payloads into chunks of the configured entity split size, and each chunk becomes
     * its own Entities_NNNNNN.json file.
     */
    private void backupEntities(Collection<AtlasEntityPayload> entityPayload) {
        for (List entities : Chunk.ofSize(new ArrayList(entityPayload), api.getEntitiesSplitSize())) {
            api.backup(entities, "Entities.json", true);
        }
    }

    /**
     * Removes each entity the manager hides from both the given key set and processedEntities,
     * using the iterator so the set can change while looping.
     */
    private void hideEntities(Set<AtlasEntity> entities, Function<AtlasEntity, Boolean> hide) {
        for (Iterator<AtlasEntity> iterator = entities.iterator(); iterator.hasNext(); ) {
            AtlasEntity entity = iterator.next();
            if (hide.apply(entity)) {
                processedEntities.remove(entity.getId());
                iterator.remove();
            }
        }
    }

    /**
     * Replaces ProcessLineage column mappings with their JSON array text before writing; entries
     * that are neither processes nor carry a columnMapping attribute are skipped.
     */
    private void serializeColumnMappings() {
        Collection<AtlasEntityId> processedEntities = this.processedEntities.values();
        for (AtlasEntityId processedEntity : processedEntities) {
            AtlasEntity entity = processedEntity.getEntity();
            if (!processedEntity.isProcess() && (entity == null || !entity.getAttributes().containsKey("columnMapping"))) {
                continue;
            }
            Object columnMapping = entity.getAttributes().get("columnMapping");
            if (columnMapping instanceof ProcessLineage) {
                entity.getAttributes().put("columnMapping", JSONArray.toJSONString((ProcessLineage) columnMapping));
            }
        }

    }

    public AtlasEntityPayload getEntityPeyload(AtlasEntity entity) {
        return entityPayloads.get(entity);
    }

    public void printRelationsips() {
        printRelationsips(false);
    }

    AtomicInteger currentrRelationshipsBatchNumber = new AtomicInteger();

    /**
     * An empty list returns before the batch check, leaving the counter untouched; otherwise
     * hidden relationships are dropped, the rest written in chunks and the list cleared.
     */
    public void printRelationsips(boolean force) {
        if (relationshipEntities.isEmpty()) return;
        if (!canPrint(force, currentrRelationshipsBatchNumber, relationshipEntities.size())) return;
        hideRelationships();
        backupRelationships();
        relationshipEntities.clear();
        System.gc();
    }

    public void backupRelationships() {
        for (List relationships : Chunk.ofSize(relationshipEntities, api.getRelationshipsSplitSize())) {
            api.backup(relationships, "Relationships.json", true);
        }

    }

    private void hideRelationships() {
        for (Iterator<AtlasRelationshipEntity> iterator = relationshipEntities.iterator(); iterator.hasNext(); ) {
            final AtlasRelationshipEntity relationship = iterator.next();
            if (entityManager.hideRelationship(relationship)) {
                iterator.remove();
            }
        }
    }

    /**
     * Duplicates are found by id with a scan of all external keys, so the first entity added for
     * an id is the one kept.
     */
    public void addExternalEntity(AtlasEntity entity) {
        if (externalPayloads.keySet().stream().anyMatch(e -> e.getId().equals(entity.getId()))) return;
        externalPayloads.put(entity, new AtlasEntityPayload(entity));
    }

    public void setManager(EntitiesManager em) {
        this.entityManager = em;
    }

}
