package me.zaldalin.pxMusicAPI;

public final class PxMusic {
    private PxMusic() {}

    /**
     * Sets the PxMusicAPI.
     * @param pxMusicAPI The PxMusicAPI to use.
     */
    public static void setAPI(PxMusicAPI pxMusicAPI) {
        // The API can be set only once. A second call throws, even with the same instance.
        if (PxMusic.pxMusicAPI != null)
            throw new UnsupportedOperationException("Cannot redefine PxMusic");
        PxMusic.pxMusicAPI = pxMusicAPI;
    }

    /**
     * Gets the PxMusicAPI.
     * @return The PxMusicAPI to use.
     */
    public static PxMusicAPI getAPI() {
        // Calls made before setAPI throw rather than returning null.
        if (PxMusic.pxMusicAPI == null)
            throw new UnsupportedOperationException("PxMusic has not been set");
        return PxMusic.pxMusicAPI;
    }

    private static PxMusicAPI pxMusicAPI;
}
