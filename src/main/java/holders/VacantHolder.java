package holders;

/**
 * Final class without fields or methods; only its type is used.
 */
public final class VacantHolder {
}
