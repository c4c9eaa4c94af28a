/*
 * Objectify entity that maps a method path to a parse group name, with entity caching enabled.
 * ObjectifyJSONServerImpl.getParseGroup saves one on first lookup and reads it afterwards, so a
 * stored record takes precedence over the annotation.
 */
package org.calvovio.server;

import com.googlecode.objectify.annotation.Cache;
import com.googlecode.objectify.annotation.Entity;
import com.googlecode.objectify.annotation.Id;

@Entity
@Cache
public class MethodParseGroup
{
	/**
	 * Keyed by the JSONMethod path, such as "/list".
	 */
	@Id
	private String name;
	private String parseGroup;

	public MethodParseGroup(String name, String parseGroup)
	{
		this.name = name;
		this.parseGroup = parseGroup;
	}

	/**
	 * Required for objectify
	 */
	MethodParseGroup()
	{
	}

	public String getName()
	{
		return name;
	}

	public String getParseGroup()
	{
		return parseGroup;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setParseGroup(String parseGroup)
	{
		this.parseGroup = parseGroup;
	}

}
