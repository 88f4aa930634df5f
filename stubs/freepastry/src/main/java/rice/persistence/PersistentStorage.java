// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// Storage on disk: each object is one file in the directory "past-storage" under the given root,
// holding the Java-serialised identifier followed by the serialised object, so a new process finds
// what an earlier one stored. The total size of the files is kept within the given byte count.
package rice.persistence;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import rice.environment.Environment;
import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.IdFactory;
import rice.p2p.commonapi.IdSet;

public class PersistentStorage implements Storage {

	private static final String DIRECTORY = "past-storage";
	private static final String SUFFIX = ".obj";

	private final Path directory;
	private final long maxBytes;
	/** The stored identifiers and their files. */
	private final Map<Id, Path> files = new LinkedHashMap<Id, Path>();
	private long usedBytes = 0;

	public PersistentStorage(IdFactory factory, String root, long size, Environment environment) throws IOException {
		this.directory = new File(root, DIRECTORY).toPath();
		this.maxBytes = size;
		Files.createDirectories(directory);
		File[] found = directory.toFile().listFiles((dir, name) -> name.endsWith(SUFFIX));
		if (found == null) {
			throw new IOException("cannot list " + directory);
		}
		for (File f : found) {
			try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(f.toPath()))) {
				files.put((Id) in.readObject(), f.toPath());
				usedBytes += f.length();
			} catch (IOException | ClassNotFoundException | ClassCastException e) {
				System.err.println("PersistentStorage: skipping unreadable " + f + ": " + e);
			}
		}
	}

	public synchronized boolean store(Id id, Serializable obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(id);
			out.writeObject(obj);
		}
		Path old = files.get(id);
		long oldSize = old == null ? 0 : Files.size(old);
		if (usedBytes - oldSize + bytes.size() > maxBytes) {
			return false;
		}
		Path target = directory.resolve(fileName(id));
		Path tmp = Files.createTempFile(directory, "store", ".tmp");
		try {
			Files.write(tmp, bytes.toByteArray());
			Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} finally {
			Files.deleteIfExists(tmp);
		}
		files.put(id, target);
		usedBytes += bytes.size() - oldSize;
		return true;
	}

	public synchronized Serializable getObject(Id id) throws IOException {
		Path file = files.get(id);
		if (file == null) {
			return null;
		}
		try (InputStream fileIn = Files.newInputStream(file); ObjectInputStream in = new ObjectInputStream(fileIn)) {
			in.readObject();
			return (Serializable) in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		}
	}

	public synchronized boolean unstore(Id id) throws IOException {
		Path file = files.remove(id);
		if (file == null) {
			return false;
		}
		usedBytes -= Files.size(file);
		Files.deleteIfExists(file);
		return true;
	}

	public synchronized IdSet scan() {
		return new IdSet(files.keySet());
	}

	/** A file name that depends only on the identifier's value: the SHA-256 of its serialised form. */
	private static String fileName(Id id) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(id);
		}
		try {
			StringBuilder name = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes.toByteArray())) {
				name.append(String.format("%02x", b & 0xff));
			}
			return name.append(SUFFIX).toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
