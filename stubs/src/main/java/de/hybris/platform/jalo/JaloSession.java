/*
 * Stand-in of the commerce platform's jalo session: one session per thread, holding the signed-in
 * jalo user.
 */
package de.hybris.platform.jalo;

import de.hybris.platform.jalo.user.User;

public class JaloSession
{
	private static final ThreadLocal<JaloSession> CURRENT = ThreadLocal.withInitial(JaloSession::new);

	private User user;

	public static JaloSession getCurrentSession()
	{
		return CURRENT.get();
	}

	public User getUser()
	{
		return user;
	}

	public void setUser(final User user)
	{
		this.user = user;
	}
}
