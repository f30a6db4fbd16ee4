package nl.ixnotia.cure;

/**
 * The "info" part of the icons payload (IconsJson). None of its values is read.
 */
class InfoGemeente {
}
