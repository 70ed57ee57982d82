/*
 * Shared loading code for containers of info cubes, where each subclass chooses the concrete cube
 * class through getCubeInstance. initInfoCubes builds one cube per row of a header query.
 * initInfoCubeDetails then runs three queries in a fixed order: dimensions, cube-level info
 * objects, and info objects per dimension. The third query looks dimensions up in the map the
 * first one fills, so that order must be kept. In every method isRequired chooses between
 * getDataFromSapBW and getOptionalDataFromSapBW for the same row handler.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependencyWithPosition;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoCube;
import MITI.bridges.sap.bw.Import.jco.SapBWClient;

public abstract class BWCubesBase<T extends BWInfoCube> extends BWContainerBase<T> {

    public BWCubesBase(SapBWClient sapBWClient) {
        super(sapBWClient);
    }

    /**
     * Reads cube name, info area, both modification dates, description, type, subtype, function
     * name and write-interface class from columns 0 to 8 of each row of the given query.
     */
    protected void initInfoCubes(String query, boolean isRequired) throws MIRException {
        
        ResponseProcessor proc = new ResponseProcessor() {
            public void launch(String[] data) throws MIRException {
                String cubeName = tryGetValue(data, 0);
                String infoAreaName = tryGetValue(data, 1);
                String lastSystemModification = tryGetValue(data, 2);
                String lastModification = tryGetValue(data, 3);
                String longDescription = tryGetValue(data, 4);
                String cubeType = tryGetValue(data, 5);
                String cubeSubType = tryGetValue(data, 6);
                String funcName = tryGetValue(data, 7);
                String classWriteInterface = tryGetValue(data, 8);

                // The subclass supplies the instance, and the unchecked cast to T below relies on
                // it returning an object of the container's element type.
                BWInfoCube cube = getCubeInstance(cubeName);
                cube.setLastSystemModification(lastSystemModification);
                cube.setLastModification(lastModification);
                cube.setLongDescription(longDescription);
                // The info area is recorded as a dependent of the cube rather than through a
                // separate field.
                cube.getDependents().add(new BWObjectDependency(infoAreaName, BWObjectType2.INFOAREA.getStrValue()));
                cube.setCubeType(cubeType);
                cube.setCubeSubType(cubeSubType);
                cube.setFuncName(funcName);
                cube.setClassWriteInterface(classWriteInterface);
                
                @SuppressWarnings("unchecked")
                T cube2 = (T)cube;
                addItem(cube2);
            }
        };

        if (isRequired) {
            sapBwClient.getDataFromSapBW(query, proc);
        } else {
            sapBwClient.getOptionalDataFromSapBW(query, proc);
        }
    }
    
    /**
     * Called once per header row, with the cube name as given in the row.
     */
    protected abstract BWInfoCube getCubeInstance(String cubeName);
    
    /**
     * The queries run in order: query1 gives dimensions, query2 gives cube-level info objects, and
     * query3 gives info objects inside dimensions. All three skip rows whose cube was not loaded
     * by initInfoCubes.
     */
    protected void initInfoCubeDetails(String query1, String query2, String query3, boolean isRequired) throws MIRException {
        
        ResponseProcessor proc = new ResponseProcessor() {
            public void launch(String[] data) throws MIRException {
                String cubeName = tryGetValue(data, 0);
                String dimName = tryGetValue(data, 1);
                String dimPos = tryGetValue(data, 2);
                String tyDim = tryGetValue(data, 3);
                String dimDesc = tryGetValue(data, 4);

                BWInfoCube cube = getItem(cubeName);
                if (cube == null) return;
                
                // Rows without a dimension name are skipped.
                if (dimName.length() > 0) {
                    // An empty position becomes 0; a non-numeric value, or one outside the short
                    // range such as "40000", makes Short.valueOf throw NumberFormatException.
                    short dimPos2 = (dimPos.length() > 0) ? Short.valueOf(dimPos).shortValue() : 0;
                    BWInfoCube.Dimension dim = new BWInfoCube.Dimension(dimName, dimPos2, tyDim);
                    dim.setDescription(dimDesc);
                    // The map is keyed by dimension name, so a later row with the same name
                    // replaces the earlier dimension.
                    cube.getDetails().getDimensions().put(dimName, dim);
                }
            }
        };
        if (isRequired) {
            sapBwClient.getDataFromSapBW(query1, proc);
        } else {
            sapBwClient.getOptionalDataFromSapBW(query1, proc);
        }

        ResponseProcessor proc2 = new ResponseProcessor() {
            public void launch(String[] data) throws MIRException {
                String cubeName = tryGetValue(data, 0);
                String infoobjName = tryGetValue(data, 1);
                String dimPos = tryGetValue(data, 2);

                BWInfoCube cube = getItem(cubeName);
                if (cube == null) return;
                
                // Rows with an empty info object name add nothing; the position defaults to 0 as
                // in the dimension handler.
                if (infoobjName.length() > 0) {
                    short dimPos2 = (dimPos.length() > 0) ? Short.valueOf(dimPos).shortValue() : 0;
                    cube.addInfoObject(new BWObjectDependencyWithPosition(infoobjName, BWObjectType2.INFOOBJECT, dimPos2));
                }
            }
        };
        if (isRequired) {
            sapBwClient.getDataFromSapBW(query2, proc2);
        } else {
            sapBwClient.getOptionalDataFromSapBW(query2, proc2);
        }

        ResponseProcessor proc3 = new ResponseProcessor() {
            public void launch(String[] data) throws MIRException {
                String cubeName = tryGetValue(data, 0);
                String dimName = tryGetValue(data, 1);
                String dimPos = tryGetValue(data, 2);
                String infoobjName = tryGetValue(data, 3);

                BWInfoCube cube = getItem(cubeName);
                if (cube == null) return;
                
                // Only dimensions already created by the query1 handler can receive info objects;
                // rows naming any other dimension are dropped.
                BWInfoCube.Dimension dim = cube.getDetails().getDimensions().get(dimName);
                if (dim == null) return;

                // Same position rule as above: empty gives 0, and a non-numeric value throws.
                short pos = (dimPos.length() > 0) ? Short.valueOf(dimPos).shortValue() : 0;
                dim.getInfoObjects().add(new BWObjectDependencyWithPosition(infoobjName, BWObjectType2.INFOOBJECT, pos));
            }
        };
        if (isRequired) {
            sapBwClient.getDataFromSapBW(query3, proc3);
        } else {
            sapBwClient.getOptionalDataFromSapBW(query3, proc3);
        }
    }
}
