package MITI.sdk;

import java.util.SortedSet;

/** A folder of a directory. */
public class MIRFolder extends MIRFolderContent {
	@Override
	public short getElementType() {
		return MIRElementType.FOLDER;
	}

	public boolean addFolderContent(MIRFolderContent content) {
		return addOwned("FolderContent", "Parent", content);
	}

	public MIRFolderContent getFolderContent(String name) {
		return (MIRFolderContent) getNamed("FolderContent", name);
	}

	/** Adds the content, first renaming it NAME_2, NAME_3... while a content of its name is there. */
	public boolean addFolderContentUniqueName(MIRFolderContent content) {
		String name = content.getName();
		for (int i = 2; getFolderContent(content.getName()) != null; i++) {
			content.setName(name + "_" + i);
		}
		return addFolderContent(content);
	}

	public int getReferencedFolderContentCount() {
		return getLinks("ReferencedFolderContent").size();
	}

	/** Adds the content, first renaming it NAME<separator>2, NAME<separator>3... while a content of its name is there. */
	public boolean addFolderContentUniqueName(MIRFolderContent content, char separator) {
		String name = content.getName();
		for (int i = 2; getFolderContent(content.getName()) != null; i++) {
			content.setName(name + separator + i);
		}
		return addFolderContent(content);
	}

	public boolean removeFolderContent(MIRFolderContent content) {
		return removeLink("FolderContent", content);
	}

	/** Puts this folder into the parent folder. */
	public boolean addFolder(MIRFolder parent) {
		return parent.addFolderContent(this);
	}

	public java.util.SortedSet<MIRFolderContent> getFolderContents() {
		return sortedSet("FolderContent");
	}

	public int getFolderContentCount() {
		return getLinks("FolderContent").size();
	}

	/** How many folders refer to this one. */
	public int getReferencedByFolderCount() {
		return getLinks("ReferencedByFolder").size();
	}}
