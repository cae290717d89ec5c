package holders;

/**
 * Final class with no members; it offers nothing beyond its type.
 */
public final class BlankHolder {
}
