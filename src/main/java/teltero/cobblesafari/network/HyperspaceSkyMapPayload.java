/*
 * Carries a sky map result as a kind byte plus a colour array. The factories give the two
 * colourless kinds an empty array, and the codec writes the kind followed by a length-prefixed
 * array. On read, the array is capped at MAP_BYTES, and a map-kind payload of the wrong length is
 * turned into none. equals, hashCode and toString are overridden because the record defaults would
 * compare and print the array by reference.
 */
package teltero.cobblesafari.network;

import java.util.Arrays;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Résultat de la résolution de la "skymap".
 * <ul>
 *   <li>{@link #KIND_MAP} : {@link #colors} contient {@link #MAP_BYTES} octets
 *       ({@link #MAP_SIZE}²) ; une taille différente est ramenée à
 *       {@link #KIND_NONE} au décodage.</li>
 *   <li>{@link #KIND_STATIC} : image statique, sans couleurs.</li>
 *   <li>{@link #KIND_NONE} : pas de skymap, sans couleurs.</li>
 * </ul>
 */
public record HyperspaceSkyMapPayload(byte kind, byte[] colors) implements CustomPacketPayload {

	public static final int MAP_SIZE = 256;
	/**
	 * 256 × 256 = 65,536 bytes, one per map cell.
	 */
	public static final int MAP_BYTES = MAP_SIZE * MAP_SIZE;

	public static final byte KIND_NONE = 0;
	public static final byte KIND_MAP = 1;
	public static final byte KIND_STATIC = 2;

	public static final Type<HyperspaceSkyMapPayload> TYPE = new Type<>(
			ResourceLocation.fromNamespaceAndPath("cobblesafari", "hyperspace_sky_map"));

	public static final StreamCodec<FriendlyByteBuf, HyperspaceSkyMapPayload> STREAM_CODEC = StreamCodec.of(
			HyperspaceSkyMapPayload::encode,
			HyperspaceSkyMapPayload::decode);

	public static HyperspaceSkyMapPayload none() {
		return new HyperspaceSkyMapPayload(KIND_NONE, new byte[0]);
	}

	public static HyperspaceSkyMapPayload staticImage() {
		return new HyperspaceSkyMapPayload(KIND_STATIC, new byte[0]);
	}

	/**
	 * The length is not checked here; a wrong-sized array is only caught when the receiver decodes
	 * it.
	 */
	public static HyperspaceSkyMapPayload map(byte[] colors) {
		return new HyperspaceSkyMapPayload(KIND_MAP, colors);
	}

	private static void encode(FriendlyByteBuf buf, HyperspaceSkyMapPayload payload) {
		buf.writeByte(payload.kind);
		buf.writeByteArray(payload.colors);
	}

	private static HyperspaceSkyMapPayload decode(FriendlyByteBuf buf) {
		byte kind = buf.readByte();
		// A declared length above MAP_BYTES is refused by the read itself, and a shorter array is
		// handled by the check below.
		byte[] colors = buf.readByteArray(MAP_BYTES);
		// For example, KIND_MAP with 100 bytes becomes none(), while KIND_STATIC or KIND_NONE keep
		// whatever bytes arrived.
		if (kind == KIND_MAP && colors.length != MAP_BYTES) {
			return none();
		}
		return new HyperspaceSkyMapPayload(kind, colors);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof HyperspaceSkyMapPayload other
				&& kind == other.kind
				&& Arrays.equals(colors, other.colors);
	}

	@Override
	public int hashCode() {
		// Mixes the kind with the array's content hash, so payloads that are equal by equals also
		// hash alike.
		return 31 * kind + Arrays.hashCode(colors);
	}

	@Override
	public String toString() {
		return "HyperspaceSkyMapPayload[kind=" + kind + ", colors=" + colors.length + " bytes]";
	}
}
