package holders;

/**
 * Final class with no members; only the type itself is provided.
 */
public final class EmptyHolder {
}
