/*
 * Gathers paged lists of cloud documents and spaces on top of HTTP fetches that subclasses supply
 * through doGetData, doGetDataRaw and doGetDataByUrl. Each public listing method fetches a first
 * page into a new list, then getNextPages appends that page's entries and, while the page's
 * links.next is set, fetches getNextPageUrl and recurses, so every page lands in the one list
 * passed down. The shared gson instance leaves out fields marked SkipSerialisation when
 * serializing.
 */
package MITI.bridges.qliksense.Import.CloudClient;

import MITI.MIRException;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.CloudDocument;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.QlikItems;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.Space;
import MITI.bridges.qliksense.Import.QlikSenseObject.Cloud.Spaces;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class CloudClient implements ICloudClient {
	protected Gson gson = new GsonBuilder().addSerializationExclusionStrategy(
			new ExclusionStrategy() {
				// Holds the result of the latest shouldSkipField call, which shouldSkipClass then
				// reports back.
				boolean skip = false;

				public boolean shouldSkipField(FieldAttributes f) {
					skip = f.getAnnotation(SkipSerialisation.class) != null;
					return skip;
				}

				public boolean shouldSkipClass(Class<?> clazz) {
					if (skip) {
						return true;
					}
					return false;
				}
			}).create();

	protected String url;

	@Override
	public abstract <T> T doGetData(String endpoint, Type type,
			Map<String, String> params);
	
	@Override
	public abstract String doGetDataRaw(String endpoint,
			Map<String, String> params);
	
	@Override
	public abstract <T> T doGetDataByUrl(String endpoint, Type type);
	
	@Override
	public List<CloudDocument> getItems(String endpoint,
			Map<String, String> params) {
		List<CloudDocument> items = new ArrayList<>();
		QlikItems res = doGetData(endpoint, QlikItems.class, params);
		getNextPages(items, res);
		return items;
	}

	@Override
	public List<CloudDocument> getItems(String nextPageUrl, String user) {
		List<CloudDocument> items = new ArrayList<>();
		// The three parts are joined with no separator, so nextPageUrl and user must already carry
		// any slash or query syntax the base url needs.
		QlikItems res = doGetDataByUrl(url + nextPageUrl+user, QlikItems.class);
		getNextPages(items, res);
		return items;
	}

	public List<CloudDocument> getItems(String nextPage) {
		List<CloudDocument> items = new ArrayList<>();
		QlikItems res = doGetDataByUrl(nextPage, QlikItems.class);
		getNextPages(items, res);
		return items;
	}

	private void getNextItems(String nextPage, List<CloudDocument> items) {
		QlikItems res = doGetDataByUrl(nextPage, QlikItems.class);
		getNextPages(items, res);

	}

	@Override
	public List<Space> getSpaces(String endpoint, Map<String, String> params)
			throws MIRException {
		List<Space> items = new ArrayList<>();
		Spaces res = doGetData(endpoint, Spaces.class, params);
		if (res == null) {
			// Unlike the item listings, a missing first page of spaces is an error rather than an
			// empty list.
			throw new MIRException("Cannot get Sapces");
		}
		getNextPages(items, res);
		return items;
	}

	private void getNextSpaces(String nextPage, List<Space> items) {
		Spaces res = doGetDataByUrl(nextPage, Spaces.class);
		getNextPages(items, res);
	}

	/**
	 * Recurses once per further page, so a listing of many pages takes as many stack frames.
	 */
	private void getNextPages(List<Space> spaces, Spaces res) {
		spaces.addAll(res.spaces);
		if (res.links != null && res.links.next != null) {
			getNextSpaces(res.getNextPageUrl(), spaces);
		}
	}

	private void getNextPages(List<CloudDocument> docs, QlikItems res) {
		// A null page ends paging quietly, so a failed first item fetch yields an empty list.
		if (res == null)
			return;
		docs.addAll(res.qlikItems);
		if (res.links != null && res.links.next != null) {
			getNextItems(res.getNextPageUrl(), docs);
		}
	}

}
