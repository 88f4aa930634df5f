/*
 * Static helpers that load the test properties from the classpath and build an InteractionModel
 * from an LCC file. Each catches its errors, prints them and returns null.
 */
package org.welrorio.testutil;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.welrorio.core.Description;
import org.welrorio.core.InteractionModel;
import org.welrorio.module.interpreter.lcc.wrapper.LCCModelWrapper;

/**
 * Static utilities for test run
 */
public class TestUtils {

	public static Properties getTestProperties() {
		try {
			Properties localProps = new Properties();
			// The leading slash resolves the name from the classpath root rather than this class's
			// package.
			InputStream in = TestUtils.class.getResourceAsStream("/testProperties.properties");
			assert in != null : "Ops, the file is null";
			localProps.load(in);
			in.close();
			return localProps;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String readLCCFile(String filename) {
		try (FileReader reader = new FileReader(filename)) {

			String lccString = "";
			int length = 0;
			char[] buffer = new char[2048];
			// The file is read in 2048-character chunks; read returns -1 at end of file.
			while ((length = reader.read(buffer)) != -1) {
				lccString += String.copyValueOf(buffer, 0, length);
			}
			System.out.println("LCC Protocol:");
			System.out.println(lccString);
			return lccString;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static InteractionModel createModel(String path, Description descr) {
		try {
			// If reading fails, the null string is passed to LCCModelWrapper as is.
			String lccString = readLCCFile(path);

			return new LCCModelWrapper(lccString, descr);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
