/*
 * Unchecked exception with only a message, which SongRegistry.register declares for an already
 * used key.
 */
package me.zaldalin.pxMusicAPI.exceptions;

public class SongAlreadyExistsException extends RuntimeException {
    public SongAlreadyExistsException(String message) {
        super(message);
    }
}
