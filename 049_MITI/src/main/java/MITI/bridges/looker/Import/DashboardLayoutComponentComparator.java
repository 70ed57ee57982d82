package MITI.bridges.looker.Import;

import MITI.bridges.looker.Import.Objects.DashboardLayoutComponent;

import java.util.Comparator;

/**
 * Orders the components of a dashboard layout as they read: by row, then by column (a missing
 * position comes first).
 */
public class DashboardLayoutComponentComparator implements Comparator<DashboardLayoutComponent>
{
	@Override
	public int compare(DashboardLayoutComponent a, DashboardLayoutComponent b)
	{
		int c = Long.compare(position(a.getRow()), position(b.getRow()));
		return c != 0 ? c : Long.compare(position(a.getColumn()), position(b.getColumn()));
	}

	private static long position(Long value)
	{
		return value == null ? -1L : value;
	}
}
