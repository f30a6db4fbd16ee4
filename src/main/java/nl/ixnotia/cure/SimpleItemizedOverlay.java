package nl.ixnotia.cure;

/**
 * A group of map markers; only used as a type, for GlobalClass.overlaysMap and screen fields.
 */
class SimpleItemizedOverlay {
}
