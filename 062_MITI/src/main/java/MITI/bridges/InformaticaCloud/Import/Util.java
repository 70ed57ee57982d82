/*
 * Static helpers for an import bridge: they classify system types as file stores, find or create
 * folders and store contents in a MIR folder tree by name or slash path, order plain and wildcard
 * typed paths, locate a parameter file, build typed paths, parse dates and escape names. Tree
 * lookups go through private workers with a create flag; the find variants pass false and return
 * null on a miss, while the get variants build the missing element and attach it to the parent. A
 * parent that is neither a folder nor a directory structure model raises
 * InvalidParameterException.
 */
package MITI.bridges.InformaticaCloud.Import;

import MITI.sdk.MIRDate;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRStoreContent;
import MITI.util.DateUtil;
import MITI.util.os.MachineInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.InvalidParameterException;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Common utility methods
 */
public class Util {

    /**
     * An empty type counts as a file store. The prefix check runs before upper-casing, so only an
     * upper-case product prefix is stripped.
     */
    static boolean isFileStore(final String type) {
        final String fixedType = normilizeSystemType(type).toUpperCase();
        return fixedType.isEmpty() ||
               fixedType.equals("FILE") ||
               fixedType.equals("FLAT FILE") ||
               fixedType.equals("VSAM") ||
               fixedType.equals("XML") ||
               fixedType.equals("IMS") ||
               fixedType.equals("SIEBEL") ||
               fixedType.equals("MQSERIES");
    }

    /**
     * "INFORMATICA POWERCENTER " is 24 characters, so "INFORMATICA POWERCENTER FLAT FILE" becomes
     * "FLAT FILE". The length test needs at least two characters after that prefix.
     */
    static String normilizeSystemType(final String type) {
        return type.startsWith("INFORMATICA POWERCENTER")
                && type.length() > 25 ? type.substring(24) : type;
    }

    /**
     * Always creates the store content when no matching one exists.
     */
    public static MIRStoreContent getStoreContent(MIRElement element, final String name, final String nativeType) {
        return getStoreContent(element, name, nativeType, true);
    }

    // class codes: 157 = folder, 286 = directory structure model, 295 = store content
    private static MIRStoreContent getStoreContent(MIRElement element, final String name,
                                                 final String nativeType, boolean create) {
        MIRFolderContent folderContent = null;
        if(element.isInstanceOf((short) 157)) {
            folderContent = ((MIRFolder)element).getFolderContent(name);
        }
        else if(element.isInstanceOf((short) 286)) {
            folderContent = ((MIRDirectoryStructureModel)element).getFolderContent(name);
        }
        else throw new InvalidParameterException();

        // A same-named child is reused only if it is a store content with exactly the requested
        // native type; any other match falls through to creation.
        if(folderContent != null && folderContent.isInstanceOf((short) 295)) {
            if(folderContent.getNativeType().equals(nativeType)) {
                return (MIRStoreContent)folderContent;
            }
        }

        MIRStoreContent storeContent = null;
        // Store contents are added through the unique-name variant, while getDirectoryFolder uses
        // plain addFolderContent.
        if(create) {
            storeContent = new MIRStoreContent();
            storeContent.setName(name);
            storeContent.setNativeType(nativeType);
            if(element.isInstanceOf((short) 157)) {
                ((MIRFolder)element).addFolderContentUniqueName(storeContent);
            }
            if(element.isInstanceOf((short) 286)) {
                ((MIRDirectoryStructureModel)element).addFolderContentUniqueName(storeContent);
            }
        }
        return storeContent;
    }

    public static MIRElement findFolderByPath(final MIRElement folder, final String path) {
        return getFolderByPath(folder, path, false);
    }

    public static MIRElement getFolderByPath(final MIRElement folder, final String path) {
        return getFolderByPath(folder, path, true);
    }

    public static String trimSeparators(String path) {
        while (path.startsWith("/") || path.startsWith("\\"))
            path = path.substring(1);
        while (path.endsWith("/") || path.endsWith("\\"))
            path = path.substring(0, path.length()-1);
        return path;
    }

    private static MIRElement getFolderByPath(final MIRElement folder, final String path, boolean create) {
        // Only the platform separator is normalised to '/', so on Unix a backslash stays part of a
        // segment name. After trimming, an empty path resolves to the starting element itself.
        String rp = path.replaceAll(Pattern.quote(File.separator), "/");
        rp = trimSeparators(rp);
        if (rp.isEmpty())
            return folder;
        final String[] paths = rp.split("/");
        MIRElement currentParent = folder;
        for(final String p : paths) {
            // Each segment is looked up or created with native type "Folder". A returned folder is
            // always a valid parent for the next step.
            currentParent = getDirectoryFolder(currentParent, p, "Folder", create);
            // Without create, the walk stops at the first missing segment and returns null.
            if (currentParent == null)
                return currentParent;
        }
        return currentParent;
    }

    public static MIRFolder getDirectoryFolder(MIRElement element, final String name, final String nativeType) {
        return getDirectoryFolder(element, name, nativeType, true);
    }

    public static MIRFolder findDirectoryFolder(MIRElement element, final String name) {
        // The empty native type is never used, because nothing is created.
        return getDirectoryFolder(element, name, "", false);
    }

    private static MIRFolder getDirectoryFolder(MIRElement element, final String name,
                                               final String nativeType, boolean create) {
        MIRFolderContent folderContent = null;
        if(element.isInstanceOf((short) 157)) {
            folderContent = ((MIRFolder)element).getFolderContent(name);
        }
        else if(element.isInstanceOf((short) 286)) {
            folderContent = ((MIRDirectoryStructureModel)element).getFolderContent(name);
        }
        else throw new InvalidParameterException();

        // An existing folder is returned whatever its native type; nativeType only applies to a
        // newly created folder.
        if(folderContent != null && folderContent.isInstanceOf((short) 157)) {
            return (MIRFolder)folderContent;
        }

        MIRFolder folder = null;
        if(create) {
            folder = new MIRFolder();
            folder.setName(name);
            folder.setNativeType(nativeType);
            if(element.isInstanceOf((short) 157)) {
                ((MIRFolder)element).addFolderContent(folder);
            }
            if(element.isInstanceOf((short) 286)) {
                ((MIRDirectoryStructureModel)element).addFolderContent(folder);
            }
        }
        return folder;
    }

    /**
     * Orders paths by segment count first and then lexicographically. For "a/b" against "z" the
     * result is 2-1=1, so "z" sorts first.
     */
    public static int comparePaths(String path1, String path2) {
        path1 = path1.replaceAll(Pattern.quote(File.separator), "/");
        path2 = path2.replaceAll(Pattern.quote(File.separator), "/");
        final String[] aParts = path1.split("/");
        final String[] bParts = path2.split("/");
        if (aParts.length - bParts.length != 0)
            return aParts.length - bParts.length;
        return path1.compareTo(path2);
    }

    public static int compareTypedPaths(final String path1, final String path2) {
        final String[] aParts = path1.split("/");
        final String[] bParts = path2.split("/");
        for (int i = 0; i < aParts.length; ++i) {
            if (aParts[i].equals("*") && !bParts[i].equals("*"))
                return -1;
            if (!aParts[i].equals("*") && bParts[i].equals("*"))
                return 1;
        }
        return path1.compareTo(path2);
    }

    /**
     * Tries workingDirectory/name first and then each suffix that starts at a separator, returning
     * the first path that exists, or null if none does.
     */
    public static Path getParameterFilePath(String workingDirectory, String parameterFileName) {
        Path parameterFilePath = null;

        if (!MachineInfo.isWindows())
            parameterFileName = parameterFileName.replace('\\', File.separatorChar);

        final Path tempPath = Paths.get(workingDirectory, parameterFileName);
        if(Files.exists(tempPath))
            parameterFilePath = tempPath;

        if (parameterFilePath == null) {
            int start = 0;
            int end = parameterFileName.length();
            // Trace for "a/b/c.txt": the loop tries "/b/c.txt", then "/c.txt", then the whole name
            // again. File joins the leading separator under workingDirectory. On non-Windows,
            // backslashes are already converted, so secondSlash stays -1.
            while (start < parameterFileName.length()) {
                final int firstSlash = parameterFileName.indexOf("/", start);
                final int secondSlash = parameterFileName.indexOf("\\", start);
                // With no separator left, the whole name is retried and end is set to the length,
                // so the next increment ends the loop.
                if (firstSlash < 0 && secondSlash < 0) {
                    start = 0;
                    end = parameterFileName.length();
                } else if (secondSlash < 0) {
                    start = firstSlash;
                    end = firstSlash;
                } else if (firstSlash < 0) {
                    start = secondSlash;
                    end = secondSlash;
                } else {
                    start = (firstSlash < secondSlash) ? firstSlash : secondSlash;
                    end = start;
                }
                final String tempFilePath = parameterFileName.substring(start);
                final Path dropFirstFolderPath = new File(workingDirectory, tempFilePath).toPath();
                if (Files.exists(dropFirstFolderPath)) {
                    parameterFilePath = dropFirstFolderPath;
                    break;
                }
                start = end;
                ++start;
            }
        }

        return parameterFilePath;
    }

    /**
     * values must hold at least four elements.
     */
    public static String getTypedPath(final String[] values) {
        return getTypedPath(values[0], values[1], values[2], values[3]);
    }

    public static String getTypedPath(final String v1, final String v2, final String v3, final String v4) {
        return String.format("%s/%s/%s/%s", v1, v2, v3, v4);
    }

    public static String getShortFormOfTypedPath(final String v1, final String v2, final String v3, final String v4) {
        String path = getTypedPath(v1, v2, v3, v4);
        while (path.endsWith("*/*"))
            path = path.substring(0, path.lastIndexOf("/"));
        return path;
    }

    public static MIRDate convertDate(final String strDate) {
        // The string is parsed with DateUtil's ISO UTC format.
        final Date date = DateUtil.parseDate(strDate, DateUtil.getIsoUtcFormat());
        return new MIRDate(date);
    }

    public static String escape(final String name) {
        // Wildcard, angle brackets and colon become entity-like tokens, and '/' becomes '#'. The
        // result therefore holds no '/', the separator the path helpers split on.
        return name
                .replaceAll("\\*", "&all;")
                .replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;")
                .replaceAll(":", "&cln;")
                .replaceAll("/", "#");

    }
}
