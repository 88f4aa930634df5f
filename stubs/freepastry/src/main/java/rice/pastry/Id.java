// Stand-in for the outside peer-to-peer overlay library (rice.*), which no registry serves.
// A node or content identifier: a byte string, equal by value.
package rice.pastry;

import java.util.Arrays;

public final class Id implements rice.p2p.commonapi.Id {

	private static final long serialVersionUID = 1L;

	private final byte[] bytes;

	private Id(byte[] bytes) {
		this.bytes = bytes.clone();
	}

	public static Id build(byte[] material) {
		return new Id(material);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Id && Arrays.equals(bytes, ((Id) o).bytes);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("<0x");
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.append('>').toString();
	}
}
