/*
 * Stand-in of the commerce platform's generated model of the Principal type: only the
 * attributes this project uses.
 */
package de.hybris.platform.core.model.security;

import de.hybris.platform.core.model.ItemModel;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;

public class PrincipalModel extends ItemModel
{
	public static final String _TYPECODE = "Principal";
	public static final String UID = "uid";
	public static final String NAME = "name";
	public static final String GROUPS = "groups";

	public String getUid()
	{
		return getProperty(UID);
	}

	public void setUid(final String value)
	{
		setProperty(UID, value);
	}

	public String getName()
	{
		return getProperty(NAME);
	}

	public void setName(final String value)
	{
		setProperty(NAME, value);
	}

	public Set<PrincipalGroupModel> getGroups()
	{
		return getSetProperty(GROUPS);
	}

	public void setGroups(final Set<PrincipalGroupModel> value)
	{
		setProperty(GROUPS, value);
	}

	/** The groups of this principal and, transitively, the groups of those groups. */
	public Set<PrincipalGroupModel> getAllGroups()
	{
		final Set<PrincipalGroupModel> all = new LinkedHashSet<>();
		final Deque<PrincipalGroupModel> open = new ArrayDeque<>(getGroups());
		while (!open.isEmpty())
		{
			final PrincipalGroupModel group = open.poll();
			if (all.add(group))
			{
				open.addAll(group.getGroups());
			}
		}
		return all;
	}
}
