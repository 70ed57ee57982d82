/*
 * Location of a file in an AzureBlobFS store. Gson fills fileSystem from the "fileSystem" member,
 * and the marker annotation tags its "dataset()" parameter prefix for rewriting to "dataset".
 * getLocationPath joins the linked service URL, the file system and the file path into one path
 * string.
 */
package MITI.bridges.azuredatafactory.Import.entity.dataset.location;

import MITI.bridges.azuredatafactory.Import.entity.linkedservice.typeproperties.AzureBlobFS;
import MITI.bridges.azuredatafactory.Import.entity.properties.LinkedServiceProperties;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContent;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentDeserializer;
import MITI.bridges.azuredatafactory.Import.entity.properties.deserializer.DynamicContentProcessorMarker;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class AzureBlobFSLocation extends BasicFileLocation
	{
	@DynamicContentProcessorMarker(parameterPfx = "dataset()",newPfx="dataset")
	@JsonAdapter(DynamicContentDeserializer.class)
	@SerializedName("fileSystem")
	DynamicContent fileSystem;

	// Initialize to avoid null
	public AzureBlobFSLocation()
		{
		fileSystem=new DynamicContent();
		}

	public String getFileSystem()
		{
		return fileSystem.toString();
		}

	@Override
	public String getLocationPath(LinkedServiceProperties linkedSvcProps,String defaultURL)
		{
		// The linked service's typed properties must be an AzureBlobFS, or this cast throws
		// ClassCastException.
		AzureBlobFS blobProps=(AzureBlobFS)linkedSvcProps.getTypedProperties();
		String      url=blobProps.getUrl();
		// Only one trailing slash is removed, so the join below does not put "/@" in the path.
		if (url.endsWith("/"))
			url=url.substring(0,url.length()-1);
		// For example, url "store/", file system "fs" and file path "dir/a.csv" give
		// "store@fs/dir/a.csv".
		return String.format("%s@%s/%s",url,getFileSystem(),getFilePath());
		}

	@Override
	public String getLocationType()
		{
		return "AzureBlobFS";
		}
	}
