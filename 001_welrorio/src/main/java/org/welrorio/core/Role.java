package org.welrorio.core;

import java.io.Serializable;

/**
 * A role of an interaction model. Roles are equal when their names are equal,
 * so a role read from one message finds the same role read from another.
 */
public class Role implements Serializable, Comparable<Role> {

	private static final long serialVersionUID = 1L;

	/** The role type when nothing else is known; see {@link #getRoleType()}. */
	public static final int UNKNOWN = 4;

	private String roleName;

	private int roleType = UNKNOWN;

	public Role(String roleName) {
		this.roleName = roleName;
	}

	public Role(String roleName, int roleType) {
		this(roleName);
		this.roleType = roleType;
	}

	public String getRoleName() {
		return roleName;
	}

	/**
	 * The role type as the model declares it, in the order initial, optional,
	 * necessary, auxiliary, unknown (0 to 4).
	 */
	public int getRoleType() {
		return roleType;
	}

	@Override
	public int compareTo(Role o) {
		return roleName.compareTo(o.roleName);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Role && roleName.equals(((Role) obj).roleName);
	}

	@Override
	public int hashCode() {
		return roleName.hashCode();
	}

	@Override
	public String toString() {
		return roleName;
	}
}
