/*
 * Stand-in of the backoffice framework's user details service, on the platform stand-in's
 * UserService: a user's details are its uid and, as authorities, the uids of its groups.
 */
package com.hybris.backoffice.spring.security;

import de.hybris.platform.core.model.security.PrincipalGroupModel;
import de.hybris.platform.core.model.user.UserModel;
import de.hybris.platform.servicelayer.exceptions.UnknownIdentifierException;
import de.hybris.platform.servicelayer.user.UserService;

import java.util.stream.Collectors;

import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class DefaultUserDetailsService implements UserDetailsService
{
	private UserService userService;

	@Override
	public UserDetails loadUserByUsername(final String username)
	{
		final UserModel user;
		try
		{
			user = userService.getUserForUID(username);
		}
		catch (final UnknownIdentifierException e)
		{
			throw new UsernameNotFoundException("Unknown user " + username, e);
		}
		// The password is empty and the account always enabled here, unlike the platform's
		// service, which carries the user's encoded password and login-disabled flag.
		return new User(user.getUid(), "", user.getAllGroups().stream().map(PrincipalGroupModel::getUid)
				.map(SimpleGrantedAuthority::new).collect(Collectors.toList()));
	}

	public void setUserService(final UserService userService)
	{
		this.userService = userService;
	}
}
