package MITI.bridges.bo.webintelligence.Import.Restful.queryspec;

/**
 * A BO object that is returned by a query.
 */
public class ResultObject extends ObjectReference
{
	public ResultObject(String id, String name)
	{
		// The type is always a business object; only id and name vary.
		super(id, name, ObjectReference.Type.BUSINESS_OBJECT);
	}
}
