package org.welrorio.core.OKC;

import java.io.File;

import org.welrorio.core.Description;
import org.welrorio.core.Discoverable;
import org.welrorio.core.id.OkcID;

/**
 * Describes an OKC: its id, its description, the class that implements it and
 * the jar that holds its code (null when the code is on the class path).
 * Descriptions are equal when their ids are equal.
 */
public class OKCDescription implements Discoverable {

	private static final long serialVersionUID = 1L;

	private OkcID id;

	private Description description;

	private String codeClassName;

	private File jarFile;

	public OKCDescription(OkcID id, Description description, String codeClassName, File jarFile) {
		this.id = id;
		this.description = description;
		this.codeClassName = codeClassName;
		this.jarFile = jarFile;
	}

	@Override
	public OkcID getID() {
		return id;
	}

	public Description getDescription() {
		return description;
	}

	public String getCodeClassName() {
		return codeClassName;
	}

	public File getJarFile() {
		return jarFile;
	}

	public void setJarFile(File jarFile) {
		this.jarFile = jarFile;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof OKCDescription && id.equals(((OKCDescription) obj).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return id + " (" + codeClassName + ")";
	}
}
