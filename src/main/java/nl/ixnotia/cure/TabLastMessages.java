package nl.ixnotia.cure;

/** All push messages received (drawer "lastmessages"), as on the phone. */
public class TabLastMessages extends PhoneLastMessages {
}
