package nl.ixnotia.cure;

/**
 * Only the type of the unused navigationDrawer fields; declares no members.
 */
public class NavigationDrawerSetup {
}
