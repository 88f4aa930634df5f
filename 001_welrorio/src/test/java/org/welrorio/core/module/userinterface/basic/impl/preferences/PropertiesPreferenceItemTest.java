package org.welrorio.core.module.userinterface.basic.impl.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.welrorio.core.module.userinterface.basic.impl.UserInterfaceSearchTest.find;

import java.awt.event.ActionEvent;

import javax.swing.JTextField;
import javax.swing.text.DefaultEditorKit;

import org.junit.Test;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;

public class PropertiesPreferenceItemTest {

	/**
	 * A value changed in the preferences and saved is the value a peer started afterwards reads.
	 */
	@Test
	public void savedValueIsReadBackByANewConfiguration() {
		PropertiesConfigurationManager conf = new PropertiesConfigurationManager();
		conf.init();
		PreferenceItem item = new PropertiesPreferenceItem("User Identifier", "userID", conf);
		String value = "tester-" + System.nanoTime();
		item.getValue();
		item.setValue(value);
		assertTrue(item.saveValue());

		PropertiesConfigurationManager later = new PropertiesConfigurationManager();
		later.init();
		assertEquals(value, later.getValue("userID"));
	}

	/**
	 * Adding a provider while another is shown keeps it shown, and text removed with the Delete
	 * key, which leaves the caret where it is, reaches the item and the panel's listeners.
	 */
	@Test
	public void addingAProviderAndDeletingTextKeepThePanelAndReportTheEdit() {
		PropertiesConfigurationManager conf = new PropertiesConfigurationManager();
		conf.init();
		UserPreferencesPanel user = new UserPreferencesPanel(conf);
		PreferencesPanel panel = new PreferencesPanel();
		panel.addPreferencesPanelProvider(user);
		panel.setScreen(0);
		panel.addPreferencesPanelProvider(new ProgramPreferencesPanel(conf));
		assertNotNull(user.getParent());

		final int[] changes = { 0 };
		panel.addPreferencesChangedListener(new PreferencesChangedListener() {
			public void preferencesChanged() {
				changes[0]++;
			}

			public void preferencesReset() {
			}
		});
		JTextField tf = (JTextField) find(user, k -> k instanceof JTextField);
		tf.setText("tester");
		tf.setCaretPosition(0);
		changes[0] = 0;
		tf.getActionMap().get(DefaultEditorKit.deleteNextCharAction).actionPerformed(new ActionEvent(tf, ActionEvent.ACTION_PERFORMED, null));
		assertEquals("ester", user.getPreferenceItems().iterator().next().getValue());
		assertTrue(changes[0] > 0);
	}
}
