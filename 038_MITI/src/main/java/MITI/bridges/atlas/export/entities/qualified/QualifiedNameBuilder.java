/*
 * Builds a delimited qualified name for an Atlas entity by joining the names of its parent ids, in
 * the order getParents returns them, and then its own name, using the delimiter each subclass
 * supplies.
 */
package MITI.bridges.atlas.export.entities.qualified;

import MITI.bridges.atlas.export.entities.AtlasEntity;
import MITI.bridges.atlas.export.entities.AtlasEntityId;

abstract public class QualifiedNameBuilder {

    protected AtlasEntity startBuildFrom = null;

    public String buildQualifiedName(AtlasEntity entity) {
        StringBuilder qualifiedName = new StringBuilder();
        boolean foundStart = false;
        String delimeter = "";

        for (AtlasEntityId parentId : entity.getAtlasEntityId().getParents()) {
            // With a start entity set, only the first parent whose id differs from it is skipped;
            // foundStart then stays true, so every later parent is appended.
            if (startBuildFrom != null && !startBuildFrom.getAtlasEntityId().equals(parentId)
                    && !foundStart) {
                foundStart = true;
                continue;
            }
            qualifiedName.append(delimeter);
            // Fetched after appending, so the first part gets no leading delimiter; e.g. parents A
            // and B with entity C give A.B.C when the delimiter is a dot.
            delimeter = getDelimiter();
            appendCleanName(parentId, qualifiedName, delimeter);
        }

        qualifiedName.append(delimeter);
        appendCleanName(entity.getAtlasEntityId(), qualifiedName, delimeter);

        return qualifiedName.toString();
    }

    private void appendCleanName(AtlasEntityId parentId, StringBuilder qualifiedName, String delimeter) {
        String parentName = parentId.getName();
        if (parentName == null) {
            String[] qNameSplit = parentId.getQualifiedName().split(delimeter);
            parentName = (qNameSplit.length == 0) ? "unknown" : qNameSplit[qNameSplit.length - 1];
        }
        qualifiedName.append(parentName.replace(delimeter, "%"));
    }

    abstract protected String getDelimiter();

    public QualifiedNameBuilder() {
    }

    public QualifiedNameBuilder(AtlasEntity startBuildFrom) {
        this.startBuildFrom = startBuildFrom;
    }

}
