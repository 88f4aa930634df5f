/*
 * Checks that an array holding one element of each of four form element kinds survives Java
 * serialisation to an in-memory byte stream and back.
 */
package org.welrorio.core.module.visualiser.vis.form;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * A form reaches the visual peer in a message and comes back in the answer.
 */
public class FormElementTest {

	@Test
	public void aFormTravelsJavaSerialised() throws Exception {
		FormElement[] form = { new FormTextBox("Tell us", "About"), new FormInput("Name"),
				new FormCheckBox(true, "Blue?"), new FormList(new String[] { "morning" }, "When") };
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(form);
		FormElement[] back = (FormElement[]) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))
				.readObject();
		// The check box is third in the array, so back[2] must keep its label and its true content
		// after the round trip.
		assertEquals("Blue?", back[2].getLabel());
		assertEquals(Boolean.TRUE, back[2].getContent());
	}
}
