/*
 * Declares an empty public class with no fields or methods.
 */
package nl.ixnotia.cure;

public class Itemization {
}
