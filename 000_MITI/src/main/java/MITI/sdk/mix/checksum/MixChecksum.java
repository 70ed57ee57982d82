package MITI.sdk.mix.checksum;

/** A checksum of a model saved into a cache, to tell later whether the cached model changed; the caches of this program keep none. */
public class MixChecksum {
}
