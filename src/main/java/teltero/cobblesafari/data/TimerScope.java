/*
 * Identifies a timer by a dimension id plus an optional scope id, and turns that pair into one
 * string key and back by joining the parts with '@'. A scope that carries a scope id counts as a
 * session.
 */
package teltero.cobblesafari.data;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public record TimerScope(String dimensionId, @Nullable String scopeId) {

    public static final char SEP = '@';

    public static TimerScope of(String dimensionId) {
        return new TimerScope(dimensionId, null);
    }

    public static TimerScope of(String dimensionId, String scopeId) {
        return new TimerScope(dimensionId, scopeId);
    }

    public static TimerScope of(String dimensionId, UUID instanceId) {
        return new TimerScope(dimensionId, instanceId.toString());
    }

    public boolean isSession() {
        return scopeId != null;
    }

    /** The dungeon instance a session names, or {@code null} for a scope that names none. */
    @Nullable
    public UUID instanceId() {
        try {
            // Scope ids that are not UUID text yield null here instead of throwing.
            return scopeId == null ? null : UUID.fromString(scopeId);
        } catch (IllegalArgumentException notAnInstance) {
            return null;
        }
    }

    public String key() {
        return scopeId == null ? dimensionId : dimensionId + SEP + scopeId;
    }

    public static TimerScope parse(String key) {
        // This splits at the first '@', so a scope id may itself contain '@'. For example, "a@b@c"
        // parses to dimension "a" and scope "b@c".
        int sep = key.indexOf(SEP);
        return sep < 0 ? of(key) : new TimerScope(key.substring(0, sep), key.substring(sep + 1));
    }

    @Override
    public String toString() {
        return key();
    }

    @Nullable
    public String scopeId() {
        return scopeId;
    }
}
